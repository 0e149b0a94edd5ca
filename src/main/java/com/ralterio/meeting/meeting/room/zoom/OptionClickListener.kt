/*
 * Handles the two options of the leave-meeting dialog: each posts a room apply event with its own
 * code, then closes the screen through onEvicted.
 */
package com.ralterio.meeting.meeting.room.zoom

import android.view.View
import app.meeting.video.presenter.VideoItemPresenter

class OptionClickListener(private val index: Int, private val activity: MeetingZoomModeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Index 0 posts 0x02, index 1 posts 0x01, and any other index throws.
        when(index) {
            0 -> {
                activity.presenter?.postRoomApplyEvent(0x02)
                activity.onEvicted()
            }
            1 -> {
                activity.presenter?.postRoomApplyEvent(0x01)
                activity.onEvicted()
            }
            else -> throw NullPointerException()
        }
    }
}
