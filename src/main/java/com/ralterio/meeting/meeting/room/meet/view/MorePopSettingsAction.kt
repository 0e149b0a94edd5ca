package com.ralterio.meeting.meeting.room.meet.view

import app.router.core.api.AlertDialogHelper

/**
 * "Open meeting settings page" action for the more popup.
 */
internal object MorePopSettingsAction : () -> Unit {

    override fun invoke() {
        // The string must match the route registered for the settings page.
        AlertDialogHelper.navigate("/meet/meetingroomsettingactivity")
    }
}
