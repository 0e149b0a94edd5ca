/*
 * Sends the invitation again to members whose last call is more than a minute old. It selects them
 * from orgMembers by callTimes, asks the presenter to schedule the next call-time check, then
 * invites them again through RtcEngine with a ParticipantListCallback. With no timed-out members
 * or no presenter, nothing is scheduled or sent.
 */
package com.ralterio.meeting.meeting.room.mode

import app.meeting.room.callbacks.ParticipantListCallback
import app.rtc.RtcEngine

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo

internal class InviteTimeoutAction(private val activity: MeetingRoomModeActivity) : () -> Unit {
    override fun invoke() {
        val timeOutInfo = mutableListOf<SudiOrgMemberInfo>()
        activity.orgMembers?.forEach {
            // callTimes is compared as epoch milliseconds. A member called 70,000 ms ago is
            // picked; one called exactly 60,000 ms ago is not.
            if (System.currentTimeMillis() - it.callTimes > 60 * 1000) {
                timeOutInfo.add(it)
            }
        }
        if (timeOutInfo.size > 0) {
            activity.presenter?.also { presenter ->
                if (timeOutInfo.size != 0) {
                    presenter.scheduleCallTimeCheck()
                    val streamIds = mutableListOf<String>()
                    for (info in timeOutInfo) {
                        streamIds.add(info.account)
                    }
                    // The push time given to the engine is one minute from now, for example
                    // 1,000,000 becomes 1,060,000.
                    val pushTime = System.currentTimeMillis() + 60000
                    val inviteCallback = ParticipantListCallback(presenter, timeOutInfo)
                    RtcEngine.getInstance().inviteParticipants(
                        presenter.roomId,
                        streamIds.toTypedArray(),
                        pushTime,
                        inviteCallback
                    )
                }
            }
        }
    }
}
