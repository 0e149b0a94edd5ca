/*
 * Lets the user set a new password using a verification code passed in as an intent extra. Two
 * fields, new password and confirmation, must both match the password pattern and equal each other
 * before a reset request is sent. Text watchers update the submit button's look and clickability
 * as the user types. Focus listeners show each field's clear icon only while that field is
 * focused. A successful reset closes the screen through onResetSuccess.
 */
package com.ralterio.meeting.login.newpwd

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.common.ToastUtil
import app.login.reset.ResetPasswordConsumer
import app.login.reset.ResetPasswordPresenter
import app.login.reset.ResetPasswordSubscriber
import app.login.reset.ResetView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.login.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_set_new_pwd.*

/**
 * 设置新密码
 */
@Route(path = "/login/setnewpwdactivity")
class SetNewPwdActivity : BaseActivity<ResetView, ResetPasswordPresenter>(), ResetView {

    // Filled by the ARouter injector from the "verify_code" extra and left null if that extra is
    // missing. It is passed unchanged into the reset request.
    @JvmField
    @Autowired(name = "verify_code")
    var verifyCode: String? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_set_new_pwd
    }

    override fun initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.0f).transparentStatusBar().init();
        // Both fields' watchers call updateButtonState, so an edit to either field re-checks the
        // two lengths together.
        et_newpwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        et_pwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tv_modify.setOnClickListener {
            // Both values are trimmed, so leading or trailing spaces are neither checked nor sent.
            val newPwd = et_newpwd.text.toString().trim()
            val pwd = et_pwd.text.toString().trim()

            // The pattern takes 6 to 16 ASCII letters or digits, with at least one of each. For
            // example "abc123" passes, "123456" fails (digits only), "abcdef" fails (letters
            // only), "ab12" fails (too short) and "abc_12" fails (underscore).
            val regexPwd = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,16}\$"
            if (!TextUtils.isEmpty(newPwd) && newPwd.matches(Regex(regexPwd))
                && !TextUtils.isEmpty(pwd) && pwd.matches(Regex(regexPwd))
            ) {
                // Equality is checked only after both fields pass the pattern, so a format error
                // is always reported first.
                if (newPwd != pwd) {
                    ToastUtil.showToast(resources.getString(R.string.str_pwd_different))
                } else {
                    // If there is no presenter, the click does nothing.
                    val mPresenter = presenter
                    mPresenter?.run {
                        // ResetPasswordSubscriber runs on the IO scheduler, and
                        // ResetPasswordConsumer gets the result on the main thread, where it has
                        // the presenter to act on.
                        Observable.create(ResetPasswordSubscriber(verifyCode, newPwd))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ResetPasswordConsumer(this))
                    }
                }
            } else {
                // Any empty or badly formed field leads here, even when the two entries are equal.
                ToastUtil.showToast(resources.getString(R.string.str_new_pwd_tips))
            }
        }
        tv_back.setOnClickListener { finish() }

        et_newpwd?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                iv_newpwd.visibility = View.VISIBLE
            } else {
                iv_newpwd.visibility = View.GONE
            }
        }
        iv_newpwd.setOnClickListener {
            // Clearing the text fires the watcher, so the button goes back to its disabled state.
            et_newpwd.setText("")
        }
        et_pwd?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                iv_confirm.visibility = View.VISIBLE
            } else {
                iv_confirm.visibility = View.GONE
            }
        }
        iv_confirm.setOnClickListener {
            et_pwd.setText("")
        }
    }

    override fun onResetSuccess() {
        // Closing the screen ends the reset flow.
        finish()
    }

    override fun createPresenter(): ResetPasswordPresenter? {
        return ResetPasswordPresenter()
    }

    override fun initListeners() {

    }

    override fun initView() {

    }


    /**
     * 更新按钮状态
     */
    private fun updateButtonState() {
        val newpass = et_newpwd.text.toString().trim()
        val pass = et_pwd.text.toString().trim()
        // Only the six-character minimum is checked here. A value that is too long or all digits
        // still enables the button and is rejected on click.
        if (newpass.length < 6 || pass.length < 6) {//输入不足6位
            tv_modify.setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
            tv_modify.isClickable = false
        } else {
            tv_modify.setBackgroundResource(R.drawable.bg_shape_r25_login)
            tv_modify.isClickable = true
        }
    }

}
