/*
 * Action that resets the presenter's room view when it runs; if no view is attached, nothing
 * happens.
 */
package app.meeting.room.callbacks;

import io.reactivex.rxjava3.functions.Action;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

public final class RoomActionRunnable implements Action {

    public final MeetingRoomAsPartPresenter presenter;

    public RoomActionRunnable(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        MeetingRoomView view;
        if ((view = presenter.view) != null) {
            view.resetView();
        }
    }
}
