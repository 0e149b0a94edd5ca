package com.ralterio.meeting.login.login

import android.view.View
import app.helper.AlertDialogHelper

/**
 * Stateless singleton that sends the user to the login screen through AlertDialogHelper.
 */
object LoginDirectClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialogHelper.navigate("/login/loginactivity")
    }

}
