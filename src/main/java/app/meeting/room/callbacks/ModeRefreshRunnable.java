/*
 * RxJava Action that, when run, resets the MeetingRoomModePresenter's current view if one exists
 * and does nothing otherwise.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

public final class ModeRefreshRunnable implements io.reactivex.rxjava3.functions.Action {

    public final MeetingRoomModePresenter presenter;

    public ModeRefreshRunnable(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (this.presenter.view != null) {
            presenter.view.resetView();
        }
    }
}
