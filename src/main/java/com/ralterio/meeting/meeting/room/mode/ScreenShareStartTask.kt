/*
 * Runnable singleton that shows a toast saying screen sharing has started.
 */
package com.ralterio.meeting.meeting.room.mode

import app.common.ToastUtil

object ScreenShareStartTask : Runnable {
    override fun run() {
        ToastUtil.showToast("开始共享屏幕")
    }
}
