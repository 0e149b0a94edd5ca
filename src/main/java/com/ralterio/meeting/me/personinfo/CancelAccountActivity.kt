/*
 * Account-cancellation screen built as a LogoutView. ActionClickListener drives
 * CancelAccountPresenter, which calls back into showErrorCode after a code request and into
 * showLogout or showToast after a cancel request. A successful code request starts a countdown on
 * the get-code button. A successful cancel clears the stored token and returns to the first-page
 * route.
 */
package com.ralterio.meeting.me.personinfo

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.ActivityStack
import app.common.CountDownTextTimer
import app.common.KeyValueStore
import app.ui.BaseView
import logout.LogoutView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/me/cancelAccountActivity")
class CancelAccountActivity : BaseActivity<LogoutView, CancelAccountPresenter>(), LogoutView {

    private var countDownTimer:CountDownTextTimer? = null
    /**
     * Read once when the activity is constructed. onStart and the cancel request both use this
     * copy, so a number stored later is not seen until the screen is recreated.
     */
    var phone = KeyValueStore.instance.getString("phone", "")

    override fun getLayoutId(): Int = R.layout.activity_cancel_account

    override fun initData() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0f)
            transparentStatusBar()
            init()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        val phoneText = getString(R.string.me_str_phone, phone)
        findViewById<TextView>(R.id.tv_phone_num).text = phoneText
    }

    override fun createPresenter(): CancelAccountPresenter = CancelAccountPresenter()

    override fun initView() {
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.base_str_cancel_account)

        // The indices select the action in ActionClickListener: 0 requests a code and 1 submits
        // the cancellation.
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(ActionClickListener(0, this))
        findViewById<TextView>(R.id.tv_confirm_apply_cancel).setOnClickListener(ActionClickListener(1, this))
        findViewById<EditText>(R.id.edt_input_code).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This changes only the button's look. For example, "  " makes the button red, but the
            // click handler trims the text and sends nothing.
            override fun afterTextChanged(s: Editable?) {
                val code = findViewById<EditText>(R.id.edt_input_code).text.toString()
                if (code.isNotEmpty()){
                    findViewById<TextView>(R.id.tv_confirm_apply_cancel).setBackgroundResource(R.drawable.shape_r26_red)
                } else {
                    findViewById<TextView>(R.id.tv_confirm_apply_cancel).setBackgroundResource(R.drawable.shape_r26_red_alpha30)
                }
            }
        })
    }

    override fun showLogout() {
        //退出
        KeyValueStore.instance.putString("login_token", "")  //退出登录清除token字段值即可


        // LogisticsCenter.completion fills the postcard's destination class from the route table.
        // That class is passed to finishUntil, and the next line then opens the same route with
        // dialog set to 2.
        ActivityStack.InstanceHolder.INSTANCE.finishUntil(ARouter.getInstance().build("/login/MeetingFirstPageActivity").also { LogisticsCenter.completion(it) }.destination)
        ARouter.getInstance().build("/login/MeetingFirstPageActivity").withInt("dialog", 2).navigation()

    }

    override fun showErrorCode(code: Int) {
        // Called with the result of getValidateCode. On success, a 60 * 1000 ms countdown ticking
        // every 1000 ms gives 60 ticks on the get-code text.
        if (code == SudiErrorCode.SUCCESS.value()) {
            showToastMessage(getString(R.string.base_str_send_code_success))
            // Any earlier timer is cancelled first, so two countdowns never write to the same
            // TextView.
            countDownTimer?.cancel()
            countDownTimer =
                    CountDownTextTimer(this, findViewById<TextView>(R.id.tv_get_code), 60 * 1000L, 1000L, R.string.base_str_get_code, R.string.base_str_count_down_second, R.color.color_FAA750, R.color.color_9595A7, false)
            countDownTimer?.start()
        } else {
            // Any non-success code goes to the base activity's showToast.
            showToast(code)
        }
    }

    override fun onDestroy() {
        // The timer holds this activity and the get-code TextView, so it is stopped and released
        // before the activity is torn down.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

}
