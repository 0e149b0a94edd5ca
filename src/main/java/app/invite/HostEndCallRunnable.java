/*
 * Runnable that releases the SudiSurfaceView in a HostMeetCallInDialog's layout and finishes the
 * dialog, but only when the shared RoomState singleton reports joined. Otherwise it does nothing
 * and the dialog stays open.
 */
package app.invite;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.invite.HostMeetCallInDialog;
import com.alvovik.rtcengine.entity.SudiSurfaceView;

import meeting.session.RoomState;

public final class HostEndCallRunnable implements Runnable
{
    @Override
    public final void run()
    {
        RoomState state = RoomState.Holder.instance;
        if (state.joined)
        {
            SudiSurfaceView surfaceView = dialog.findViewById(R.id.sudiSufaceView);
            surfaceView.release();
            dialog.finish();
        }
    }

    public HostEndCallRunnable(HostMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }

    public final HostMeetCallInDialog dialog;
}
