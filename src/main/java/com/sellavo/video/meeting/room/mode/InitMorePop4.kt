/*
 * Schedules the activity's toolbar hide runnable on delayHandler, five seconds after invocation.
 */
package com.sellavo.video.meeting.room.mode

class InitMorePop4(private val activity: MeetingAsParticipantActivity) : () -> Unit {
    override fun invoke() {
        activity.delayHandler.postDelayed(activity.hideToolBarRunnable, 5000)
    }
}
