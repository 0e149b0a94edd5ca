/*
 * Handles clicks from four icons on the login screen, choosing the behaviour by the numeric action
 * code given at construction and working directly on the LoginActivity's views and its shared
 * accountPopup field. Code 0 clears the password field, 1 opens the saved-accounts dropdown, 2
 * toggles password masking and 3 clears the account field. Any other code does nothing.
 */
package com.ralterio.meeting.login.login

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.login.R

import app.common.ScreenUtil
import app.login.account.AccountListDialog

import kotlinx.android.synthetic.main.activity_login.*

class ButtonClickListener(private val action: Int, private val activity: LoginActivity) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> activity.et_pwd.setText("")
            1 -> {
                // If the presenter is null the list is null, and the arrow is hidden just as it is
                // for an empty list.
                val list = activity.presenter?.getSavedAccounts()
                if (list != null && list.size > 0) {
                    activity.iv_arrow_down.visibility = View.VISIBLE
                    // The dialog is built once and cached on the activity, so the pick listener is
                    // attached only at creation and later taps reuse the same dialog.
                    if (activity.accountPopup == null) {
                        activity.accountPopup = AccountListDialog(activity, list)
                        //设置选择事件监听
                        activity.accountPopup?.listener = activity
                    }
                    // The adapter contents are replaced on every open so that accounts saved after
                    // the dialog was built also appear; a null adapter skips the refresh.
                    activity.accountPopup?.adapter?.apply {
                        accounts.clear()
                        accounts.addAll(list)
                        AppLogger.getInstance()
                            .log("$tag  refreshData: $list", AppLogger.LogLevel.DEBUG)
                        notifyDataSetChanged()
                    }
                    // The popup is anchored under the account field, 6dp lower, with the offset
                    // converted to pixels.
                    activity.accountPopup?.showAsDropDown(
                        activity.et_account, 0, ScreenUtil.dpToPx(6f)
                    )
                } else {
                    activity.iv_arrow_down.visibility = View.GONE
                }

            }

            2 -> {
                // This compares with the shared singleton instance, so any other transformation
                // method counts as visible and the next tap masks the text again.
                if (activity.et_pwd.transformationMethod == PasswordTransformationMethod.getInstance()) {
                    activity.iv_eye.setBackgroundResource(R.drawable.load_eye)
                    activity.et_pwd.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    activity.iv_eye.setBackgroundResource(R.drawable.load_eye_close)
                    activity.et_pwd.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }

            3 -> activity.et_account.setText("")
        }
    }
}
