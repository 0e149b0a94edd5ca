package com.ralterio.meeting.meeting.room.mode

import android.view.View

/**
 * Shared single instance whose click has no effect.
 */
object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No operation
    }
}
