/*
 * A Handler that ignores every message; the page indicator uses it only to post and cancel delayed
 * runnables.
 */
package com.ralterio.meeting.meeting.room.modeview

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
internal class PageIndicatorHandler : Handler() {
    override fun handleMessage(msg: Message?) {}
}
