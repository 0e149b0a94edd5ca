/*
 * Carries an ArrayList of participants; the list instance passed in is stored by reference, not
 * copied.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.entity.SudiParticipant

class ParticipantOrderUpdateMessage(var participantList: ArrayList<SudiParticipant>)
