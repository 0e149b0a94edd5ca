/*
 * Bundles a nullable stream, a device state and the participant named as operator into one
 * message.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream

class MicrophoneStateUpdateMessage(var stream: SudiStream?,var state: SudiDeviceState,var operator: SudiParticipant)
