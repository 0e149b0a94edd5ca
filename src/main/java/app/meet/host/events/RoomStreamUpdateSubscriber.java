package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;
import androidx.lifecycle.Observer;

public final class RoomStreamUpdateSubscriber<T> implements Observer {
    public final MeetHostPresenter presenter;

    public RoomStreamUpdateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The event content is ignored; any stream update redraws the participant list if a view
     * exists.
     */
    @Override
    public final void onChanged(Object it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onParticipantsChanged();
        }
    }
}
