package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 设置轮询状态
 */
class SetPollingStatusMessage(val roomId: String, val status: Boolean, val timeInterval: Int)
