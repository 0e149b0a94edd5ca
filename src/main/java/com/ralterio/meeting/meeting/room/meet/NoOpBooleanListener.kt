/*
 * Boolean listener that ignores every value it receives.
 */
package com.ralterio.meeting.meeting.room.meet

object NoOpBooleanListener : Function1<Boolean,Unit> {
    override fun invoke(ignored: Boolean) {
        // No operation
    }
}
