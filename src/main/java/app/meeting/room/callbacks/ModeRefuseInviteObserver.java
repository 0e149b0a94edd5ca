/*
 * LiveData observer for refused invites. It logs each message at DEBUG with the presenter's log
 * tag, room id, sender account, sender name and reason, then passes the message to onRefuseInvite
 * on MeetingRoomModePresenter's view. The log line is written even when no view is attached; only
 * the UI call is skipped then.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import androidx.lifecycle.Observer;

/**
 * Fires when a participant declines an invite.
 *
 * Logs at DEBUG level and forwards to {@code view.showRefuseInvite}.
 */
public final class ModeRefuseInviteObserver implements Observer<OnRefuseInviteMessage> {

    public final MeetingRoomModePresenter presenter;

    public ModeRefuseInviteObserver(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(OnRefuseInviteMessage o) {
        OnRefuseInviteMessage msg = o;
        // If a getter returns a null object, StringBuilder writes the text null in its place.
        AppLogger.getInstance().log(
                new StringBuilder()
                        .append(' ')
                        .append(presenter.logTag)
                        .append(" onRefuseInvite\uff1a roomId:").append(msg.getRoomId())
                        .append("   accountFrom:").append(msg.getAccountFrom())
                        .append("   usernameFrom :").append(msg.getUsernameFrom())
                        .append(" reason:").append(msg.getReason())
                        .toString(),
                AppLogger.LogLevel.DEBUG);

        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.onRefuseInvite(msg);
        }
    }
}
