/*
 * Exposes a non-null LiveDataEvent whose values are VideoState objects, each a flag plus layout
 * mode info.
 */
package app.meeting.room.video.state;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Source of video-state events.
 */
public interface VideoStateSource {
    @NotNull
    LiveDataEvent<VideoState> getVideoStateEvent();
}
