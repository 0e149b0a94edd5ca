package com.ralterio.meeting.login.login

import android.view.View

import com.router.core.helper.AlertDialogHelper

object ForgetPwdClickListener : View.OnClickListener{

    /**
     * Every click opens the same route; the clicked view is ignored.
     */
    override fun onClick(view: View?) {
        AlertDialogHelper.navigate(
            "/login/retrievepwdactivity"
        )
    }
}
