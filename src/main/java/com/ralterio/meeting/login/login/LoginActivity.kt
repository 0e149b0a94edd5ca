/*
 * Runs the login screen: it collects an account and password, checks them, runs the login task on
 * an IO thread through the presenter and, on success, moves to the home page. It also prefills the
 * account field from saved accounts and turns the service-protocol and privacy phrases in the
 * agreement text into clickable links. The URLs for those links arrive later through showPageInfo.
 * The helper listener classes read and write this activity's views and its accountPopup field
 * directly.
 */
package com.ralterio.meeting.login.login

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.login.R

import app.common.CommonUtils
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import app.common.ThrowableConsumer
import app.common.ToastUtil
import app.ui.popup.EmojiInputFilter
import app.login.account.AccountListDialog
import app.login.account.AccountListPresenter
import app.login.account.H5PageConsumer
import app.login.account.H5PageLoader
import app.login.account.H5PageRefresher
import app.login.account.LoginTask
import app.login.account.ValidationView
import app.alvovik.model.LoginResponse

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

import app.avatar.AvatarLoader

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import java.util.regex.Pattern

/**
 * 登录
 */
@Route(path = "/login/loginactivity")
class LoginActivity : BaseActivity<ValidationView, AccountListPresenter>(), ValidationView,
    AccountListDialog.OnAccountPickListener {

    /**
     * This is null until the first arrow tap, when ButtonClickListener creates it; it is reused
     * after that.
     */
    var accountPopup: AccountListDialog? = null

    //服务协议地址
    var serviceProtocolUrl: String = ""

    //隐私政策地址
    var privacyUrl: String = ""

    override fun createPresenter(): AccountListPresenter {
        return AccountListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        // Dark status-bar icons are set over a transparent bar; init() comes last so that the
        // settings before it take effect.
        ImmersionBar.with(this).run {
            statusBarDarkFont(true, 0.0f)
            transparentStatusBar()
            init()
        }

        // The debounced wrapper keeps rapid taps from starting more than one login. The checks run
        // in order (agreement, non-empty fields, account format, password length), and the first
        // failure returns.
        tv_login?.setOnClickListener(DebouncedClickListener {
            // While the agreement box is unchecked, the handler hides the keyboard, shows a toast
            // and shakes the agreement text instead of logging in.
            if (!checkbox_agree_protocol.isChecked) {
                AvatarLoader.hideKeyboard(et_pwd, this)
                showToastMessage(getString(R.string.login_str_read_protocol_toast))

                presenter?.let {
                    read_private?.let {
                        // Over the 1000 ms run the scale holds at 1 for 250 ms, grows to 1.1 by
                        // 500 ms, holds until 750 ms and then returns to 1.
                        val scaleX = PropertyValuesHolder.ofKeyframe(
                            View.SCALE_X,
                            Keyframe.ofFloat(0f, 1f),
                            Keyframe.ofFloat(0.25f, 1f),
                            Keyframe.ofFloat(0.50f, 1.1f),
                            Keyframe.ofFloat(0.75f, 1.1f),
                            Keyframe.ofFloat(1f, 1f)
                        )
                        val scaleY = PropertyValuesHolder.ofKeyframe(
                            View.SCALE_Y,
                            Keyframe.ofFloat(0f, 1f),
                            Keyframe.ofFloat(0.25f, 1f),
                            Keyframe.ofFloat(0.50f, 1.1f),
                            Keyframe.ofFloat(0.75f, 1.1f),
                            Keyframe.ofFloat(1f, 1f)
                        )
                        // The rotation swaps between -2 and 2 degrees every 100 ms, and it ends at
                        // 0 so the view comes back upright.
                        val rotation = PropertyValuesHolder.ofKeyframe(
                            View.ROTATION,
                            Keyframe.ofFloat(0f, 0f),
                            Keyframe.ofFloat(0.1f, -2f),
                            Keyframe.ofFloat(0.2f, 2f),
                            Keyframe.ofFloat(0.3f, -2f),
                            Keyframe.ofFloat(0.4f, 2f),
                            Keyframe.ofFloat(0.5f, -2f),
                            Keyframe.ofFloat(0.6f, 2f),
                            Keyframe.ofFloat(0.7f, -2f),
                            Keyframe.ofFloat(0.8f, 2f),
                            Keyframe.ofFloat(0.9f, -2f),
                            Keyframe.ofFloat(1f, 0f)
                        )
                        ObjectAnimator.ofPropertyValuesHolder(
                            it,
                            scaleX,
                            scaleY,
                            rotation
                        ).apply {
                            duration = 1000
                        }.start()
                    }
                }
                return@DebouncedClickListener
            }
            // A null result from validateInput ends the handler; the account-empty message
            // resource is passed in with the field.
            val phone = CommonUtils.validateInput(
                et_account,
                resources.getString(R.string.str_error_account_null)
            ) ?: return@DebouncedClickListener

            val password = CommonUtils.validateInput(
                et_pwd,
                resources.getString(R.string.str_error_psd_null)
            ) ?: return@DebouncedClickListener

            if (!AvatarLoader.isPhoneNumber(phone) && (TextUtils.isEmpty(phone) || !phone.matches(
                    Regex("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                ))
            ) {
                ToastUtil.showToast(resources.getString(R.string.str_error_phone_is_error))
                return@DebouncedClickListener
            }

            // This 6-character minimum matches the threshold in updateLoginButton, where length
            // must be greater than 5.
            if (password.length < 6) {
                ToastUtil.showToast(resources.getString(R.string.str_error_psd_mix_length_6))
                return@DebouncedClickListener
            }
            AvatarLoader.hideKeyboard(et_pwd, baseContext)
            // The progress dialog is shown before the task starts. LoginTask runs on the IO
            // scheduler, and its result is delivered on the main thread: completion goes to
            // H5PageRefresher and errors go to LoginWithPwdErrorCallback through
            // ThrowableConsumer.
            presenter?.let {
                it.view?.showDialogOnUi()
                Completable.create(LoginTask(it, phone, password))
                    //在单独的线程中加载任务
                    .subscribeOn(Schedulers.io())
                    //在UI线程回调
                    .observeOn(AndroidSchedulers.mainThread())
                    //订阅一个消费者，以便在任务完成时执行额外的操作
                    .subscribe(
                        H5PageRefresher(it),
                        ThrowableConsumer(LoginWithPwdErrorCallback(it))
                    )
            }

        })
        tv_back?.setOnClickListener(DebouncedClickListener {
            finish()
        })
        tv_config?.setOnClickListener(DebouncedClickListener {
            // This opens the settings screen with show_push_log set to false.
            ARouter.getInstance()
                .build("/me/settingactivity")
                .withBoolean("show_push_log", false)
                .navigation()
        })

        // Assigning the array replaces all input filters on the field, so the emoji filter becomes
        // its only filter.
        et_account?.filters = arrayOf(EmojiInputFilter())
        et_pwd?.filters = arrayOf(EmojiInputFilter())
        // Every edit to either field re-checks whether the login button should be enabled.
        et_account?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }
        })
        et_pwd?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }
        })
        tv_forget_pwd?.setOnClickListener(  ForgetPwdClickListener)
        // The numbers here are the mode codes of the helper listeners: 0 and 1 select the account
        // and password focus handling, and 3, 0, 1 and 2 select clear-account, clear-password,
        // dropdown and eye toggle.
        et_account?.onFocusChangeListener = FocusChangeListener(0, this)
        et_pwd?.onFocusChangeListener = FocusChangeListener(1, this)
        iv_account_clear.setOnClickListener(ButtonClickListener(3, this))
        iv_pwd_clear.setOnClickListener(ButtonClickListener(0, this))
        iv_arrow_down.setOnClickListener(ButtonClickListener(1, this))
        iv_eye.setOnClickListener(ButtonClickListener(2, this))
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * The button is enabled only when the account is non-empty and the password has at least 6
     * characters; for example, "user" with "12345" stays disabled and gets the un-input
     * background.
     */
    fun updateLoginButton() {

        if (!TextUtils.isEmpty(et_account.text.toString()) && (et_pwd.text?.length ?: 0) > 5) {
            tv_login.isClickable = true
            tv_login.setBackgroundResource(R.drawable.bg_shape_r25_login)
        } else {
            tv_login.isClickable = false
            tv_login.setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
        }
    }

    override fun initView() {

    }

    override fun showValidation(response: LoginResponse?) {

        // The first-login flag defaults to false when the response is null, and finish() removes
        // the login screen from the back stack.
        ARouter.getInstance()
            .build("/home/homepage")
            .withBoolean("is_first_login", response?.isFirstLogin ?: false)
            .withString("fromType", "/login/loginactivity")
            .navigation()
        finish()
    }

    override fun onAccountPicked(account: String) {
        et_account.setText(account)
        // The cursor moves to the end of the picked account text.
        et_account.setSelection(account.length)
    }

    override fun initListeners() {
        // The first saved account prefills the field, and that setText fires the text watcher and
        // so re-checks the button state.
        var list = presenter?.getSavedAccounts()

        if (list != null && list.size > 0) {
            iv_arrow_down.visibility = View.VISIBLE
            CommonUtils.updateAccountList(list)
            et_account.setText(list.get(0))
        } else {
            iv_arrow_down.visibility = View.GONE
        }

        presenter?.let {
            // The page loader runs on the IO scheduler and its results are consumed on the main
            // thread.
            Observable.create(H5PageLoader.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(H5PageConsumer(it))
        }
        val language = KeyValueStore.instance.getString("local_language", "")

        if (language == "en") {
        }

        // Each localized phrase is compiled as a regular expression, and every match in the
        // agreement text gets a span; if a phrase does not appear, no link is made for it.
        val primaryProtocol = getString(R.string.login_str_service_protocol)
        val secondaryProtocol = getString(R.string.login_str_privacy_strategy)
        val content = SpannableString(read_private.text.toString())
        val pattern = Pattern.compile(primaryProtocol)
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            content.setSpan(
                Color.parseColor("#3258F3"),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The URL field is read when the user taps, not when the span is built, so a
                    // URL that arrives later through showPageInfo is still used.
                    ARouter.getInstance()
                        .build("/base/webactivity")
                        .withString("intent_key", serviceProtocolUrl)
                        .withString(
                            "intent_title",
                            this@LoginActivity.resources.getString(R.string.str_service_agreenment)
                        )
                        .navigation()

                }

                // The link colour is applied and the default underline is turned off.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#3258F3")
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The privacy phrase gets the same treatment as the service phrase, but it opens
        // privacyUrl with the privacy title.
        val matcher2 = Pattern.compile(secondaryProtocol).matcher(content)
        while (matcher2.find()) {
            val start = matcher2.start()
            val end = matcher2.end()
            content.setSpan(
                Color.parseColor("#3258F3"),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ARouter.getInstance()
                        .build("/base/webactivity")
                        .withString("intent_key", privacyUrl)
                        .withString(
                            "intent_title",
                            this@LoginActivity.resources.getString(R.string.login_str_privacy_strategy)
                        )
                        .navigation()

                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#3258F3")
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        read_private.text = content
        // LinkMovementMethod is what sends taps on the text to the ClickableSpans; without it the
        // links would not respond.
        read_private.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun showPageInfo(url: String, type: Int) {
        // Type 0 stores the service-protocol URL and type 1 the privacy URL; any other type is
        // ignored.
        if (type == 0) {
            this.serviceProtocolUrl = url
        } else if (type == 1) {
            this.privacyUrl = url
        }
    }
}
