/*
 * Empty final class with no state, usable only as a type.
 */
package app.meeting.liveevents;

public final class EventPayload
{
}
