package app.meeting.roomitem;

import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;

import org.jetbrains.annotations.NotNull;

import v.h.b.g;

/**
 * Wrapper holding one video item's mode info in a final field.
 */
public final class RoomVideoItem {
    @NotNull
    public final VideoItemModeInfo info;

    public RoomVideoItem(@NotNull VideoItemModeInfo info) {
        g.d(info, "info");
        this.info = info;
    }
}
