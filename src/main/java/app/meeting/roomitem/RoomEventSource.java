package app.meeting.roomitem;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented by components that publish room video items to observers.
 */
public interface RoomEventSource {
    /**
     * Event that carries video item updates.
     */
    @NotNull
    LiveDataEvent<RoomVideoItem> getRoomEvent();
}
