/*
 * Restarts the hide countdown so that hideRunnable fires 5 seconds after the latest call.
 */
package com.sellavo.video.meeting.room.mode

class ResetHideTimerAction(
    private val activity: MeetingRoomModeActivity
) : () -> Unit {

    override fun invoke() {
        //恢复计时器
        activity.delayHandler.removeCallbacksAndMessages(null)
        activity.delayHandler.postDelayed(activity.hideRunnable, 5000)
    }
}
