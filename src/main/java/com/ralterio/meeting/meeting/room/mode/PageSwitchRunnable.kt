/*
 * Moves the VideoPagerModeLayout found under R.id.test_layout to the page fixed at construction.
 * If that view is not found, run does nothing.
 */
package com.ralterio.meeting.meeting.room.mode

import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout

/**
 * 切换到指定页
 */
internal class PageSwitchRunnable(
    private val activity: MeetingRoomModeActivity,
    private val page: Int
) : Runnable {
    override fun run() {
        val videoPagerLayout =
            activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
        videoPagerLayout?.setCurrentPage(page)
    }
}
