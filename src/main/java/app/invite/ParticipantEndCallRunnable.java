/*
 * Runnable that, when the RoomState singleton's joined flag is set, releases the SudiSurfaceView
 * in a ParticipantMeetCallInDialog's layout and finishes the dialog. If the flag is clear, it
 * returns without touching the dialog.
 */
package app.invite;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog;
import com.alvovik.rtcengine.entity.SudiSurfaceView;

import meeting.session.RoomState;

public final class ParticipantEndCallRunnable implements Runnable
{
    @Override
    public final void run()
    {
        RoomState state = RoomState.Holder.instance;
        boolean joined = state.joined;
        if (joined)
        {
            SudiSurfaceView surfaceView = dialog.findViewById(R.id.sudiSufaceView);
            surfaceView.release();
            dialog.finish();
        }
    }

    public ParticipantEndCallRunnable(ParticipantMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }

    public final ParticipantMeetCallInDialog dialog;
}
