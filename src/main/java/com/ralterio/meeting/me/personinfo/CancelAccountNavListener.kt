package com.ralterio.meeting.me.personinfo

import android.view.View
import e.c.a.a.a

/**
 * One shared instance serves every click, so it must hold no per-screen state.
 */
object CancelAccountNavListener : View.OnClickListener {
    override fun onClick(view: View) {
        a.b("/me/cancelAccountActivity")
    }
}
