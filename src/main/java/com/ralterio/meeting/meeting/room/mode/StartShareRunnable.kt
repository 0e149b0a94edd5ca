/*
 * Shows a toast announcing that screen sharing has started.
 */
package com.ralterio.meeting.meeting.room.mode

import app.common.ToastUtil

/**
 * 共享屏幕开始的 Toast
 */
internal object StartShareRunnable : Runnable {
    override fun run() {
        ToastUtil.showToast("开始共享屏幕")
    }
}
