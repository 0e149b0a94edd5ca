/*
 * Cancels the activity's pending refresh runnable on toolbarHandler, and does nothing when it is
 * null.
 */
package com.sellavo.video.meeting.room.mode

class RemoveRefreshCallback constructor(val activity:MeetingAsParticipantActivity):()->Unit{
  override fun invoke() {
    activity.refreshRunnable?.let { activity.toolbarHandler.removeCallbacks(it) }
  }
}
