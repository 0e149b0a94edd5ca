/*
 * A click listener that ignores every click.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View

internal object ViewClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
