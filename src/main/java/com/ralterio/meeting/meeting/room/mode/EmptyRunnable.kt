/*
 * Holds a single shared Runnable whose run does nothing.
 */
package com.ralterio.meeting.meeting.room.mode

internal object EmptyRunnable : Runnable {
    override fun run() {

    }
}
