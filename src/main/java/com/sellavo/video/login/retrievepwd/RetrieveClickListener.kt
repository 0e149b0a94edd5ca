/*
 * Handles clicks on the retrieve-password screen, choosing the action by the index given at
 * construction. On this screen et_newpwd holds the account and et_confirm holds the code. Index 1
 * accepts the account as a phone number or an email address and sends a CheckAccountRequest. Index
 * 2 requires both fields to be non-empty and sends a VerifyCodeRequest. Each request goes through
 * a chain that ends in an observer wrapping the RetrievePresenter. Index 0 hides the keyboard and
 * closes, index 3 empties the account field, and any other index throws.
 */
package com.sellavo.video.login.retrievepwd

import android.text.TextUtils
import android.view.View
import app.base.utils.ErrorHandler
import app.login.retrievepwd.CheckAccountObserver
import app.login.retrievepwd.CheckAccountRequest
import app.login.retrievepwd.RetrievePresenter
import app.login.retrievepwd.VerifyCodeObserver
import app.login.retrievepwd.VerifyCodeRequest
import com.sellavo.video.login.R
import common.utils.AvatarLoader
import i.a.a.a.a.a
import i.a.a.b.i_2
import i.a.a.f.a.a_4
import kotlinx.android.synthetic.main.activity_retrive_pwd.*

/**
 * index->tv_back:0
 * index->tv_forget_pwd:1
 * index->tv_verify:2
 * index->iv_newpwd:3
 */
class RetrieveClickListener(val index:Int ,val activity: RetrievePwdActivity):View.OnClickListener{

    override fun onClick(v: View?) {
        when(index){
            0->{
                AvatarLoader.hideKeyboard(activity.et_newpwd,activity)
                activity.finish()
            }

            1->{
                //未输入或输入框不符合要求提示给用户
                val account = activity.et_newpwd.text.toString().trim()
                if (AvatarLoader.isPhoneNumber(account) || (!TextUtils.isEmpty(account) && account.matches(Regex("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)\$")))) {
                    val s: RetrievePresenter? = activity.mPresenter as RetrievePresenter?
                    if (s!=null){
                        i_2.a(CheckAccountRequest(account))
                            .b(a_4)
                            .a(a.b())
                            .a(CheckAccountObserver(s))
                    }
                }else{
                    ErrorHandler.show(activity.resources.getString(R.string.str_account_error))
                }


            }

            2->{
                val account = activity.et_newpwd.text.toString().trim()
                val code = activity.et_confirm.text.toString().trim()
                // An empty account is reported before the code is checked, so only one message
                // shows at a time.
                if (account.isEmpty()) {
                    ErrorHandler.show(activity.resources.getString(R.string.str_hint_account))
                    return
                }else if (code.isEmpty()) {
                    ErrorHandler.show(activity.resources.getString( R.string.str_please_input_code))
                    return
                } else {
                    val s: RetrievePresenter? = activity.mPresenter as RetrievePresenter?
                    if (s!=null){
                        i_2.a(VerifyCodeRequest(account,code))
                            .b(a_4)
                            .a(a.b())
                            .a(VerifyCodeObserver(s,account,code))
                    }
                }
            }

            3->{
                activity.et_newpwd.setText("")
            }

            else->throw NullPointerException();
        }
    }
}
