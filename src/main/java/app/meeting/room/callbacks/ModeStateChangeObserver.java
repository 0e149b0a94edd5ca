/*
 * Lifecycle observer that maps integer state events to view actions on MeetingRoomModePresenter.
 * Value 2 shows the popup and value 1 refreshes the layout, each only when a view exists; any
 * other value does nothing.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import app.meeting.room.video.state.RoomApplyEventSource.IntValueEvent;

public final class ModeStateChangeObserver implements Observer<IntValueEvent> {

    public final MeetingRoomModePresenter presenter;

    public ModeStateChangeObserver(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(IntValueEvent it) {
        // A null event throws at getValue before any case is chosen.
        switch (it.getValue()) {
            case 2:
                if (presenter.view != null) {
                    presenter.view.showPopup();
                    return;
                }
                break;
            case 1:
                if (presenter.view != null) {
                    presenter.view.refreshLayout();
                    return;
                }
                return;
        }
    }
}
