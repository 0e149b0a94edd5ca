/*
 * Shows the account-cancellation prompt screen. initData sets a transparent status bar with dark
 * icons, wires back to finish, and wires the apply button to CancelAccountNavListener, which
 * routes on to /me/cancelAccountActivity. initListeners fills in the title and an account line
 * built from the stored phone. It then colours every occurrence of a marked phrase in two prompt
 * texts red. The screen keeps no state of its own between these steps.
 */
package com.ralterio.meeting.me.personinfo

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import app.common.KeyValueStore
import logout.ClearPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import com.gyf.immersionbar.ImmersionBar
import java.util.regex.Pattern

/**
 * 注销账号提示页面
 */
@Route(path = "/me/cancelAccountPromptActivity")
class CancelAccountPromptActivity : BaseActivity<BaseView, ClearPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_account_prompt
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
        //3.下一步
        findViewById<TextView>(R.id.tv_apply_cancel_account)
                .setOnClickListener(CancelAccountNavListener)
    }

    override fun initListeners() {
        //1.拼凑提示字符串
        val promptSpannable = SpannableString(
                findViewById<TextView>(R.id.tv_cancel_account_prompt).text)
        val promptMarkedText = getString(R.string.base_str_account_cancel_marked_protocol)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.base_str_cancel_account)
        var acountUnion = getString(R.string.me_str_canceled_account, KeyValueStore.instance.getString("phone", ""))
        findViewById<TextView>(R.id.tv_cancel_account).text = acountUnion
        // The marked string is compiled as a regular expression, so any regex metacharacters in it
        // are interpreted; each non-overlapping match gets its own red span, and no match leaves
        // the text uncoloured.
        Pattern.compile(promptMarkedText).matcher(promptSpannable).also {
            while (it.find()) {
                val start = it.start()
                val end = it.end()
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match out of
                // the colour.
                promptSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_FF0121)),
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        findViewById<TextView>(R.id.tv_cancel_account_prompt).text = promptSpannable

        //2.下一步要填写的申请字符串
        val applyToCancel = SpannableString(
                getString(R.string.me_str_apply_cancel_account_prompt))
        val applyToCancelHighLight = getString(R.string.me_str_apply_to_cancel)
        Pattern.compile(applyToCancelHighLight).matcher(applyToCancel).also {
            while (it.find()) {
                val start = it.start()
                val end = it.end()
                applyToCancel.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_FF0121)),
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        findViewById<TextView>(R.id.tv_apply_cancel_account_prompt).text = applyToCancel
    }

    override fun createPresenter(): ClearPresenter {
        return ClearPresenter()
    }
}
