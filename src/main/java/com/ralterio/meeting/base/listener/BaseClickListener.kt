package com.ralterio.meeting.base.listener

import android.view.View

/**
 * A click listener that does nothing; setting it makes a view take the taps meant for what lies
 * beneath it.
 */
open class BaseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
