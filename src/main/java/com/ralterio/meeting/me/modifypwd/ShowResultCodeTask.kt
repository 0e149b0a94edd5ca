package com.ralterio.meeting.me.modifypwd

import android.app.Activity
import app.common.ToastUtil

/**
 * Shows the text of an SDK result code as a toast; posted to the UI thread by the password screen.
 */
class ShowResultCodeTask(private val activity: Activity, private val code: Int) : Runnable {
    override fun run() {
        ToastUtil.showToastRes(activity, code)
    }
}
