/*
 * A join-room listener that ignores both outcomes: onSuccess does nothing, and onFailed only
 * checks that the message is non-null.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;
import com.ralterio.meeting.base.util.manager.JoinRoomManager;

import org.jetbrains.annotations.NotNull;

public final class EmptyJoinRoomCallback implements JoinRoomManager.JoinRoomListener {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailed(int code, @NotNull String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
    }

}
