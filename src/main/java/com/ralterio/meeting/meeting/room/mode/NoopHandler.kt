/*
 * An Android Handler whose message callback ignores every message it receives.
 */
package com.ralterio.meeting.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class NoopHandler : Handler() {
    override fun handleMessage(message: Message?) {
    }
}
