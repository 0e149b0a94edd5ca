/*
 * Lets the user edit the meeting server host and its HTTP and HTTPS ports. The starting values
 * come from PrefsHelper when the activity object is created, and initListeners copies them into
 * the input fields. On save, the three inputs are checked and the ports parsed. The values are
 * then written into every non-proxy server entry of the shared JNIBasicInfo, stored back under the
 * same preference keys and handed to JNISudiNetProtocol.setParams, after which
 * ServerSettingSaveAction runs. The reset link only refills the fields with the defaults and saves
 * nothing.
 */
package com.sellavo.video.me.serversetting

import app.video.module.base.mvp.BasePresenter
import app.meeting.MeetingProtocol
import app.video.module.base.util.PrefsHelper
import app.video.module.base.util.checkInput
import app.video.module.base.util.showMessage
import app.video.module.me.serversetting.ServerSettingPresenter
import app.video.module.me.serversetting.ServerSettingResultHandler
import app.video.module.me.serversetting.ServerSettingSaveAction
import app.video.module.me.serversetting.ServerSettingView
import b.i.a.h_2
import cn.meldenia.netprotocol.JNIBasicInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R
import i.a.a.b.i_2
import i.a.a.f.a.a_4
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_server_setting.*
import lib.common.android.support.util.AvatarLoader

@Route(path = "/me/serversettingactivity")
class ServerSettingActivity : BaseActivity(), ServerSettingView {

    /**
     * These keys are the ones written on save, so the next time the screen opens it shows the
     * saved values; "server.example", 5000 and 443 are used only when nothing has been stored yet.
     */
    var serverHost: String =
        PrefsHelper.get("sp_host", "server.example")
    var httpPort: Int = PrefsHelper.get("sp_http", 5000)
    var httpsPort: Int = PrefsHelper.get("sp_https", 443)

    override fun createPresenter(): BasePresenter {
        return ServerSettingPresenter()
    }

    /**
     * Fills the fields from the values loaded at construction.
     */
    override fun initListeners() {
        et_input_url.setText(serverHost)
        et_input_http_port.setText(httpPort.toString())
        et_input_https_port.setText(httpsPort.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_server_setting
    }

    override fun initViews() {

    }

    override fun initData() {
        val immersionBar = h_2.e(this)
        immersionBar.a(true, 0.2f)
        immersionBar.f()
        immersionBar.c()
        /**
         * 保存设置
         */
        btn_change.setOnClickListener {
            // This local serverHost hides the property of the same name, so saving does not change
            // the property.
            val serverHost = checkInput(et_input_url, getString(R.string.str_error_input_url_null))
            if (serverHost != null) {
                // If checkInput returns null for either port, the click ends before anything is
                // written or persisted.
                val httpPort =
                    checkInput(et_input_http_port, getString(R.string.str_error_input_http_port))
                        ?: return@setOnClickListener
                val httpsPort =
                    checkInput(et_input_https_port, getString(R.string.str_error_input_https_port))
                        ?: return@setOnClickListener
                (presenter as ServerSettingPresenter?)?.apply {
                    // Parses the port text into integers, so "8080" becomes 8080.
                    val httpPortValue = httpPort.toInt()
                    val httpsPortValue = httpsPort.toInt()
                    // The shared object is changed in place, and the same instance is then passed
                    // to setParams.
                    val basicInfo = MeetingProtocol.getInstance().basicInfo.data as JNIBasicInfo
                    // only direct (non-proxy) servers take the new address
                    for (info in basicInfo.serverInfos) {
                        // Proxy entries keep their existing host and ports.
                        if (!info.isProxy) {
                            info.host = serverHost
                            info.httpPort = httpPortValue
                            info.httpsPort = httpsPortValue
                        }
                    }
                    // Terminal type, app version and MAC address are set again on every save,
                    // together with the addresses.
                    basicInfo.terminalType = 0
                    basicInfo.appVersion = "1.3.2(bebb7ae7)"
                    basicInfo.macAddr = AvatarLoader.getMacAddress(view?.getViewContext())
                    // Saved under the same keys the property initializers read.
                    PrefsHelper.put("sp_host", serverHost)
                    PrefsHelper.put("sp_http", httpPortValue)
                    PrefsHelper.put("sp_https", httpsPortValue)
                    // Both !! calls throw if the instance or netProtocol is null, so setParams is
                    // reached only when both exist.
                    MeetingProtocol.getInstance()!!
                    MeetingProtocol.netProtocol!!
                    JNISudiNetProtocol.setParams(basicInfo)
                }
                showMessage(getString(R.string.str_save_success))
                // The save action and its result handler run only when a presenter exists.
                if (presenter as ServerSettingPresenter? != null) {
                    i_2
                        .a(ServerSettingSaveAction)
                        .b(a_4)
                        .a(AndroidSchedulers.mainThread())
                        .a(ServerSettingResultHandler)

                }
            }
        }
        /**
         * 重新设置
         */
        tv_reset.setOnClickListener {
            // These values match the property defaults, but nothing is stored until btn_change is
            // pressed.
            et_input_url.setText("server.example")
            et_input_http_port.setText("5000")
            et_input_https_port.setText("443")
            et_input_url.requestFocus()
            // Puts the cursor at the end of the refilled host text.
            et_input_url.setSelection(et_input_url.text.length)
        }
        // Closes the screen without saving any edits.
        tv_title.setOnClickListener {
            finish()
        }
    }

}
