package com.ralterio.meeting.meeting.room.mode

/**
 * Shared stateless instance; run() has no effect.
 * It holds no state and does nothing, so one shared instance serves every caller.
 */
object NoOpRunnable : Runnable {
    override fun run() {}
}
