/*
 * Shows a meeting-invite dialog on the top activity after a one-second wait. The summary names the
 * creator, the subject and the formatted time range.
 */
package com.ralterio.meeting.base.application

import app.common.ActivityStack
import app.common.DateUtils
import app.dialog.NotificationDialog
import app.init.ConferenceCreatedHandler
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConferenceCreatedMessage

fun showConferenceCreatedNotification(conferenceCreatedHandler: ConferenceCreatedHandler<*>,message: OnConferenceCreatedMessage){
    // Blocks the caller's thread for one second before the dialog is built.
    Thread.sleep(1000)
    val notificationDialog = NotificationDialog()
    val activity = ActivityStack.InstanceHolder.INSTANCE.getTopActivity()
    val startTime = message.startTime!!.toLong()
    val endTime = message.endTime!!.toLong()
    // The arguments fill the string's placeholders in order: user name, subject, then the date
    // range; missing start or end times throw on the !! above.
    notificationDialog.summary = activity.getString(R.string.str_tips_create_room,
            message.usename,
            message.subject,
            DateUtils.formatDateRange(startTime,endTime))
    notificationDialog.title = conferenceCreatedHandler.manager.application.getString(R.string.base_str_meeting_invite_title)
    notificationDialog.showSafely(ActivityStack.InstanceHolder.INSTANCE.getTopActivity().supportFragmentManager,
            "notification")
}
