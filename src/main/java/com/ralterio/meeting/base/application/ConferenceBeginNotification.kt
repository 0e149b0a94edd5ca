/*
 * Shows a "meeting is beginning" dialog on the top activity. It waits one second, then builds the
 * summary from the subject and the formatted start to end range. The title is taken from the
 * handler's application.
 */
package com.ralterio.meeting.base.application

import app.common.ActivityStack
import app.common.DateUtils
import app.dialog.NotificationDialog
import app.init.ConferenceBeginHandler
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.eventmsg.room.webrtc.onConferenceToBeginMessage

fun showConferenceBeginNotification(handler: ConferenceBeginHandler<*>, message: onConferenceToBeginMessage){
    // Blocks the caller's thread for one second before anything is built.
    Thread.sleep(1000)
    val notificationDialog = NotificationDialog()
    val activity = ActivityStack.InstanceHolder.INSTANCE.getTopActivity()
    // Both times must be present; otherwise !! throws before any dialog is shown.
    val startTime = message.startTime!!.toLong()
    val endTime = message.endTime!!.toLong()
    notificationDialog.summary = activity.getString(R.string.str_tips_join_room,message.subject,DateUtils.formatDateRange(startTime,endTime))
    notificationDialog.title = handler.manager.application.getString(R.string.base_str_meeting_begin_title)
    notificationDialog.showSafely(ActivityStack.InstanceHolder.INSTANCE.getTopActivity().supportFragmentManager,
            "notification")
}
