/*
 * Checked-change listener for the proxy switch that takes no action in any case.
 */
package com.ralterio.meeting.me.proxy

import android.widget.CompoundButton

object ProxyCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!buttonView.isPressed) {
            // Checked-state changes are not handled here
        }
    }
}
