/*
 * Lets the user replace the stored phone number. It shows the current number and watches the two
 * inputs to dim or brighten the confirm button. Clicks go to two ChangePhoneClickListener
 * instances: action 0 confirms and action 1 requests a code. Those listeners call back into this
 * activity as the TokenView: showErrorCode receives the code-request result and onPhoneChanged
 * receives a successful change. The countDownTimer field is shared between showErrorCode, which
 * replaces it, and onDestroy, which cancels it.
 */
package com.ralterio.meeting.me.personinfo

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.CountDownTextTimer
import app.common.KeyValueStore
import logout.TokenView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.gyf.immersionbar.ImmersionBar

/**
 * 修改手机号页面
 */
@Route(path = "/me/changePhoneActivity")
class ChangePhoneActivity : BaseActivity<TokenView, ChangePhonePresenter>(), TokenView {

    /**
     * Read once when the activity is created. The same-number check in ChangePhoneClickListener
     * compares against this copy, not the value stored later in onPhoneChanged.
     */
    var phone = KeyValueStore.instance.getString("phone", "")
    /**
     * Null until the first successful code request; afterwards it holds the countdown that drives
     * tv_get_code.
     */
    var countDownTimer: CountDownTextTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone
    }

    override fun initView() {
    }

    override fun initData() {
        //1.沉浸式状态栏
        ImmersionBar.with(this).also {
            it.statusBarDarkFont(true, 0f)
            it.transparentStatusBar()
            it.init()
        }
        //2.返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initListeners() {
        //1.标题
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.me_str_change_phone)

        // Shows the number read when the activity was created.
        findViewById<TextView>(R.id.tv_phone_num).text = getString(R.string.me_str_phone,phone)
        //2.确认更换
        findViewById<TextView>(R.id.tv_confirm_change)
                .setOnClickListener(ChangePhoneClickListener(0,this))

        //3.获取验证码
        findViewById<TextView>(R.id.tv_get_code)
                .setOnClickListener(ChangePhoneClickListener(1,this))

        //4.输入框判断
        var phoneEdtEmpty = true
        var codeEdtEmpty = true
        findViewById<EditText>(R.id.edt_phone)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Length is measured without trimming, so a field holding only spaces
                        // counts as filled here even though the click handler treats it as empty.
                        phoneEdtEmpty = 0 == findViewById<EditText>(R.id.edt_phone)
                                .text.toString().length
                        if (phoneEdtEmpty || codeEdtEmpty) {
                            findViewById<TextView>(R.id.tv_confirm_change)
                                    .setBackgroundResource(R.drawable.bg_shape_r25_alpha30)
                        } else {
                            findViewById<TextView>(R.id.tv_confirm_change)
                                    .setBackgroundResource(R.drawable.bg_shape_r25)
                        }
                    }

                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                    }

                })
        findViewById<EditText>(R.id.edt_input_code)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Mirrors the phone watcher: it updates its own flag, then re-evaluates
                        // both flags together.
                        codeEdtEmpty = 0 == findViewById<EditText>(R.id.edt_input_code)
                                .text.toString().length
                        if (phoneEdtEmpty || codeEdtEmpty) {
                            findViewById<TextView>(R.id.tv_confirm_change)
                                    .setBackgroundResource(R.drawable.bg_shape_r25_alpha30)
                        } else {
                            findViewById<TextView>(R.id.tv_confirm_change)
                                    .setBackgroundResource(R.drawable.bg_shape_r25)
                        }
                    }

                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                    }
                })
    }

    override fun createPresenter(): ChangePhonePresenter {
        return ChangePhonePresenter()
    }

    /**
     * Called by the confirm listener after SUCCESS; a null number skips the store update, but the
     * toast and finish still happen.
     */
    override fun onPhoneChanged(newPhone: String?) {
        newPhone?.let {
            KeyValueStore.instance.putString("phone", newPhone)
        }
        showToastMessage(getString(R.string.me_str_change_phone_success))
        finish()
    }

    /**
     * Receives the result of a code request; only SUCCESS starts the countdown, and any other code
     * is passed to showToast.
     */
    override fun showErrorCode(errCode: Int) {
        if (errCode == SudiErrorCode.SUCCESS.value()){
            showToastMessage(getString(R.string.base_str_send_code_success))
            //开始倒计时
            countDownTimer?.cancel()
            countDownTimer = CountDownTextTimer(this,findViewById<TextView>(R.id.tv_get_code),60*1000L,1000,
                R.string.base_str_get_code,R.string.base_str_count_down_second,
                R.color.color_FAA750,R.color.color_9595A7,false)
            countDownTimer?.start()
        }else{
            showToast(errCode)
        }
    }

    override fun onDestroy() {
        // Cancels any running countdown so it stops updating tv_get_code once the activity is
        // destroyed; a null timer means no code was sent successfully.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
