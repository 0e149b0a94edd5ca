package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 *房间成员更新通知
 */
class RoomMemberUpdateMessage(
    var roomId: String,
    var updateType: SudiUpdateType,
    var participantList: ArrayList<SudiParticipant>
)
