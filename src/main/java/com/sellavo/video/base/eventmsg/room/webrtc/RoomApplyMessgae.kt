/*
 * Holds an account, a nickname and an integer message type, plus a mutable showTime that starts at
 * zero. toString prints all four.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class RoomApplyMessgae(val accout:String,var nickname:String,val messageType:Int) {
    var showTime = 0

    override fun toString(): String {
        return "RoomApplyMessgae(accout='$accout', nickname='$nickname', messageType=$messageType, showTime=$showTime)"
    }

}
