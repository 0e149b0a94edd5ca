/*
 * RoomJoinCallback whose success path posts updateInviteTimes for the stored invite list onto the
 * RoomController's message queue. The update therefore runs later on the UI thread, not inside the
 * callback.
 */
package app.meeting.room.view.callback;

import app.callback.RoomJoinCallback;
import app.common.ToastUtil;

import com.ralterio.meeting.meeting.room.meet.view.RoomController;
import com.ralterio.meeting.meeting.room.meet.view.RoomControllerUpdateInviteTimesKt;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Updates the invite times on success; shows the failure reason as a toast.
 */
public final class InviteTimesCallback implements RoomJoinCallback {

    public final RoomController rc;

    public final List inviteList;

    public InviteTimesCallback(RoomController rc, List inviteList) {
        this.rc         = rc;
        this.inviteList = inviteList;
    }

    @Override
    public void onConnected() {
        rc.post(() -> RoomControllerUpdateInviteTimesKt.updateInviteTimes(rc, inviteList));
    }

    @Override
    public void onError(@Nullable SudiErrorCode errorCode, @Nullable String reason) {
        // A null reason shows no toast, and the error code is not shown either way.
        if (reason != null) ToastUtil.showToast(reason);
    }
}
