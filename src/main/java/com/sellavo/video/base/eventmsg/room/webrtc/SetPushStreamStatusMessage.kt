/*
 * Read-only payload that pairs a stream with an integer push status.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.entity.SudiStream

class SetPushStreamStatusMessage(
    val sudiStream: SudiStream,
    val status: Int
)
