package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;

public final class SpeakerStateSubscriber<T> implements r.m.t_2 {
    public final MeetHostPresenter presenter;

    public SpeakerStateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only the speaker display is refreshed here, not the participant list.
     */
    @Override
    public final void a(Object it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onSpeakerChanged();
        }
    }
}
