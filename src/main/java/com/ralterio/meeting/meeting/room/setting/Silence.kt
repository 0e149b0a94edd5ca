package com.ralterio.meeting.meeting.room.setting

/**
 * Launched on GlobalScope after switch_silence changes and the dialog shows.
 */
suspend fun silence() {
}
