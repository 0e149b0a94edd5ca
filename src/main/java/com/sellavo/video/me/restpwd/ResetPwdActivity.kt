/*
 * Runs a password-reset screen. The send-code click checks the phone field, starts a 60-second
 * countdown on that button and submits a SendCodeCallable for the phone. The submit click compares
 * the two new-password fields, then sends a ResetPwdRequest handled by ResetPwdSubscriber. Both
 * requests pass through a chain that includes the Android main-thread scheduler. Success comes
 * back through onPasswordResetSuccess, which sends the user to the login route, and onDestroy
 * stops the countdown that the send-code click stores in countDownTimer.
 */
package com.sellavo.video.me.restpwd

import app.video.module.base.mvp.BasePresenter
import app.video.module.base.util.CodeCountDownTimer
import app.video.module.base.util.RouterUtil
import app.video.module.base.util.checkInput
import app.video.module.base.util.showMessage
import app.video.module.me.resetpwd.ResetPwdPresenter
import app.video.module.me.resetpwd.ResetPwdRequest
import app.video.module.me.resetpwd.ResetPwdSubscriber
import app.video.module.me.resetpwd.ResetPwdView
import app.video.module.me.resetpwd.SendCodeCallable
import app.video.module.me.resetpwd.SendCodeErrorHandler
import b.i.a.h_2
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R
import i.a.a.b.i_2
import i.a.a.f.a.a_4
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_reset_pwd.*
import lib.common.android.support.util.AvatarLoader

@Route(path = "/me/resetpwdactivity")
class ResetPwdActivity :BaseActivity(),ResetPwdView {
    /**
     * The message tells the user the password was reset and that they must log in again.
     */
    override fun onPasswordResetSuccess() {
        showMessage("密码重置成功，重新登录")
        val router = RouterUtil.Holder.instance
        ARouter.getInstance().build("/login/loginactivity")
        router.check(Postcard::class.java)
        // This is the only build call here whose navigation() is invoked, so it is the one that
        // opens the login screen.
        ARouter.getInstance().build("/login/loginactivity").navigation()
    }

    override fun createPresenter(): BasePresenter {
        return ResetPwdPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun initViews() {

    }

    override fun initListeners() {
    }

    override fun initData() {
        val immersionBar = h_2.e(this)
        immersionBar.a(true, 0.2f)
        immersionBar.f()
        immersionBar.c()
        // The match check runs first, so the phone is not read and nothing is sent when the two
        // new passwords differ; for example, "abc1" against "abc2" shows the mismatch message and
        // returns.
        tv_room_setting?.setOnClickListener {
            val resetPwd = reset_pwd_code.text.toString()
            val newPwd = reset_pwd_new.text.toString()
            val newSurePwd = reset_pwd_new_sure.text.toString()
            if (newPwd != newSurePwd) {
                showMessage("两次输入的密码不一致")
                return@setOnClickListener
            }
            val phone = reset_phone.text.toString()
            AvatarLoader.hideKeyboard(reset_pwd_code, this)
            // If presenter is null, the let block is skipped and no reset request goes out.
            val presenter = presenter
            (presenter as ResetPwdPresenter?)?.let {
                // The request carries the phone, the code field and one copy of the new password,
                // and the confirmation is not sent; ResetPwdSubscriber receives the presenter.
                i_2
                        .a(ResetPwdRequest(phone, resetPwd, newPwd))
                        .b(a_4)
                        .a(AndroidSchedulers.mainThread())
                        .a(ResetPwdSubscriber(it))
            }

        }
        tv_back?.setOnClickListener {
            AvatarLoader.hideKeyboard(reset_pwd_code, this)
            finish()
        }
        tv_me_company.setOnClickListener {
            val phone = checkInput(reset_phone, resources.getString(R.string.str_error_account_null))
            if (!AvatarLoader.isPhoneValid(phone)) {
                showMessage(resources.getString(R.string.str_error_phone_is_error))
            } else {
                //开始倒计时
                countDownTimer = CodeCountDownTimer(this, tv_me_company, 60000, 1000)
                countDownTimer?.apply {
                    start()
                }
                (presenter as ResetPwdPresenter?)?.let {
                    // Only the phone goes into SendCodeCallable, and SendCodeErrorHandler is the
                    // subscriber, so the presenter instance is not used in this chain.
                    i_2
                            .a(SendCodeCallable(phone))
                            .b(a_4)
                            .a(AndroidSchedulers.mainThread())
                            .a(SendCodeErrorHandler)
                }
            }
        }
    }

    /**
     * Stays null until the first send-code click with a valid phone, and afterwards holds the most
     * recent timer.
     */
    var countDownTimer: CodeCountDownTimer? = null

    /**
     * Cancelling stops the timer from updating the button after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

}
