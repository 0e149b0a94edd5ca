/*
 * Handles the save and cancel buttons of ModifyProxyActivity, choosing the action by kind.
 */
package com.ralterio.meeting.me.proxy

import android.view.View

import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R

import app.common.KeyValueStore

class ModifyProxyClickListener(
    private val kind: Int,
    private val activity: ModifyProxyActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val etInputUrl = activity.findViewById<EmojiEditText>(R.id.et_input_url)
                // Trimmed, so " abc " is stored as "abc" and an entry of only spaces becomes
                // empty.
                val proxyAddress = etInputUrl.text.toString().trim()

                val etInputHttpsPort = activity.findViewById<EmojiEditText>(R.id.et_input_https_port)
                // ProxyToggleListener later sends an empty port to the proxy setter as 0.
                val proxyPort = etInputHttpsPort.text.toString().trim()

                // Writes back the activity's current flag, so saving never turns the proxy on or
                // off.
                KeyValueStore.instance.putBoolean("is_proxy_open", activity.proxyEnabled)
                KeyValueStore.instance.putString("proxy_address", proxyAddress)
                KeyValueStore.instance.putString("proxy_port", proxyPort)
                activity.finish()
            }
            1 -> activity.finish()
            else -> throw NullPointerException()
        }
    }

}
