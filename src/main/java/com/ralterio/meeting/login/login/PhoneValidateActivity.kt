/*
 * Phone verification screen: the user types a phone number, requests a code, types the code and
 * submits. ClearIconFocusListener, ClearTextClickListener and ValidateClickListener look up this
 * activity's views by id and call back into it. ValidateClickListener casts the presenter to
 * PhoneValidatePresenter. showErrorCode handles a result code, starting a countdown on the
 * get-code button when it is a success. showToast returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.ralterio.meeting.login.login

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import app.common.CountDownTextTimer
import app.common.ToastUtil
import app.login.account.PhoneValidatePresenter
import app.login.account.VerifyView
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.login.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField

@Route(path = "/login/PhoneValidateActivity")
class PhoneValidateActivity : BaseActivity<VerifyView, BasePresenter<VerifyView>>(), VerifyView {
    /**
     * Countdown on the get-code button; at most one is held here, replaced on each success code
     * and cancelled in onDestroy.
     */
    var countDownTimer: CountDownTextTimer? = null

    /**
     * Filled from the "visitorAccount" intent extra and sent along with the phone number and code
     * when validating.
     */
    @Autowired(name = "visitorAccount")
    @JvmField
    var visitorAccount = ""
    override fun getLayoutId(): Int = R.layout.activity_phone_validate

    override fun initView() {

    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        // Type 0 listeners act on the phone-number views and type 1 listeners on the validate-code
        // views, matching the ids those listeners look up.
        findViewById<EmojiEditText>(R.id.edt_phone_number)
            .onFocusChangeListener = ClearIconFocusListener(0, this)
        findViewById<EmojiEditText>(R.id.edt_validate_code)
            .onFocusChangeListener = ClearIconFocusListener(1, this)
        findViewById<ImageView>(R.id.iv_phone_number_clear).setOnClickListener(ClearTextClickListener(0, this))
        findViewById<ImageView>(R.id.iv_validate_code_clear).setOnClickListener(ClearTextClickListener(1, this))
        // shared by both watchers to decide the validate button background
        var isNumberEmpty = true
        // Both flags start true, so editing one field alone keeps the uninput background; the
        // button switches to the filled one only once both fields are non-empty.
        var isCodeEmpty = true
        findViewById<EmojiEditText>(R.id.edt_phone_number).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The flag is recomputed from the field's full text, so clearing it with the clear
                // icon flips it back to empty. For example, phone "138" with code "" keeps the
                // uninput background, and typing code "1" switches to bg_shape_r25_login.
                isNumberEmpty = findViewById<EmojiEditText>(R.id.edt_phone_number).text.toString().isEmpty()
                if (isNumberEmpty || isCodeEmpty)
                    findViewById<TextView>(R.id.tv_validate)
                        .setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
                else
                    findViewById<TextView>(R.id.tv_validate)
                        .setBackgroundResource(R.drawable.bg_shape_r25_login)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EmojiEditText>(R.id.edt_validate_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Mirrors the phone watcher: this one updates only the code flag and reads the
                // phone flag as that watcher last set it.
                isCodeEmpty = findViewById<EmojiEditText>(R.id.edt_validate_code).text.toString().isEmpty()
                if (isCodeEmpty || isNumberEmpty)
                    findViewById<TextView>(R.id.tv_validate)
                        .setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
                else
                    findViewById<TextView>(R.id.tv_validate)
                        .setBackgroundResource(R.drawable.bg_shape_r25_login)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * ValidateClickListener types 0, 1 and 2 mean request code, submit and close; the direct-login
     * link uses the shared singleton.
     */
    override fun initListeners() {
        findViewById<TextView>(R.id.tv_get_validate_code)
            .setOnClickListener(ValidateClickListener(0, this@PhoneValidateActivity))
        findViewById<TextView>(R.id.tv_validate)
            .setOnClickListener(ValidateClickListener(1, this@PhoneValidateActivity))
        findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener(ValidateClickListener(2, this@PhoneValidateActivity))
        findViewById<TextView>(R.id.tv_login_direct).setOnClickListener(LoginDirectClickListener)
    }

    override fun showErrorCode(code: Int) {
        // On success the previous timer is cancelled before the new one is built, so an earlier
        // countdown does not keep driving the same button. The new timer gets 60 * 1000 ms and
        // 1000 ms plus label and colour resources, and is started.
        if (code == SudiErrorCode.SUCCESS.value()) {
            ToastUtil.showToast(getString(R.string.login_str_send_sucucess))
            countDownTimer?.cancel()
            countDownTimer = CountDownTextTimer(
                this,
                findViewById(R.id.tv_get_validate_code),
                60 * 1000L,
                1000L,
                R.string.login_str_get_validate_code,
                R.string.login_str_send_agin_timer,
                R.color.color_3B5BEA,
                R.color.color_9595A7,
                true
            )
            countDownTimer?.start()
        } else {
            // Any other code is turned into message text by JNISudiNetProtocol.codeToMsg and
            // toasted.
            ToastUtil.showToast(JNISudiNetProtocol.codeToMsg(code))
        }

    }

    override fun createPresenter(): BasePresenter<VerifyView>? {
        return PhoneValidatePresenter()
    }

    /**
     * The timer was given this activity when it was built, so it is cancelled and the reference
     * dropped before destruction.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    /**
     * Ignores its argument: it toasts the validate-success string, returns RESULT_OK with
     * verify_code set to true, and finishes.
     */
    override fun showToast(code: String) {
        ToastUtil.showToast(getString(R.string.login_str_validate_success))
        val intent = Intent()
        intent.putExtra("verify_code", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
