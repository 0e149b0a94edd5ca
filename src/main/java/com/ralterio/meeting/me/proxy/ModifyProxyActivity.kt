/*
 * Edits the proxy address and port. When the screen opens, the stored values fill two inputs, and
 * ModifyProxyClickListener saves or discards them. The three fields are read from KeyValueStore
 * once, when the instance is created. When saving, the listener reads proxyEnabled from this
 * activity.
 */
package com.ralterio.meeting.me.proxy

import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R

import app.common.KeyValueStore
import com.gyf.immersionbar.ImmersionBar
import e.a.a.a.profile.ProfileEditPresenter

@Route(path = "/me/ModifyProxyActivity")
class ModifyProxyActivity : BaseActivity<BaseView, ProfileEditPresenter>() {

    /**
     * Never changed on this screen, so saving writes the flag back with the same value it had.
     */
    var proxyEnabled = KeyValueStore.instance.getBoolean("is_proxy_open", false)

    var proxyAddress = KeyValueStore.instance.getString("proxy_address", "")

    var proxyPort = KeyValueStore.instance.getString("proxy_port", "")

    override fun initListeners() {
        findViewById<EmojiEditText>(R.id.et_input_url).setText(proxyAddress)
        findViewById<EmojiEditText>(R.id.et_input_https_port).setText(proxyPort)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_agency_setting
    }

    override fun initData() {
        //状态栏透明和间距处理
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        // Kind 0 saves and closes the screen, and kind 1 only closes it.
        findViewById<TextView>(R.id.tv_save_settings).setOnClickListener(ModifyProxyClickListener(0, this))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(ModifyProxyClickListener(1, this));

    }

    override fun initView() {


    }

    override fun createPresenter(): ProfileEditPresenter {
        return ProfileEditPresenter()
    }
}
