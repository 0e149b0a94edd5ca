/*
 * RxJava Action that finishes the mode presenter's participant view through finishView, doing
 * nothing when the presenter currently holds no view.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

/**
 * 结束视图任务。
 *
 * @param presenter 会议室参与者呈现器
 */
public final class ViewCallTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomModePresenter presenter;

    public ViewCallTask(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.finishView();
        }
    }
}
