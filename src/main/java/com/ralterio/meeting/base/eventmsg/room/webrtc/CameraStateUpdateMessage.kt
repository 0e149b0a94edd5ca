/*
 * Carries a camera status flag with its room and both account ids.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class CameraStateUpdateMessage(
        var roomId: String?,
        var accountFrom: String?,
        var accountTo: String?,
        var status: Boolean
)
