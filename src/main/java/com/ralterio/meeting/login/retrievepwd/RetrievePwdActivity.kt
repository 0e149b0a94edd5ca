/*
 * Handles the password-recovery screen: the user enters an account (phone or e-mail) and a
 * verification code, asks for a code, and then has the code checked. Click handling goes through
 * one private listener class that switches on an action code set when each view is wired up.
 * Sending and checking run as RxJava observables on the io scheduler, and their results are
 * consumed on the main thread by consumers that hold the presenter. The CodeView callbacks then
 * start a resend countdown, or move on to the set-new-password route with the verified code.
 */
package com.ralterio.meeting.login.retrievepwd

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.login.R
import app.common.CountDownTextTimer
import app.common.KeyValueStore
import app.common.ToastUtil
import app.login.code.CheckCodeSubscriber
import app.login.code.CodeView
import app.login.code.SendCodeConsumer
import app.login.code.SendCodeSubscriber
import app.login.code.VerifyCodeConsumer
import app.login.code.VerifyCodePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_retrive_pwd.*
import app.avatar.AvatarLoader

/**
 * Registered under this route so the router can open it by path; the activity also serves as its
 * own CodeView.
 */
@Route(path = "/login/retrievepwdactivity")
class RetrievePwdActivity : BaseActivity<CodeView, VerifyCodePresenter>(), CodeView {
    /**
     * Holds the running resend countdown so it can be cancelled on a resend or on destroy; it
     * stays null until a code has been sent once.
     */
    private var countDownTimer: CountDownTextTimer? = null

    override fun getLayoutId(): Int = R.layout.activity_retrive_pwd

    override fun initView() {

    }

    override fun initData() {
        // Dark status-bar icons on a transparent status bar; init() applies the settings.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        // Every clickable view shares ActionClickListener, and only the integer selects the
        // behaviour: 0 goes back, 1 sends a code, 2 verifies, 3 clears the account.
        tv_back?.setOnClickListener(ActionClickListener(0, this))
        tv_forget_pwd?.setOnClickListener(ActionClickListener(1, this))
        tv_verify.setOnClickListener(ActionClickListener(2, this))

        // Both watchers call refreshVerifyState after each edit, so the verify button's look
        // follows whether both fields hold non-blank text.
        et_newpwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshVerifyState(this@RetrievePwdActivity)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshVerifyState(this@RetrievePwdActivity)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The clear icon for the account field shows only while that field has focus.
        et_newpwd?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    iv_newpwd.visibility = View.VISIBLE
                } else {
                    iv_newpwd.visibility = View.GONE
                }
            }

        }
        iv_newpwd.setOnClickListener(ActionClickListener(3, this))
    }

    override fun initListeners() {
        // Prefills the account from the stored "phone" value, or empty if none. If the watcher is
        // already attached, this setText also refreshes the verify button.
        et_newpwd.setText(KeyValueStore.instance.getString("phone",""))
    }

    /**
     * Keeps the activity and an action code and dispatches on the code in onClick.
     */
    private class ActionClickListener constructor(
        private val action: Int,
        private val activity: RetrievePwdActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    // The keyboard is hidden before finishing so it does not stay open over the
                    // previous screen.
                    AvatarLoader.hideKeyboard(activity.et_newpwd,activity)

                    activity.finish()
                }

                1 -> {
                    val account = activity.et_newpwd.text.toString().trim()
                    // The account must be a phone number or an e-mail address
                    if (!AvatarLoader.isPhoneNumber(account) && (TextUtils.isEmpty(account) || !account.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$".toRegex()))) {
                        ToastUtil.showToast(activity.resources.getString(R.string.str_account_error))
                    } else {
                        // With a null presenter nothing is sent. Otherwise the send runs on the io
                        // scheduler and SendCodeConsumer gets the result on the main thread.
                        val presenter = activity.presenter
                        presenter?.run {
                            Observable.create(SendCodeSubscriber(account))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(SendCodeConsumer(presenter))
                        }

                    }
                }
                2 -> {
                    val account = activity.et_newpwd.text.toString().trim()
                    val code = activity.et_pwd.text.toString().trim()
                    // Checks run in order, so with both fields empty only the account prompt is
                    // shown.
                    if (account.isEmpty()) {
                        ToastUtil.showToast(activity.resources.getString(R.string.str_hint_account))
                    } else if (code.isEmpty()) {
                        ToastUtil.showToast(activity.resources.getString(R.string.str_please_input_code))
                    } else {

                        val presenter = activity.presenter
                        presenter?.run {
                            Observable.create(CheckCodeSubscriber(account ,code))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(VerifyCodeConsumer(presenter,account,code))
                        }

                    }
                }
                3 ->{
                    activity.et_newpwd.setText("")
                }
                else -> {
                    // Any action code other than 0 to 3 throws.
                    throw NullPointerException()
                }
            }
        }


    }

    override fun onCodeSent() {
        // Counts down on the resend button for 60 s, ticking every second
        countDownTimer?.cancel()
        // Cancelling the earlier timer first means only one countdown updates tv_forget_pwd after
        // a resend.
        val timer = CountDownTextTimer(
            this,
            tv_forget_pwd,
            60000,
            1000,
            R.string.str_reget,
            R.string.str_count_down_get,
            R.color.color_3B5BEA,
            R.color.color_4C4C5A,
            false
        )
        timer.start()
        countDownTimer = timer
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops touching the button once the
        // screen is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onCodeVerified(code: String) {
        // Passes the verified code to the next screen as "verify_code". Finishing removes this
        // screen from the back stack.
        ARouter.getInstance().build("/login/setnewpwdactivity").withString("verify_code", code).navigation()
        this.finish()
    }



    override fun createPresenter(): VerifyCodePresenter  = VerifyCodePresenter()


    /**
     * Enables the verify button only when both the trimmed account and the trimmed code are
     * non-empty. For example, an account of "   " trims to "", so the button gets the uninput
     * background and is set not clickable.
     */
    private fun refreshVerifyState(activity: RetrievePwdActivity) {
        val account = activity.findViewById<EmojiEditText>(R.id.et_newpwd).text.toString().trim()
        val code = activity.findViewById<EmojiEditText>(R.id.et_pwd).text.toString().trim()
        if (account.length > 0 && code.length > 0) {
            activity.findViewById<TextView>(R.id.tv_verify).setBackgroundResource(R.drawable.bg_shape_r25_login)
            activity.findViewById<TextView>(R.id.tv_verify).isClickable = true
        } else {
            activity.findViewById<TextView>(R.id.tv_verify).setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
            activity.findViewById<TextView>(R.id.tv_verify).isClickable = false
        }
    }


}
