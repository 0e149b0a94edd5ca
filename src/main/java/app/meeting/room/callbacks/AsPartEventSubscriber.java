/*
 * Observer for room messages in participant mode whose handler does nothing with the message. The
 * presenter is stored but not read, so registering this observer changes no state.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import app.meeting.conference.events.RoomMessage;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;


public final class AsPartEventSubscriber<T> implements Observer<RoomMessage> {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartEventSubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    @Override
    public void onChanged(RoomMessage value) {
        // The presenter takes no action on this event
    }
}
