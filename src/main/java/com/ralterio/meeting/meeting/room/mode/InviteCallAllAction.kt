/*
 * Cancels the pending invitations of every member in the activity's orgMembers list, in the
 * presenter's room, and passes those members to an ExitRoomCallback. Nothing happens when the
 * activity has no presenter.
 */
package com.ralterio.meeting.meeting.room.mode

import app.meeting.room.callbacks.ExitRoomCallback
import app.rtc.RtcEngine

/**
 * 邀请所有人入会的处理
 */
internal class InviteCallAllAction(private val activity: MeetingRoomModeActivity) : () -> Unit {
    override fun invoke() {
        activity.presenter?.also { presenter ->
            val members = activity.orgMembers
            // Nothing is queried for null or empty members.
            if (members != null && members.isNotEmpty()) {
                // Each member's account string is the identifier the engine receives, in the same
                // order as orgMembers.
                val streamIds = mutableListOf<String>()
                for (info in members) {
                    streamIds.add(info.account)
                }
                val inviteCallback = ExitRoomCallback(presenter, members)
                RtcEngine.getInstance().cancelInvite(
                    presenter.roomId,
                    streamIds.toTypedArray(),
                    inviteCallback
                )
            }
        }
    }
}
