/*
 * Another boolean listener that discards each value passed in.
 */
package com.ralterio.meeting.meeting.room.meet

object NoOpBooleanListenerB : Function1<Boolean,Unit> {
    override fun invoke(p1: Boolean) {
        // No operation
    }
}
