/*
 * Navigates through ARouter to the fixed route path each time it is invoked.
 */
package com.sellavo.video.meeting.room.mode

import com.alibaba.android.arouter.launcher.ARouter

internal object MeetingSettingsAction : () -> Unit {

    override fun invoke() {
        ARouter.getInstance().build("/meet/meetingroomsettingactivity").navigation()
    }
}
