/*
 * A single shared instance; every run shows the same fixed toast.
 */
package com.ralterio.meeting.meeting.room.mode

import app.common.ToastUtil

/**
 * 共享屏幕结束的 Toast
 */
internal object StopShareRunnable : Runnable {
    override fun run() {
        ToastUtil.showToast("已停止共享屏幕")
    }
}
