/*
 * Routes a click through ARouter to /me/cancelAccountActivity; it holds no state, so one shared
 * instance serves every view.
 */
package com.ralterio.meeting.me.personinfo

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object CancelAccountNavListener : View.OnClickListener {
    override fun onClick(view: View) {
        ARouter.getInstance().build("/me/cancelAccountActivity").navigation()
    }
}
