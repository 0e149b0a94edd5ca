/*
 * Shows a dialog, runs logoutBlocking on the IO dispatcher, then hides the dialog. On success it
 * clears login_token and opens the first login page.
 */
package com.ralterio.meeting.me.proxy

import com.alvovik.rtcengine.constants.SudiErrorCode

import app.common.KeyValueStore
import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun logoutAfterProxyChange(toggle: ProxyToggleListener) {
    toggle.owner.activity.showDialogOnUi()
    val errorCode = withContext(Dispatchers.IO) { logoutBlocking() }
    toggle.owner.activity.hideDialog()
    // Any other code only hides the dialog, and the user stays on this screen.
    if (errorCode == SudiErrorCode.SUCCESS.value()) {
        //退出
        KeyValueStore.instance.putString("login_token", "")
        ARouter.getInstance()
            .build("/login/MeetingFirstPageActivity").navigation()
    }
}
