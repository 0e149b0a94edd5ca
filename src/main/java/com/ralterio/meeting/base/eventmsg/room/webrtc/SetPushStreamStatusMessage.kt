package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.entity.SudiStream

/**
 * sudiStream：当前房间流的信息
 * status：推流状态
 */
class SetPushStreamStatusMessage(val sudiStream: SudiStream, val status: Int)
