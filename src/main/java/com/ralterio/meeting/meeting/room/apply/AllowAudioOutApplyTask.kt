/*
 * Wraps one apply message so that invoke() switches audio output on for the single account it
 * carries, through the native protocol's switchAudioOut.
 */
package com.ralterio.meeting.meeting.room.apply

import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae

internal class AllowAudioOutApplyTask(private val msg : RoomApplyMessgae){
    public  fun invoke() {
        val uids = Array<String>(1) {
            ""
        }
        uids[0] = msg.accout
        MeetingProtocol.getInstance()
        JNISudiNetProtocol.switchAudioOut(uids, true)

    }
}
