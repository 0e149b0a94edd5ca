/*
 * Confirm action of the proxy dialog. It flips proxyEnabled, shows the new value on the switch,
 * stores it and applies it to the RTC engine. When a login token is stored, it then logs the user
 * out on the main scope.
 */
package com.ralterio.meeting.me.proxy

import android.view.View
import android.widget.Switch

import com.ralterio.meeting.me.R

import app.common.KeyValueStore
import app.rtc.RtcEngine

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ProxyToggleListener constructor(val owner: ProxyStatusDialogListener) :
    View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.proxyEnabled = !owner.activity.proxyEnabled

        val mSwitchAgency = owner.activity.findViewById<Switch>(R.id.switch_agency)
        mSwitchAgency.isChecked = owner.activity.proxyEnabled

        KeyValueStore.instance.putBoolean("is_proxy_open", owner.activity.proxyEnabled)

        RtcEngine.getInstance().setProxyServer(
            owner.activity.proxyEnabled,
            owner.activity.proxyAddress,
            if (owner.activity.proxyPort.isEmpty()) 0
            else owner.activity.proxyPort.toInt(),
            ProxyEmptyCallback()
        )
        // Runs only when login_token is not empty; logoutAfterProxyChange clears the token on
        // success.
        if (KeyValueStore.instance.getString("login_token", "").isNotEmpty()) {
            MainScope()
                .launch {
                    logoutAfterProxyChange(this@ProxyToggleListener)
                }
        }
    }
}
