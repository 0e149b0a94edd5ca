/*
 * Click listener that does nothing; confirmExit uses it for cancel.
 */
package com.ralterio.meeting.meeting.reservation

import android.view.View

val NoOpClickListener = object : View.OnClickListener {
     override fun onClick(v: View?) { }
}
