package com.ralterio.meeting.me.modifypwd

import android.app.Activity
import app.common.ToastUtil

/**
 * Shows a message as a toast; posted to the UI thread by the password screen.
 */
class ShowToastTask(private val activity: Activity, private val message: String?) : Runnable {
    override fun run() {
        ToastUtil.showToast(activity, message)
    }
}
