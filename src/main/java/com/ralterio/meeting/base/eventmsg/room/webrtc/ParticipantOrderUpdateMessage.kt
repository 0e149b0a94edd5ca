/*
 * Holds a mutable reference to a non-null ArrayList of SudiParticipant.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.entity.SudiParticipant

class ParticipantOrderUpdateMessage(var participantList: ArrayList<SudiParticipant>) {

}
