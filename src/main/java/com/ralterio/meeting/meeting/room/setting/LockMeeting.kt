package com.ralterio.meeting.meeting.room.setting

/**
 * Launched on GlobalScope after switch_lock changes and the dialog shows.
 */
suspend fun lockMeeting() {
}
