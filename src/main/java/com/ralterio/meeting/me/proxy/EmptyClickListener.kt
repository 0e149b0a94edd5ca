/*
 * No-op click listener, passed as the cancel action of the proxy confirm dialog.
 */
package com.ralterio.meeting.me.proxy

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }

}
