/*
 * Holds the MeetingRoomModeActivity that ActionClickListener calls on a click.
 */
package com.sellavo.video.meeting.room.mode

class ActionHolder(val activity: MeetingRoomModeActivity)
