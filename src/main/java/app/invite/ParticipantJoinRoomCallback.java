/*
 * Join-room listener whose success and failure callbacks both do nothing, so a join started with
 * it has its result ignored.
 */
package app.invite;

import com.ralterio.meeting.base.util.manager.JoinRoomManager;

import org.jetbrains.annotations.NotNull;

public final class ParticipantJoinRoomCallback implements JoinRoomManager.JoinRoomListener
{
    @Override
    public void onSuccess()
    {
    }

    @Override
    public void onFailed(int code, @NotNull String msg)
    {
    }
}
