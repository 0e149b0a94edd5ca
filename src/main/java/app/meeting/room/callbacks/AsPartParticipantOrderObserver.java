/*
 * Lifecycle observer for participant-order update messages on MeetingRoomAsPartPresenter.
 * onChanged calls getParticipantList on each message and changes neither presenter nor view state.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantOrderUpdateMessage;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

public final class AsPartParticipantOrderObserver<T> implements Observer<ParticipantOrderUpdateMessage> {

    public final MeetingRoomAsPartPresenter presenter;

    public AsPartParticipantOrderObserver(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(ParticipantOrderUpdateMessage it) {
        // A null message throws at the getter call below.
        ParticipantOrderUpdateMessage message = it;
        // The participant list is read but not used any further
        message.getParticipantList();
    }
}
