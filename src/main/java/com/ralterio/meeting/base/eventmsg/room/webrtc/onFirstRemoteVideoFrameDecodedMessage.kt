/*
 * Carries the SudiStream whose first remote video frame was decoded.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.entity.SudiStream

class onFirstRemoteVideoFrameDecodedMessage(var stream: SudiStream) {
}
