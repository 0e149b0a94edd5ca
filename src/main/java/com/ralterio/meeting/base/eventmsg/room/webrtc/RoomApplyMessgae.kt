/*
 * Holds a room message's sender account, nickname and type code; showTime and content are assigned
 * after construction.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class RoomApplyMessgae(val accout: String, var nickname: String, val messageType: Int) {
    var showTime: Int = 0
    var content = String()
    override fun toString(): String {
        return "RoomApplyMessgae(accout='$accout', nickname='$nickname', messageType=$messageType, showTime=$showTime, content=$content)"
    }
}
