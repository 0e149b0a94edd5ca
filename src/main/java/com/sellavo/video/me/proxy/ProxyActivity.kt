/*
 * Edits the proxy settings kept in PrefsHelper and applies them to MeetingManager.streamSettings.
 * The three fields are read from preferences when the activity is built and fill the views in
 * initListeners. The switch shows or hides the input group, and switching it off is saved and
 * applied at once. The button writes all values, enables the proxy, then ends the session and
 * opens the login screen.
 */
package com.sellavo.video.me.proxy

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.video.feature.me.proxy.ProxyPresenter
import app.video.feature.base.util.AccountHelper
import app.video.feature.base.util.PrefsHelper
import app.video.feature.base.mvp.BasePresenter
import app.router.core.api.launcher.ArouterHolder
import app.statusbar.style.StatusBarHelper
import app.meeting.proxy.MeetingManager
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R

@Route(path = "/me/proxyactivity")
class ProxyActivity : BaseActivity() {
    /**
     * These are a snapshot taken at construction, and later edits in the text boxes do not update
     * proxyAddress or proxyPort.
     */
    var proxyOpen: Boolean = PrefsHelper.get("is_proxy_open")
    var proxyAddress: String? = PrefsHelper.get("proxy_address", "")
    var proxyPort: String? = PrefsHelper.get("proxy_port", "")

    override fun createPresenter(): BasePresenter<*> {
        return ProxyPresenter()
    }

    override fun initViews() {

    }

    override fun initListeners() {
        findViewById<Switch>(R.id.switch_agency).isChecked = proxyOpen
        findViewById<Group>(R.id.group_agency).visibility = if (proxyOpen) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.et_input_url).setText(proxyAddress)
        findViewById<EditText>(R.id.et_input_https_port).setText(proxyPort)
        findViewById<Switch>(R.id.switch_agency).setOnCheckedChangeListener { view, open ->
            proxyOpen = open
            findViewById<Group>(R.id.group_agency).visibility = if (open) View.VISIBLE else View.GONE
            // Turning the switch on only reveals the inputs, and nothing is stored until the
            // button is pressed. An empty stored port is passed as 0.
            if (!open) {
                PrefsHelper.put("is_proxy_open", proxyOpen)
                MeetingManager.streamSettings
                    .configure(false, proxyAddress, if (proxyPort.isNullOrEmpty()) 0 else Integer.parseInt(proxyPort))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agency_setting
    }

    override fun injectView() {
        val immersionBar = StatusBarHelper.with(this)
        immersionBar.setDarkFont(true, 0.2f);
        immersionBar.configure();
        immersionBar.apply();
        findViewById<Button>(R.id.btn_change).setOnClickListener {
            val url = findViewById<EditText>(R.id.et_input_url).text.toString()
            val address = url.trim()
            val port = findViewById<EditText>(R.id.et_input_https_port).text.toString()
            val portText = port.trim()
            // Both inputs are trimmed first, so " 8080 " becomes 8080, while blank input returns
            // without saving anything.
            if (address.isEmpty() || portText.isEmpty()) {
                return@setOnClickListener
            }
            val portNumber = portText.toIntOrNull() ?: return@setOnClickListener
            PrefsHelper.put("is_proxy_open", proxyOpen)
            PrefsHelper.put("proxy_address", address)
            PrefsHelper.put("proxy_port", portText)
            // The trimmed port text is parsed above; if it is not a valid integer, nothing is saved.
            MeetingManager.streamSettings
                .configure(true, address, portNumber)
            // Saving ends the current session. The native logout runs first, then the stored token
            // and the account store are cleared before the login screen opens.
            JNISudiNetProtocol.logout()
            PrefsHelper.put("login_token", "")
            AccountHelper.instance.store.clear()
            ArouterHolder.get().build("/login/loginactivity").navigation()
        }
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            finish()
        }
    }
}
