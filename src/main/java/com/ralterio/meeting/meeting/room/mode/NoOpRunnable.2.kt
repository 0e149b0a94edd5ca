package com.ralterio.meeting.meeting.room.mode

/**
 * It holds no state and does nothing, so one shared instance serves every caller.
 */
object NoOpRunnable : Runnable {
    override fun run() {}
}
