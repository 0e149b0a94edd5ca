package com.ralterio.meeting.meeting.room.mode

/**
 * Shared stateless instance; run() has no effect.
 */
internal object NoOpRunnable : Runnable { override fun run() {} }
