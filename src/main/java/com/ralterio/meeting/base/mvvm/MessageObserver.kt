package com.ralterio.meeting.base.mvvm

import android.app.Activity
import androidx.lifecycle.Observer
import app.common.ToastUtil

/**
 * Shows each message posted to the screen's message channel as a toast on that screen.
 */
class MessageObserver(private val activity: Activity) : Observer<String> {
    override fun onChanged(message: String?) {
        ToastUtil.showToast(activity, message)
    }
}
