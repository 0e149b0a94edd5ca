package com.ralterio.meeting.login.login

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Stateless singleton that sends the user to the login screen through ARouter.
 */
object LoginDirectClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/login/loginactivity").navigation()
    }

}
