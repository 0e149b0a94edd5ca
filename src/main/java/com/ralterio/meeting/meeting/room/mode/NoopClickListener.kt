/*
 * Singleton click listener whose click does nothing, for places that need a listener.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View

object NoopClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No operation
    }
}
