/*
 * Starts the dialog's ringtonePlayer once a MediaPlayer reports it is prepared. The player is read
 * from the dialog field rather than the callback argument, and nothing happens when that field is
 * null.
 */
package app.invite;

import android.media.MediaPlayer;

import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog;

public final class ParticipantRingtoneListener implements MediaPlayer.OnPreparedListener
{
    @Override
    public final void onPrepared(MediaPlayer ringtonePlayer)
    {
        MediaPlayer player = dialog.ringtonePlayer;
        if (player != null)
        {
            player.start();
        }
    }

    public ParticipantRingtoneListener(ParticipantMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }

    public final ParticipantMeetCallInDialog dialog;
}
