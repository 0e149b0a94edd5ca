package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 发言状态更新
 */
class SpeakerStateUpdateMessage(
    var roomId: String?,
    var accountFrom: String?,
    var accountTo: String?,
    var status: Boolean
)
