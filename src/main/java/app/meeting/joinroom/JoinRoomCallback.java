/*
 * Handles the result of joining a room from JoinRoomActivity. Both outcomes hide the activity's
 * dialog. A failure then either opens the password prompt for the room in joinParam or shows the
 * server message as a toast.
 */
package app.meeting.joinroom;

import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.ralterio.meeting.base.util.manager.JoinRoomManager;
import com.ralterio.meeting.meeting.join.JoinRoomActivity;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class JoinRoomCallback implements JoinRoomManager.JoinRoomListener {
    public final JoinRoomActivity activity;
    public final JNiJoinRoomParam joinParam;

    public JoinRoomCallback(JoinRoomActivity activity, JNiJoinRoomParam param) {
        this.activity = activity;
        this.joinParam = param;
    }

    @Override
    public void onFailed(int code, @NotNull String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        activity.hideDialog();
        // 13006: the room needs a password
        if (code == 13006) {
            // When the activity has no presenter, the prompt is skipped and only the dialog is
            // hidden; a null roomId makes the check below throw.
            JoinRoomPresenter presenter = activity.getPresenter();
            if (presenter != null) {
                String roomId = joinParam.roomId;
                Intrinsics.checkExpressionValueIsNotNull(roomId, "jNiJoinRoomParam.roomId");
                presenter.showPwdDilog(roomId);
            }
        } else {
            activity.showToastMessage(msg);
        }
    }

    @Override
    public void onSuccess() {
        activity.hideDialog();
    }
}
