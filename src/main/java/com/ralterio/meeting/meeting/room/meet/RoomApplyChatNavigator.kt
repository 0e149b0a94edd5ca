/*
 * On a room apply message, opens the meet chat screen with the room id and the video info of the
 * first rostrum video, but only when the video pager holds at least one rostrum video.
 */
package com.ralterio.meeting.meeting.room.meet

import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meet.view.VideoPagerLayout

class RoomApplyChatNavigator(private val activity: MeetingActivity) : Function1<RoomApplyMessgae, Unit> {
    override fun invoke(it: RoomApplyMessgae) {
        val rostrumVideos = activity.findViewById<VideoPagerLayout>(R.id.video_pager_layout).getRostrumVideos()
        // A null list and an empty list both stop navigation, so the get(0) below never runs on an
        // empty list.
        if (rostrumVideos != null && rostrumVideos.isNotEmpty()) {
            ARouter.getInstance().build("/meet/MeetChatActivity")
                .withString("room_id", activity.roomId)
                .withSerializable("video_info", activity.findViewById<VideoPagerLayout>(R.id.video_pager_layout).getRostrumVideos()?.get(0)?.videoItemInfo)
                .navigation()
        }

    }
}
