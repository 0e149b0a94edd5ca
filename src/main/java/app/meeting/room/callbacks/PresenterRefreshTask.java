/*
 * RxJava Action that calls resetView on the mode presenter's participant view when run; a null
 * view field turns it into a no-op.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

/**
 * 呈现器刷新任务。
 * 布局刷新。
 *
 * @param presenter 会议室参与者呈现器
 */
public final class PresenterRefreshTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomModePresenter presenter;

    public PresenterRefreshTask(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.resetView();
        }
    }
}
