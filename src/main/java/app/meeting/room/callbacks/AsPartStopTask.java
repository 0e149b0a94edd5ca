/*
 * RxJava Action that finishes the participant presenter's view through finishView; when the
 * presenter holds no view, running it has no effect.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

/**
 * 结束视图任务。
 *
 * @param presenter 参会者呈现器
 */
public final class AsPartStopTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartStopTask(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        MeetingRoomView view = presenter.view;
        if (view != null) {
            view.finishView();
        }
    }
}
