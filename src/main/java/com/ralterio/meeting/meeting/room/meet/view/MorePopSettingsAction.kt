package com.ralterio.meeting.meeting.room.meet.view

import com.alibaba.android.arouter.launcher.ARouter

/**
 * "Open meeting settings page" action for the more popup.
 */
internal object MorePopSettingsAction : () -> Unit {

    override fun invoke() {
        // The string must match the route registered for the settings page.
        ARouter.getInstance().build("/meet/meetingroomsettingactivity").navigation()
    }
}
