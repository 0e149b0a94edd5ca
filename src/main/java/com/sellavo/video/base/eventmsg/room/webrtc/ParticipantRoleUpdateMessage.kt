/*
 * Pairs one participant with the role value it is given, both reassignable.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant

class ParticipantRoleUpdateMessage(var participant: SudiParticipant, var roleNew: SudiRoomRole)
