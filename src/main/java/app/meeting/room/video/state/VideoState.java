package app.meeting.room.video.state;

import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;

import org.jetbrains.annotations.Nullable;

/**
 * A flag for a video slot together with the slot's layout mode info.
 */
public final class VideoState {

    public boolean isRecording;

    /** Layout mode info for this video slot. */
    @Nullable
    public VideoItemModeInfo modeInfo;

    /**
     * modeInfo may be null, and both fields stay mutable after construction.
     */
    public VideoState(boolean isRecording, @Nullable VideoItemModeInfo modeInfo) {
        this.isRecording = isRecording;
        this.modeInfo    = modeInfo;
    }
}
