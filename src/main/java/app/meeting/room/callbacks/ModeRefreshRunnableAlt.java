/*
 * RxJava Action with the same body as ModeRefreshRunnable: each run calls resetView on the
 * presenter's view when it is not null.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

public final class ModeRefreshRunnableAlt implements io.reactivex.rxjava3.functions.Action {

    public final MeetingRoomModePresenter presenter;

    public ModeRefreshRunnableAlt(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (this.presenter.view != null) {
            presenter.view.resetView();
        }
    }
}
