/*
 * Schedules the activity's hide-controls task on its hide handler to run five seconds from now.
 */
package com.ralterio.meeting.meeting.room.mode

class MorePopHideDelayAction(private val activity: MeetingAsParticipantActivity) : () -> Unit {
    override fun invoke() {
        activity.hideHandler.postDelayed(activity.hideControlsTask, 5000L)
    }
}
