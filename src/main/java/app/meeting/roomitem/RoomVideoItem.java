/*
 * Wraps one non-null VideoItemModeInfo so it can be sent as a single room event value; the
 * constructor throws if info is null.
 */
package app.meeting.roomitem;

import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class RoomVideoItem {
    @NotNull
    public final VideoItemModeInfo info;

    public RoomVideoItem(@NotNull VideoItemModeInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        this.info = info;
    }
}
