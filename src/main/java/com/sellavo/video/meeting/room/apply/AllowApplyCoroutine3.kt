/*
 * Switches audio output on for the applicant named in a room apply message by passing a
 * one-element account array to the meeting protocol.
 */
package com.sellavo.video.meeting.room.apply

import app.meeting.MeetingProtocol
import com.sellavo.video.base.eventmsg.room.webrtc.RoomApplyMessgae

suspend fun allowApplyCoroutine3(msg: RoomApplyMessgae){
    val accounts = arrayOfNulls<String>(1)
    for (i in accounts.indices) {
        accounts[i] = ""
    }
    accounts[0] = msg.getAccout()
    MeetingProtocol.getInstance().switchAudioOut(accounts, true)

}
