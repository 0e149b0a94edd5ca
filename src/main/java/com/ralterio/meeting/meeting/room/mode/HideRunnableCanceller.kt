/*
 * Removes the activity's pending hide runnable from its handler, and does nothing when no runnable
 * is set.
 */
package com.ralterio.meeting.meeting.room.mode

/**
 * 取消隐藏任务的处理器
 */
class HideRunnableCanceller(private val activity: MeetingAsParticipantActivity) : () -> Unit {
    override fun invoke() {
        activity.hideRunnable?.let { activity.handler.removeCallbacks(it) }
    }
}
