/*
 * Starts the dialog's mediaPlayer once a MediaPlayer reports it is prepared. The player is read
 * from the dialog field rather than the callback argument, and nothing starts when that field is
 * null.
 */
package app.invite;

import android.media.MediaPlayer;

import com.ralterio.meeting.base.invite.HostMeetCallInDialog;

public final class HostRingtoneListener implements MediaPlayer.OnPreparedListener
{
    @Override
    public final void onPrepared(MediaPlayer it)
    {
        MediaPlayer player = dialog.mediaPlayer;
        if (player != null)
        {
            player.start();
        }
    }

    public HostRingtoneListener(HostMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }

    public final HostMeetCallInDialog dialog;
}
