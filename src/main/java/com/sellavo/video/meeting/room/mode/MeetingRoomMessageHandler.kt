/*
 * A Handler bound to the creating thread's looper whose handleMessage ignores every message it
 * receives.
 */
package com.sellavo.video.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
internal class MeetingRoomMessageHandler : Handler() {
    override fun handleMessage(msg: Message?) {}
}
