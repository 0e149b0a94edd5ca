/*
 * Handler on the creating thread's looper that drops every message without acting on it.
 */
package com.ralterio.meeting.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class PlaceholderHandler : Handler() {
    override fun handleMessage(msg: Message?) {
        // No operation
    }
}
