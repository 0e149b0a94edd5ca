/*
 * Shared click listener whose onClick ignores every click it receives.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View

object NoopClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
