package com.ralterio.meeting.meeting.room.callbacks

/**
 * An observer of the room that the participant room screen holds (MeetingAsParticipantActivity.roomObserver);
 * no member of it is called.
 */
interface RoomObserver
