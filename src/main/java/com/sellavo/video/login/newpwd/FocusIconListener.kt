/*
 * Shows a field's side icon while its password field has focus and hides it with GONE, so it takes
 * no space, when focus leaves. Index 0 drives iv_newpwd, index 1 drives iv_confirm, and any other
 * index throws.
 */
package com.sellavo.video.login.newpwd

import android.view.View
import kotlinx.android.synthetic.main.activity_set_new_pwd.*

class FocusIconListener(val index:Int,val activity: SetNewPwdActivity):View.OnFocusChangeListener{

    override fun onFocusChange(v: View?,hasFocus: Boolean) {
        when (index) {
            0 -> {
                if (hasFocus) {
                    activity.iv_newpwd.visibility = View.VISIBLE
                } else {
                    activity.iv_newpwd.visibility = View.GONE
                }
            }

            1 -> {
                if (hasFocus) {
                    activity.iv_confirm.visibility = View.VISIBLE
                } else {
                    activity.iv_confirm.visibility = View.GONE
                }
            }

            else -> throw NullPointerException();
        }
    }
}
