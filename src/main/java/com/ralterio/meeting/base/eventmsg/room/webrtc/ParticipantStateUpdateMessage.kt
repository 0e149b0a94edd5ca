package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * 用户状态更新
 */
class ParticipantStateUpdateMessage(
    var participant: SudiParticipant,
    var state: SudiParticipantState,
    var operator: SudiParticipant?
)
