package com.ralterio.meeting.meeting.room.mode

import app.support.AlertDialogHelper

/**
 * Opens the meeting room settings screen by its route path.
 */
internal object OpenMeetingSettingsAction : () -> Unit {
    override fun invoke() {
        AlertDialogHelper.openRoute("/meet/meetingroomsettingactivity")
    }
}
