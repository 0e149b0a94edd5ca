package com.ralterio.meeting.meeting.room.mode

import android.view.View

/**
 * Shared no-op listener; setting it makes a view clickable without any action.
 */
internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // 啥都不干
    }
}
