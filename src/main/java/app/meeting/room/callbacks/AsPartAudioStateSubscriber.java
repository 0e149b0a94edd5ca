/*
 * Listens for room messages and, when a message carries content, stores its flag as the
 * presenter's initialized state and passes the same flag to the meeting view's audio routing.
 * Messages with null content are ignored, and a null view skips only the routing step.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import app.meeting.conference.events.RoomMessage;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;


public final class AsPartAudioStateSubscriber<T> implements Observer<RoomMessage> {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartAudioStateSubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    @Override
    public void onChanged(RoomMessage value) {
        RoomMessage roomMessage = value;
        if (roomMessage.content != null) {
            MeetingRoomAsPartPresenter presenter = this.presenter;
            presenter.setInitialized(roomMessage.flag);
            boolean flag = roomMessage.flag;
            MeetingRoomView meetingRoomView = presenter.view;
            if (meetingRoomView != null) {
                meetingRoomView.setAudioRouting(flag);
            }
        }
    }
}
