/*
 * RxJava Action that resets the participant presenter's view, doing nothing when no view is
 * attached.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

/**
 * 恢复 presenter 任务。
 *
 * @param presenter 参会者呈现器
 */
public final class AsPartRecoverTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartRecoverTask(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Reading view once into a local keeps the null check and the resetView call on the same
        // reference.
        MeetingRoomView view = presenter.view;
        if (view != null) {
            view.resetView();
        }
    }
}
