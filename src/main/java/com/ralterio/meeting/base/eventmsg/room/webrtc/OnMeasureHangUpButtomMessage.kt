package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * Where the meeting screen's hang-up button is on screen, and its size, in pixels.
 */
class OnMeasureHangUpButtomMessage(
        var x: Int,
        var y: Int,
        var width: Int,
        var height: Int
)
