/*
 * Pairs a SudiRoomState with an integer reason, both assigned by the single constructor and
 * mutable afterwards.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiRoomState

class CloseRoomMsg {
    constructor(state: SudiRoomState, reason: Int) {
        this.state = state
        this.reason = reason
    }

    var state: SudiRoomState
    var reason: Int
}
