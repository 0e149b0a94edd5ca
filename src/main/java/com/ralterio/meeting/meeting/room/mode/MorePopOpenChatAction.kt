/*
 * Opens the chat screen through ARouter with the room id and the first rostrum video's item info.
 */
package com.ralterio.meeting.meeting.room.mode

import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout

class MorePopOpenChatAction(private val activity: MeetingAsParticipantActivity) : () -> Unit {
    override fun invoke() {
        val testLayout = activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
        // Comparing with false treats a missing layout or a null list like an empty one, so no
        // navigation happens.
        if (testLayout?.getRostrumVideos()?.isEmpty() == false) {
            ARouter.getInstance().build("/meet/MeetChatActivity")
                .withString("room_id", activity.roomId)
                .withSerializable("video_info",
                    testLayout?.getRostrumVideos()?.get(0)?.videoItemInfo)
                .navigation()
        }
    }
}
