/*
 * A Handler bound to the creating thread's looper; it ignores messages, so only posted runnables
 * do work.
 */
package com.sellavo.video.meeting.room.mode

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
internal class MeetingRoomDelayHandler : Handler() {
    override fun handleMessage(msg: Message?) {}
}
