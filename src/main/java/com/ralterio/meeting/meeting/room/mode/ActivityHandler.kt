/*
 * Handler bound to the creating thread's looper that ignores every message it receives.
 */
package com.ralterio.meeting.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class ActivityHandler : Handler() {
    override fun handleMessage(msg: Message?) {
        // No operation
    }
}
