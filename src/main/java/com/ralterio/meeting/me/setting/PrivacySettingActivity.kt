/*
 * Shows the privacy settings screen, whose only actions are going back and opening this app's
 * system settings page through ActivityUtil.openSettings. initView and initListeners are left
 * empty, so all setup happens in initData.
 */
package com.ralterio.meeting.me.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import app.common.ActivityUtil
import e.a.a.a.settings.SettingsPresenter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_privacy_setting.*

@Route(path = "/me/PrivacySettingActivity")
class PrivacySettingActivity : BaseActivity<BaseView, SettingsPresenter>(){
    override fun getLayoutId() = R.layout.activity_privacy_setting

    override fun initView() {

    }

    override fun initListeners() {

    }

    // This screen makes no presenter calls. Its only actions are going back and opening the
    // app's system settings, where its permissions are managed.
    override fun initData() {
        // Dark status bar icons on a transparent bar; the settings are applied by the final init
        // call.
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0.0f)
        statusBar.transparentStatusBar()
        statusBar.init()
        iv_back.setOnClickListener {
            finish()
        }
        tv_privacy.setOnClickListener {
            ActivityUtil.openSettings(this)
        }

    }


    override fun createPresenter(): SettingsPresenter {
        return SettingsPresenter()
    }
}
