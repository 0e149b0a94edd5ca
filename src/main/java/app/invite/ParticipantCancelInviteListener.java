/*
 * Observer for cancel-invite messages on a ParticipantMeetCallInDialog: any such message, whatever
 * it holds, stops the dialog's local preview and then finishes the dialog.
 */
package app.invite;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onCancelInviteMessage;
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog;

public final class ParticipantCancelInviteListener<T> implements Observer<onCancelInviteMessage>
{
    @Override
    public void onChanged(onCancelInviteMessage it)
    {
        dialog.stopLocalPreview();
        dialog.finish();
    }

    public ParticipantCancelInviteListener(ParticipantMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }


    public final ParticipantMeetCallInDialog dialog;
}
