/*
 * Re-invites pending invitees whose last call is over a minute old. It gathers them, restarts the
 * hang-up timer, and asks the RTC engine to ring their accounts again with a deadline one minute
 * ahead.
 */
package com.ralterio.meeting.meeting.room.meet.view

import app.meeting.room.view.callback.InviteTimesCallback
import app.rtc.RtcEngine
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo

internal class RoomControllerInviteListPopAction(
    private val controller: RoomController,
) : () -> Unit {

    override fun invoke() {
        val timeOutList = mutableListOf<SudiOrgMemberInfo>()
        controller.inviteMembers?.forEach {
            // Only invitees called more than 60000 ms ago count; a null inviteMembers leaves the list
            // empty and nothing runs.
            if (System.currentTimeMillis() - it.callTimes > 60000) {
                timeOutList.add(it)
            }
        }
        // Nothing is scheduled or sent when no invitee is overdue, and the test above is strict,
        // so an invitee called exactly 60000 ms ago waits.
        if (timeOutList.isNotEmpty()) {
            val accounts = mutableListOf<String>()
            timeOutList.forEach { accounts.add(it.account) }
            controller.scheduleInviteHangUp()
            RtcEngine.getInstance().inviteParticipants(
                controller.roomId,
                accounts.toTypedArray(),
                System.currentTimeMillis() + 60000,
                InviteTimesCallback(controller, timeOutList)
            )
        }
    }
}
