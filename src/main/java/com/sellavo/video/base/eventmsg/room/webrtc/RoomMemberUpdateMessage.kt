/*
 * Carries a room id, the update type and the list of affected participants.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiParticipant

class RoomMemberUpdateMessage(var roomId:String, var updateType: SudiUpdateType, var participantList: ArrayList<SudiParticipant>)
