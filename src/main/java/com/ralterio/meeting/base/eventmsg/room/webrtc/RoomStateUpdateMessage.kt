package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiRoomState

/**
 * 房间状态更新
 */
class RoomStateUpdateMessage(
    var state: SudiRoomState,
    var reason: Int
)
