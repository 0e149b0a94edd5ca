/*
 * Handles the four clickable views of the set-new-password screen, choosing the action by the
 * index given at construction (see the table below). Index 0 reads both fields, trims them and
 * validates them. Only when they pass does it hand a ResetPwdRequest, built from the activity's
 * verify code and the new password, to a chain that ends in a ResetPwdObserver wrapping the
 * presenter. Index 1 closes the screen, 2 and 3 each empty one field, and any other index throws.
 */
package com.sellavo.video.login.newpwd

import android.text.TextUtils
import android.view.View
import app.base.utils.ErrorHandler
import app.login.newpwd.ResetPwdObserver
import app.login.newpwd.ResetPwdRequest
import app.login.newpwd.SetNewPwdPresenter
import com.sellavo.video.login.R
import i.a.a.a.a.a
import i.a.a.b.i_2
import i.a.a.f.a.a_4
import kotlinx.android.synthetic.main.activity_set_new_pwd.*

/**
 * index->tv_modify:0
 * index->tv_back:1
 * index->iv_newpwd:2
 * index->iv_confirm:3
 */
class PwdClickListener(val index:Int ,val activity: SetNewPwdActivity):View.OnClickListener{

    override fun onClick(v: View?) {
        when(index){
            0->{
                val password = activity.et_newpwd.text.toString()
                val trimpassword = password.trim();

                val passwordConfirmed = activity.et_confirm.text.toString()
                val trimpasswordConfirmed = passwordConfirmed.trim();

                // Two lookaheads reject input that is all digits or all letters, so the value must
                // mix letters and digits and be 6 to 16 characters long. For example, "abc123"
                // passes, "123456" and "abcdef" fail, and "abc-123" fails because of the dash.
                val patternTips = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,16}\$" //大小写字母数字 6-16 限定
                if (TextUtils.isEmpty(trimpassword) || !trimpassword.matches(patternTips.toRegex())
                    || TextUtils.isEmpty(trimpasswordConfirmed) || !trimpasswordConfirmed.matches(patternTips.toRegex())) {
                    ErrorHandler.show(activity.resources.getString(R.string.str_new_pwd_tips))
                    return
                } else if(trimpassword!=trimpasswordConfirmed){
                    ErrorHandler.show(activity.resources.getString(R.string.str_pwd_different))
                }else{
                    // A null presenter skips the request without showing any message.
                    val s: SetNewPwdPresenter? = activity.mPresenter as SetNewPwdPresenter?
                    if (s!=null){
                        val verifyCode= activity.mVerifyCode
                        i_2.a(ResetPwdRequest(verifyCode,trimpassword))
                            .b(a_4)
                            .a(a.b())
                            .a(ResetPwdObserver(s))
                    }
                }

            }

            1->{
                activity.finish()
            }

            2->{
                activity.et_newpwd.setText("")
            }

            3->{
                activity.et_confirm.setText("")
            }

            else->throw NullPointerException();
        }
    }
}
