/*
 * First step of password recovery: the user enters an account, checks it with tv_forget_pwd and
 * submits a code with tv_verify. onCodeVerified then routes to the set-new-password screen with
 * that code and finishes this one. initListeners prefills the account from PrefsHelper. initData
 * wires RetrieveClickListener to the buttons and the clear icon, the text watchers to the verify
 * button, and a focus listener to the clear icon. startCountDown drives tv_forget_pwd with a
 * VerifyCountDownTimer held in verifyTimer, which onDestroy cancels.
 */
package com.sellavo.video.login.retrievepwd

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.base.mvp.BasePresenter
import app.base.utils.PrefsHelper
import app.base.utils.VerifyCountDownTimer
import app.login.retrievepwd.RetrieveContract
import app.login.retrievepwd.RetrievePresenter
import b.i.a.h_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.login.R
import kotlinx.android.synthetic.main.activity_retrive_pwd.*

@Route(path = "/login/retrievepwdactivity")
class RetrievePwdActivity : BaseActivity(), RetrieveContract {
    // Holds only the latest timer, so it can be cancelled on restart or on destroy.
    private var verifyTimer: VerifyCountDownTimer? = null

    override fun initViews() {

    }

    override fun initListeners() {
        et_newpwd.setText(PrefsHelper.getString("login_show_account", ""))
    }

    override fun createPresenter(): BasePresenter<*> {
        return RetrievePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_retrive_pwd
    }

    // The "verify_code" key must match the @Autowired name on SetNewPwdActivity.mVerifyCode.
    // Finishing here removes this screen from the back stack, so going back from the next screen
    // does not return here.
    override fun onCodeVerified(code: String) {
        ARouter.getInstance().build("/login/setnewpwdactivity")
            .withString("verify_code",code)
            .navigation()
        finish()
    }


    override fun initData() {
        val mreImmersionBar = h_2.e(this)
        mreImmersionBar.a(true, 0.2f)
        mreImmersionBar.f()
        mreImmersionBar.c()
        tv_back?.setOnClickListener(RetrieveClickListener(0,this))

        tv_forget_pwd?.setOnClickListener(RetrieveClickListener(1,this))

        tv_verify.setOnClickListener(RetrieveClickListener(2,this))



        et_newpwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_confirm.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Same show-on-focus behaviour as FocusIconListener, written inline for the single clear
        // icon.
        et_newpwd?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    iv_newpwd.visibility = View.VISIBLE
                } else {
                    iv_newpwd.visibility = View.GONE
                }
            }
        })
        iv_newpwd.setOnClickListener(RetrieveClickListener(3,this))
    }

    override fun startCountDown() {
        // Cancelling first stops any earlier timer before the reference to it is replaced, since
        // nothing could cancel it afterwards.
        verifyTimer?.cancel()
        val countDownTimer =
                VerifyCountDownTimer(
                    this,
                    tv_forget_pwd,
                    60000, 1000
                )
        verifyTimer = countDownTimer
        countDownTimer.start()
    }

    override fun onDestroy() {
        verifyTimer?.cancel()
        verifyTimer = null
        super.onDestroy()
    }

    // Unlike the new-password screen, any non-blank text in both fields enables tv_verify; input
    // that is only whitespace counts as empty after the trim.
    private fun updateButtonState() {
        val newpwdText = et_newpwd.text.toString().trim()
        val confirmText = et_confirm.text.toString().trim()

        if (newpwdText.isNotEmpty() && confirmText.isNotEmpty()) {
            tv_verify.setBackgroundResource(R.drawable.bg_shape_r25_login)
            tv_verify.isClickable = true
        } else {
            tv_verify.setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
            tv_verify.isClickable = false
        }
    }
}
