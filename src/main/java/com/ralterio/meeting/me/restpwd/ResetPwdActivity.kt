/*
 * Lets a user reset their password with an SMS code sent to the phone number stored on the device.
 * initData fills the phone field and wires three click handlers. The SMS button starts a 60-second
 * countdown and requests a code. The submit button checks the new password locally before sending
 * the reset request. The back icon closes the screen. Both requests run on the io scheduler and
 * deliver results on the main thread. The countdown sits in a field so a later tap can replace it
 * and onDestroy can cancel it.
 */
package com.ralterio.meeting.me.restpwd

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.core.LogisticsCenter

import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R
import e.a.a.a.register.RegisterPresenter
import e.a.a.a.register.RegisterResultHandler
import e.a.a.a.register.RegisterView
import e.a.a.a.register.ErrorMessageConsumer
import e.a.a.a.register.ResetPasswordObservable
import e.a.a.a.register.SmsCodeSubscriber
import app.common.ActivityStack
import app.common.CountDownTextTimer
import app.common.KeyValueStore
import app.common.ToastUtil
import app.avatar.AvatarLoader
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Other screens reach this one through this ARouter path.
 */
@Route(path = "/me/resetpwdactivity")
class ResetPwdActivity : BaseActivity<RegisterView, RegisterPresenter>(), RegisterView {
    /**
     * Stays null until the first SMS request passes validation, then is replaced on each later
     * one.
     */
    var countDownTimer: CountDownTextTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun initData() {
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0f)
        statusBar.transparentStatusBar()
        statusBar.init()
        val tv_login_phone = findViewById<TextView>(R.id.tv_login_phone)
        // Shows the number stored under "phone", or an empty string if none is saved. With an
        // empty field, the SMS button stops at the empty-account toast.
        tv_login_phone.text = KeyValueStore.instance.getString("phone", "")
        findViewById<TextView>(R.id.tv_room_setting)?.setOnClickListener {
            // These fields are read on each click, so the current input is always used.
            val code = findViewById<EmojiEditText>(R.id.reset_pwd_code).text.toString()
            val newPwd = findViewById<EmojiEditText>(R.id.reset_pwd_new).text.toString()
            val confirmPwd = findViewById<EmojiEditText>(R.id.reset_pwd_new_sure).text.toString()
            val phone = findViewById<TextView>(R.id.tv_login_phone).text.toString()
            AvatarLoader.hideKeyboard(findViewById<EmojiEditText>(R.id.reset_pwd_code), this)
            //新密码需为8-16位，且同时包含大写字母、小写字母和数字
            if (TextUtils.isEmpty(newPwd) || !Regex("^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])).{8,16}$").matches(newPwd)) {
                // Example: "Abcdefg1" passes, while "abcdefg1" (no capital) and any password of 17
                // or more characters land here.
                ToastUtil.showToast(resources?.getString(R.string.str_modify_pwd_error_format))
                return@setOnClickListener
            }
            // The comparison is exact, so a trailing space in only one field makes the passwords
            // differ.
            if (newPwd != confirmPwd) {
                ToastUtil.showToast(resources?.getString(R.string.str_modify_pwd_different))
                return@setOnClickListener
            }
            // Copying the presenter into a local val keeps the null check valid for the value
            // given to RegisterResultHandler. Without a presenter, nothing is sent and no message
            // is shown.
            val registerPresenter = presenter
            if (registerPresenter != null) {
                // ResetPasswordObservable runs only on subscription. subscribeOn keeps it off the
                // UI thread, and observeOn delivers the result where views may be touched.
                Observable.create(
                    ResetPasswordObservable(
                        phone,
                        code,
                        newPwd
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RegisterResultHandler(registerPresenter))
            }
        }
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            AvatarLoader.hideKeyboard(findViewById<EmojiEditText>(R.id.reset_pwd_code), this)
            finish()
        }
        findViewById<TextView>(R.id.tv_me_company).setOnClickListener {

            val tvPhone = findViewById<TextView>(R.id.tv_login_phone)
            val phone = tvPhone.text?.toString()
            // This checks the raw text, so a blank-but-not-empty value gets past here and is left
            // to isPhoneNumber.
            if (TextUtils.isEmpty(tvPhone.text)) {
                ToastUtil.showToast(resources.getString(R.string.str_error_account_null))
                return@setOnClickListener
            }
            if (!AvatarLoader.isPhoneNumber(phone.orEmpty())) {
                ToastUtil.showToast(resources.getString(R.string.str_error_phone_is_error))
                return@setOnClickListener
            }
            // Cancelling first means two timers never drive the same button after repeated taps.
            countDownTimer?.cancel()
            // A total of 60 * 1000 ms in 1000 ms steps gives 60 ticks shown on the tapped button.
            // The string and color resources style its text while counting and after.
            countDownTimer = CountDownTextTimer(
                this,
                findViewById(R.id.tv_me_company),
                60 * 1000L,
                1000L,
                R.string.str_reget,
                R.string.str_count_down_get,
                R.color.color_3B5BEA,
                R.color.color_4C4C5A,
                false
            )
            countDownTimer?.start()
            // The countdown is already running before this check. Failures of the code request go
            // to ErrorMessageConsumer.
            if (presenter != null) {
                Observable.create(
                    SmsCodeSubscriber(
                        phone
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ErrorMessageConsumer.INSTANCE)
            }
        }
        //密码输入以密文显示
        findViewById<EmojiEditText>(R.id.reset_pwd_new).transformationMethod =
            PasswordTransformationMethod.getInstance()
        findViewById<EmojiEditText>(R.id.edt_confirm_pwd).transformationMethod =
            PasswordTransformationMethod.getInstance()
    }

    override fun initListeners() {
    }

    override fun initView() {
    }

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    /**
     * This is the RegisterView callback for a successful reset.
     */
    override fun onRegisterSuccess() {
        ToastUtil.showToast("密码重置成功，重新登录")
        val loginPostcard = ARouter.getInstance().build("/login/MeetingFirstPageActivity")
        // completion resolves the route so the postcard's destination class is filled in.
        // finishUntil needs that class.
        LogisticsCenter.completion(loginPostcard)
        ActivityStack.InstanceHolder.INSTANCE.finishUntil(loginPostcard.destination)
        // A new postcard is built for the actual navigation.
        ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown, which holds this activity and its button, so it does not keep
        // ticking after the screen is destroyed.
        countDownTimer?.cancel()
    }
}
