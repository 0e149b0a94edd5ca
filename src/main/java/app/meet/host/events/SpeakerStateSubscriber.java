package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;
import androidx.lifecycle.Observer;

public final class SpeakerStateSubscriber<T> implements Observer {
    public final MeetHostPresenter presenter;

    public SpeakerStateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only the speaker display is refreshed here, not the participant list.
     */
    @Override
    public final void onChanged(Object it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onSpeakerChanged();
        }
    }
}
