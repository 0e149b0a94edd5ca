/*
 * LiveData observer that reads MeetingRoomModePresenter's current view on each change and passes
 * the event's participant to showCallAgain. Because the field is read per event, a view attached
 * or detached later is seen on the next event.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnCallAgainEvent;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import androidx.lifecycle.Observer;

/**
 * Forwards call-again events to the attached view.
 */
public final class ModeCallAgainObserver implements Observer<OnCallAgainEvent> {

    public final MeetingRoomModePresenter presenter;

    public ModeCallAgainObserver(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(OnCallAgainEvent o) {
        // With no attached view the event is dropped.
        OnCallAgainEvent event = o;
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.showCallAgain(event.getSudiParticipant());
        }
    }
}
