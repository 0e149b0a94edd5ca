package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;

public final class RoomStreamUpdateSubscriber<T> implements r.m.t_2 {
    public final MeetHostPresenter presenter;

    public RoomStreamUpdateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The event content is ignored; any stream update redraws the participant list if a view
     * exists.
     */
    @Override
    public final void a(Object it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onParticipantsChanged();
        }
    }
}
