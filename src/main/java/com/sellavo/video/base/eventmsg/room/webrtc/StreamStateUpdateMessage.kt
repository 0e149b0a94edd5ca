/*
 * Payload for a stream state change, holding the stream, its new state and a non-null error code
 * that must be supplied even on success.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.entity.SudiStream

class StreamStateUpdateMessage(
    var stream: SudiStream,
    var state: SudiStreamState,
    var errorCode: SudiErrorCode
)
