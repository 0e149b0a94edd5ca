/*
 * Payload for a speaker state change: the new state, the participant who caused it, and a stream,
 * which is nullable and may be absent.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream

class SpeakerStateUpdateMessage(
    var stream: SudiStream?,
    var state: SudiDeviceState,
    var operator: SudiParticipant
)
