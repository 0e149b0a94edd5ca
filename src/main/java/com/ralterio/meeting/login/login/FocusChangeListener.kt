/*
 * Shows the clear icon next to the account field (index 0) or the password field (index 1) while
 * that field has focus and hides it when focus leaves; LoginActivity installs one instance per
 * field, and any other index does nothing.
 */
package com.ralterio.meeting.login.login

import android.view.View

import kotlinx.android.synthetic.main.activity_login.*

class FocusChangeListener(private val index: Int, private val activity: LoginActivity) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (index) {
            0 -> {
                if (hasFocus) {
                    activity.iv_account_clear.visibility = View.VISIBLE
                } else {
                    activity.iv_account_clear.visibility = View.GONE
                }
            }

            1 -> {
                if (hasFocus) {
                    activity.iv_pwd_clear.visibility = View.VISIBLE
                } else {
                    activity.iv_pwd_clear.visibility = View.GONE
                }
            }
        }
    }
}
