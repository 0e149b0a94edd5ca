/*
 * Empty final class with no state, usable only as a type.
 */
package app.meeting.conference.events;

public final class RosterEvent
{
}
