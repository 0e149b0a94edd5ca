/*
 * Routes the entry screen's buttons by type: 0 opens settings with show_push_log false, 1 opens
 * login, 2 opens the join-room screen with is_visitor true, and other types do nothing.
 */
package com.ralterio.meeting.login.login

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class NavigationClickListener(private val type: Int) : View.OnClickListener {
    /**
     * One shared instance per button, so screens reuse these instead of creating new listeners.
     */
    companion object {
        val settingClick = NavigationClickListener(0)
        val loginClick = NavigationClickListener(1)
        val quickLoginClick = NavigationClickListener(2)
    }

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                ARouter.getInstance().build("/me/settingactivity").withBoolean("show_push_log", false).navigation()
            }
            1 -> {
                ARouter.getInstance().build("/login/loginactivity").navigation()
            }
            2 -> {
                ARouter.getInstance().build("/meet/joinroomactivity").withBoolean("is_visitor", true).navigation()
            }
        }
    }

}
