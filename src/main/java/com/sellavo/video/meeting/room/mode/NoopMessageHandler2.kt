/*
 * Handler bound to the creating thread's looper; every delivered message is discarded.
 */
package com.sellavo.video.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class NoopMessageHandler2 : Handler() {
    override fun handleMessage(msg: Message?) {}
}
