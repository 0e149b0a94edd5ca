/*
 * A stateless singleton click handler that opens the password-retrieval screen through its ARouter
 * path.
 */
package com.ralterio.meeting.login.login

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

object ForgetPwdClickListener : View.OnClickListener{

    override fun onClick(view: View?) {
        ARouter.getInstance().build("/login/retrievepwdactivity").navigation()
    }
}
