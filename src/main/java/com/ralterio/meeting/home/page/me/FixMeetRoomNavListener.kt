package com.ralterio.meeting.home.page.me

import android.view.View

import com.ralterio.meeting.home.R

import com.alibaba.android.arouter.launcher.ARouter

class FixMeetRoomNavListener(
    private val kind: Int,
    private val activity: FixMeetRoomActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Back closes at once, with no fast-click check.
            0 -> {
                activity.finish()
            }
            1 -> {
                if (activity.isFastClick()) return
                // Opens the web page with instructionsUrl as its address and the localized
                // instructions title.
                ARouter.getInstance()
                    .build("/base/webactivity")
                    .withString("intent_key", activity.instructionsUrl)
                    .withString("intent_title", activity.resources.getString(R.string.home_str_instructions))
                    .navigation()
            }
            else -> {
                // Any kind other than 0 or 1 throws on click.
                throw NullPointerException()
            }
        }
    }

}
