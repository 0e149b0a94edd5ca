/*
 * Carries a device state for a stream that may be null, together with the participant named as
 * operator.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream

class CameraStateUpdateMessage(
    var stream: SudiStream?,
    var state: SudiDeviceState,
    var operator: SudiParticipant
)
