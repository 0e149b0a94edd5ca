/*
 * Shows a fixed toast each time it runs.
 */
package com.sellavo.video.meeting.room.mode

import app.core.base.common.util.ErrorHandler

internal object ScreenShareRunnable : Runnable {
    override fun run() {
        ErrorHandler.showToast("开始共享屏幕")
    }
}
