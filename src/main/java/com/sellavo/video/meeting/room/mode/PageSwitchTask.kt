/*
 * A Runnable that moves the activity's pager layout to a preset page.
 */
package com.sellavo.video.meeting.room.mode

import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout

class PageSwitchTask(
    private val activity: MeetingRoomModeActivity,
    private val page: Int
) : Runnable {
    override fun run() {
        // Does nothing if the layout is absent.
        activity.findViewById<VideoPagerModeLayout?>(R.id.test_layout)?.setCurrentPage(page)
    }
}
