/*
 * Pairs a participant with its state and an operator participant, which may be null.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.entity.SudiParticipant

class ParticipantStateUpdateMessage(var participant: SudiParticipant, var state: SudiParticipantState, var operator: SudiParticipant?)
