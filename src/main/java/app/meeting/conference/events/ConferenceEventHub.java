/*
 * Declares four LiveDataEvent streams, each promised non-null: two carry RoomMessage, one carries
 * RosterEvent and one carries StateEvent.
 */
package app.meeting.conference.events;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import org.jetbrains.annotations.NotNull;

public interface ConferenceEventHub
{
    @NotNull
    LiveDataEvent<RoomMessage> getCallEvents();

    @NotNull
    LiveDataEvent<RoomMessage> getRosterEvents();

    @NotNull
    LiveDataEvent<RosterEvent> getStateEvents();

    @NotNull
    LiveDataEvent<StateEvent> onConferenceCreated();
}
