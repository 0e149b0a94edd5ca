/*
 * Shows the proxy on/off switch and the entry to the proxy editor. The switch's own listener does
 * nothing. A transparent image opens a confirm dialog through ProxyStatusDialogListener, and its
 * confirm action flips proxyEnabled, updates the switch, stores the flag and applies the proxy.
 * The edit page opens only while proxyEnabled is false.
 */
package com.ralterio.meeting.me.proxy

import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R

import app.common.KeyValueStore
import com.gyf.immersionbar.ImmersionBar
import e.a.a.a.profile.ProfilePasswordPresenter

@Route(path = "/me/proxyactivity")
class ProxyActivity : BaseActivity<BaseView, ProfilePasswordPresenter>() {

    /**
     * Read once at creation, and ProxyToggleListener changes it in place. The address and port
     * below are read only here, when the instance is built.
     */
    var proxyEnabled = KeyValueStore.instance.getBoolean("is_proxy_open", false)

    var proxyAddress = KeyValueStore.instance.getString("proxy_address", "")

    var proxyPort = KeyValueStore.instance.getString("proxy_port", "")

    override fun initListeners() {
        val mSwitchAgency = findViewById<Switch>(R.id.switch_agency)
        mSwitchAgency.isChecked = proxyEnabled

        // The switch's state is set from this image's confirm dialog, not from the switch's own
        // checked listener.
        findViewById<ImageView>(R.id.iv_transparent_switch_bg).setOnClickListener(ProxyStatusDialogListener(this))
        findViewById<Switch>(R.id.switch_agency).setOnCheckedChangeListener(ProxyCheckedListener)


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agency_setting
    }

    override fun initData() {
        //状态栏透明和间距处理
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        // Kind 0 closes the screen, and kind 1 opens the edit page.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ProxyClickListener(0, this))
        findViewById<TextView>(R.id.tv_modify_agency).setOnClickListener(ProxyClickListener(1, this));

    }

    override fun initView() {
        
    }

    override fun createPresenter(): ProfilePasswordPresenter {
        return ProfilePasswordPresenter()
    }
}
