/*
 * On any room membership update, tells the host view to refresh its participant list. The message
 * content is not read, and nothing happens while the presenter has no view.
 */
package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomMemberUpdateMessage;

public final class RoomMemberUpdateSubscriber<T> implements Observer<RoomMemberUpdateMessage> {
    public final MeetHostPresenter presenter;

    public RoomMemberUpdateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(RoomMemberUpdateMessage it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onParticipantsChanged();
        }
    }
}
