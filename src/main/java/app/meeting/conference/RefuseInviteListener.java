/*
 * Observer for invite-refused events that logs each one at DEBUG with its room, sender account,
 * sender name and reason. It then passes the whole message to the owning RoomPresenter's view
 * through showRefuseInvite, if a view is attached.
 */
package app.meeting.conference;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage;
import com.ralterio.meeting.base.util.AppLogger;

public final class RefuseInviteListener<T> implements Observer<OnRefuseInviteMessage> {
    @Override
    public final void onChanged(OnRefuseInviteMessage message) {
        // The log is written even when no view is attached. A null message throws at
        // getRoomId.
        AppLogger instance = AppLogger.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(' ');
        sb.append(this.owner.getClassName());
        sb.append(" onRefuseInvite： roomId:");
        sb.append(message.getRoomId());
        sb.append("   accountFrom:");
        sb.append(message.getAccountFrom());
        sb.append("   usernameFrom :");
        sb.append(message.getUsernameFrom());
        sb.append(" reason:");
        sb.append(message.getReason());
        instance.log(sb.toString(), AppLogger.LogLevel.DEBUG);
        // The view gets the same message object that was logged, so it sees the same four fields.
        MeetingView view = this.owner.view;
        if (view != null) {
            view.showRefuseInvite(message);
        }
    }

    public RefuseInviteListener(RoomPresenter owner) {
        this.owner = owner;
    }

    public final RoomPresenter owner;
}
