package com.ralterio.meeting.meeting.room.mode

import android.view.View

/**
 * Shared single instance whose click has no effect.
 * Shared no-op listener; setting it makes a view clickable without any action.
 */
object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No operation
        // 啥都不干
    }
}
