/*
 * Opens the confirm dialog for switching the proxy, and the action word depends on the current
 * state.
 */
package com.ralterio.meeting.me.proxy

import android.view.View

import com.ralterio.meeting.me.R

import app.common.DialogHelper

class ProxyStatusDialogListener constructor(val activity: ProxyActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val status: String
        // proxyEnabled false gives the turn-on string and true gives turn-off. The same word fills
        // both slots of the tip and labels the confirm button, whose click runs
        // ProxyToggleListener.
        if (!activity.proxyEnabled) status = activity.getString(R.string.me_str_turn_on)
        else status = activity.getString(R.string.me_str_turn_off)

        val detail = activity.getString(R.string.me_str_turn_on_proxy_dialog_tip, status, status)
        DialogHelper.showConfirmDialog(
            activity, detail,
            activity.getString(R.string.str_cancel), EmptyClickListener, status, ProxyToggleListener(this),
            false, ""
        )
    }
}
