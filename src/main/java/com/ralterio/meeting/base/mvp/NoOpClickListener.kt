/*
 * Shared click listener that ignores clicks, used for dialog cancel buttons.
 */
package com.ralterio.meeting.base.mvp

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // No operation
    }
}
