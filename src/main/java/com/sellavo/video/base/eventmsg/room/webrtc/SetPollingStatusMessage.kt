/*
 * Read-only payload holding a room ID, an on/off polling flag and an interval value.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class SetPollingStatusMessage(
    val roomId: String,
    val status: Boolean,
    val timeInterval: Int
)
