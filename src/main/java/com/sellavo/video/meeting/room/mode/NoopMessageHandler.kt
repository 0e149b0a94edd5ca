/*
 * Handler bound to the creating thread's looper; handleMessage discards every message.
 */
package com.sellavo.video.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class NoopMessageHandler : Handler() {
    override fun handleMessage(msg: Message?) {}
}
