/*
 * Account screen. initData styles the status bar and wires the back, change-phone and
 * cancel-account rows. onStart redraws the phone line each time the screen becomes visible, so a
 * number stored elsewhere shows when the user returns.
 */
package com.ralterio.meeting.me.personinfo

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.KeyValueStore
import app.ui.BaseView
import logout.ExitPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/me/accountActivity")
class AccountActivity : BaseActivity<BaseView, ExitPresenter>() {
    override fun getLayoutId(): Int = R.layout.activity_account

    override fun initData() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0f)
            transparentStatusBar()
            init()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Both listeners are shared NavigationClickListener instances that hold only an index.
        // Clicks open the change-phone and cancel-account-prompt routes.
        findViewById<ConstraintLayout>(R.id.constraint_change_phone).setOnClickListener(NavigationClickListener.changePhoneInstance)
        findViewById<ConstraintLayout>(R.id.constraint_cancel_phone).setOnClickListener(NavigationClickListener.cancelAccountInstance)

    }

    override fun onStart() {
        super.onStart()
        // Empty when no phone is stored. In that case the string resource is formatted with an
        // empty argument.
        val phone = KeyValueStore.instance.getString("phone", "")
        val phoneText = getString(R.string.me_str_phone, phone)
        findViewById<TextView>(R.id.tv_phone_num).text = phoneText
    }

    override fun createPresenter(): ExitPresenter = ExitPresenter()

    override fun initView() {
    }

    override fun initListeners() {
    }

}
