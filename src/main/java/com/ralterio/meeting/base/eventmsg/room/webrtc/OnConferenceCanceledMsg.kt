package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 会议已被取消消息.
 */
class OnConferenceCanceledMsg(
        val roomId: String?,
        val ruid: String?,
        val subject: String?,
        val reason: Int
) {

}
