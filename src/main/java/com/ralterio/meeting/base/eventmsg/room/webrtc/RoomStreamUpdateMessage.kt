package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiStream

/**
 *房间流更新
 */
class RoomStreamUpdateMessage(
    var roomId: String,
    var updateType: SudiUpdateType,
    var streamList: ArrayList<SudiStream>
)
