/*
 * Observer for call-again events that hands each event's participant to the owning RoomPresenter's
 * view through callAgain. It drops events that arrive while no view is attached.
 */
package app.meeting.conference;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnCallAgainEvent;

public final class CallAgainListener<T> implements Observer<OnCallAgainEvent> {
    @Override
    public final void onChanged(OnCallAgainEvent onCallAgainEvent) {
        MeetingView view = this.owner.view;
        if (view != null) {
            view.callAgain(onCallAgainEvent.getSudiParticipant());
        }
    }

    public CallAgainListener(RoomPresenter owner) {
        this.owner = owner;
    }

    public final RoomPresenter owner;
}
