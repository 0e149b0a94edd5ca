/*
 * invoke reads no state and returns at once, changing nothing.
 */
package com.ralterio.meeting.meeting.room.apply

class NoOpApplyTask() {
    fun invoke() {
       return
    }
}
