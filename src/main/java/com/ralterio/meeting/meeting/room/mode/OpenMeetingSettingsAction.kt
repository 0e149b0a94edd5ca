/*
 * Singleton action that navigates through ARouter to the meeting room settings route, passing no
 * extras.
 */
package com.ralterio.meeting.meeting.room.mode

import com.alibaba.android.arouter.launcher.ARouter

internal object OpenMeetingSettingsAction : () -> Unit {
    override fun invoke() {
        ARouter.getInstance().build("/meet/meetingroomsettingactivity").navigation()
    }
}
