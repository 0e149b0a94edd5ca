/*
 * Observer of common event messages for a ParticipantMeetCallInDialog. It acts only when the
 * message's event is OTHER_LOGIN, stopping the local preview and then finishing the dialog, and
 * ignores every other event.
 */
package app.invite;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onCommonEventMessage;
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog;
import com.alvovik.rtcengine.constants.SudiCommonEvent;

public final class ParticipantOtherLoginListener<T> implements Observer<onCommonEventMessage>
{
    @Override
    public void onChanged( onCommonEventMessage onCommonEventMessage)
    {
        if (onCommonEventMessage.getOnCommonEvent() == SudiCommonEvent.OTHER_LOGIN)
        {
            dialog.stopLocalPreview();
            dialog.finish();
        }
    }

    public ParticipantOtherLoginListener(ParticipantMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }

    public final ParticipantMeetCallInDialog dialog;
}
