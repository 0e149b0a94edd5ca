/*
 * Click listener that ignores every click, shared as one stateless object.
 */
package com.ralterio.meeting.home.page.meeting

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
