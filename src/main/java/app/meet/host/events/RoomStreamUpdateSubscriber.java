/*
 * Treats each room stream update as a participant change: the host view's participant list is
 * refreshed without reading the message, and nothing happens when the presenter has no view.
 */
package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStreamUpdateMessage;

public final class RoomStreamUpdateSubscriber<T> implements Observer<RoomStreamUpdateMessage> {
    public final MeetHostPresenter presenter;

    public RoomStreamUpdateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(RoomStreamUpdateMessage it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onParticipantsChanged();
        }
    }
}
