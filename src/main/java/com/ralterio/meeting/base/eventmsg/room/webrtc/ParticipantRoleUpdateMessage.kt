/*
 * Pairs a SudiParticipant with its new SudiRoomRole, both mutable and non-null.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant

class ParticipantRoleUpdateMessage(var participant: SudiParticipant, var roleNew: SudiRoomRole) {

}
