/*
 * Handler with an empty handleMessage: sent messages are dropped, while posted Runnables still
 * run.
 */
package com.ralterio.meeting.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class MeetingRoomModeHandler : Handler() {
    override fun handleMessage(msg: Message) {
    }
}
