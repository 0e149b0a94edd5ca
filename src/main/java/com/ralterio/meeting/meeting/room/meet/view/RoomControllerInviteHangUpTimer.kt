/*
 * Polls the controller's pending invitees from a java.util.Timer thread and refreshes the invite
 * UI on the main thread once an invitee's call has been outstanding for a minute. It reads
 * inviteMembers and inviteCallListDialog but never removes entries, so what it shows depends on
 * whatever else updates that list.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import java.util.TimerTask

internal class RoomControllerInviteHangUpTimer(
    private val controller: RoomController,
) : TimerTask() {

    /**
     * Runs on the Timer thread; view updates are launched on the main thread.
     */
    override fun run() {
        AppLogger.getInstance().log(
            " ${controller.logTag} Timer：schedule:当前线程：${Thread.currentThread().name}",
            AppLogger.LogLevel.DEBUG
        )
        // Read once, so every invitee is measured against the same instant.
        val currentTimeMillis = System.currentTimeMillis()
        controller.inviteMembers?.forEachIndexed { i, it ->
            AppLogger.getInstance().log(
                " ${controller.logTag} Timer：schedule sudiOrgMemberInfo[$i] it.callTimes:${it.callTimes}" +
                    "  currentTimeMillis:$currentTimeMillis ",
                AppLogger.LogLevel.DEBUG
            )
            // The bound is inclusive, so callTimes = now − 60000 already qualifies, and each
            // qualifying invitee launches its own refresh.
            if (currentTimeMillis - it.callTimes >= 60000) {
                MainScope().launch {
                    controller.inviteCallListDialog?.updateMembers(controller.inviteMembers)
                    // A null inviteMembers makes this comparison false, so that case goes to
                    // updateInviteCount rather than hiding the label.
                    if (controller.inviteMembers?.size == 0) {
                        controller.findViewById<TextView>(R.id.tv_invite_call_list).visibility =
                            View.GONE
                    } else {
                        controller.updateInviteCount()
                    }
                }
            }
        }
    }

}
