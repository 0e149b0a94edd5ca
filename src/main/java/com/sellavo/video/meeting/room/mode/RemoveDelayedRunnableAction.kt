/*
 * Cancels the activity's pending delayed runnable on handler2, and does nothing when none is set.
 */
package com.sellavo.video.meeting.room.mode

class RemoveDelayedRunnableAction(
    private val activity: MeetingRoomModeActivity
) : () -> Unit {
    override fun invoke() {
        activity.delayedRunnable?.let {
            activity.handler2.removeCallbacks(it)
        }
    }
}
