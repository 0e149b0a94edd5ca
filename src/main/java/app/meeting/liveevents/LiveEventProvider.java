/*
 * Declares one LiveDataEvent stream of EventPayload values that implementers must return non-null.
 */
package app.meeting.liveevents;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import org.jetbrains.annotations.NotNull;

public interface LiveEventProvider
{
    @NotNull
    LiveDataEvent<EventPayload> getEvents();
}
