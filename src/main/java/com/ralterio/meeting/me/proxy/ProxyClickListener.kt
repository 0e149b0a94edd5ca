/*
 * Handles the back and modify buttons of ProxyActivity, choosing the action by kind.
 */
package com.ralterio.meeting.me.proxy

import android.view.View

import com.ralterio.meeting.me.R

import com.alibaba.android.arouter.launcher.ARouter

class ProxyClickListener(
    private val kind: Int,
    private val activity: ProxyActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                // The address and port can be edited only while the proxy is off; while it is on,
                // the close-proxy tip string is shown as a toast.
                if (activity.proxyEnabled) {
                    val closeProxy = activity.getString(R.string.me_str_close_proxy_tips)
                    activity.showToastMessage(closeProxy)
                } else {
                    ARouter.getInstance().build("/me/ModifyProxyActivity").navigation()
                }
            }
            else -> throw NullPointerException()
        }
    }

}
