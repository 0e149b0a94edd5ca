package app.meeting.conference;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage;
import com.ralterio.meeting.base.util.AppLogger;

/**
 * Logs a refused invite, then shows it on the view.
 */
public final class RefuseInviteListener<T> implements Observer<OnRefuseInviteMessage> {
    @Override
    public final void onChanged(OnRefuseInviteMessage message) {
        // The log is written even when no view is attached. A null message throws at
        // getAccountFrom.
        AppLogger instance = AppLogger.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(' ');
        sb.append(this.owner.getClassName());
        sb.append(" onRefuseInvite： roomId:");
        sb.append(message);
        sb.append(".roomId   accountFrom:");
        sb.append(message.getAccountFrom());
        sb.append("   usernameFrom :");
        sb.append(message);
        sb.append(".usernameFrom reason:");
        sb.append(message);
        sb.append(".reason");
        instance.log(sb.toString(), AppLogger.LogLevel.DEBUG);
        MeetingView view = (MeetingView) this.owner.view;
        // Only the display step depends on an attached view.
        if (view != null) {
            view.showRefuseInvite(message);
        }
    }

    public RefuseInviteListener(RoomPresenter owner) {
        this.owner = owner;
    }

    public final RoomPresenter owner;
}
