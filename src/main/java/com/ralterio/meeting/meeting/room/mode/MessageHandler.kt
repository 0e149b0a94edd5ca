/*
 * A Handler bound to the creating thread's Looper whose handleMessage ignores every message it
 * receives.
 */
package com.ralterio.meeting.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
internal class MessageHandler : Handler() {
    override fun handleMessage(msg: Message?) {
    }
}
