/*
 * Join-room listener for a HostMeetCallInDialog: on success it stops the local preview and
 * finishes the dialog. On failure the code and message are ignored and the dialog is left open.
 */
package app.invite;

import com.ralterio.meeting.base.invite.HostMeetCallInDialog;
import com.ralterio.meeting.base.util.manager.JoinRoomManager;

import org.jetbrains.annotations.NotNull;

public final class HostJoinRoomCallback implements JoinRoomManager.JoinRoomListener
{
    @Override
    public void onSuccess()
    {
        dialog.stopLocalPreview();

        dialog.finish();
    }

    @Override
    public void onFailed(int code, @NotNull String msg)
    {
    }

    public HostJoinRoomCallback(final HostMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }

    public final HostMeetCallInDialog dialog;
}
