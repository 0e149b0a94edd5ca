/*
 * Restarts the auto-hide timer: clears every pending callback and message on switchHandler, then
 * posts autoHideRunnable after 5000 ms.
 */
package com.ralterio.meeting.meeting.room.mode

internal class AutoHideScheduler(private val activity: MeetingRoomModeActivity) : () -> Unit {
    override fun invoke() {
        activity.switchHandler.removeCallbacksAndMessages(null)
        activity.switchHandler.postDelayed(activity.autoHideRunnable, 5000)
    }
}
