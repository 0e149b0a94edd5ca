package com.ralterio.meeting.meeting.room.meet.view

import android.view.View
import android.widget.TextView
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage
import com.ralterio.meeting.meeting.R
import java.util.concurrent.CopyOnWriteArrayList

internal class RefuseInviteHandler(
    private val inviteSnapshot: CopyOnWriteArrayList<SudiOrgMemberInfo>,
    private val onRefuseInviteMessage: OnRefuseInviteMessage,
    private val controller: RoomController
) {
    /** 被邀请人拒绝：从邀请列表中剔除并刷新列表 / 角标 */
    fun run() {
        // The loop runs over a copy of the snapshot, so removing entries from
        // controller.inviteMembers does not disturb it. Every entry with the refusing account is
        // removed, not just the first.
        val copyInviteList = java.util.ArrayList(inviteSnapshot)
        for (optimistic in copyInviteList) {
            if (optimistic.account == onRefuseInviteMessage.accountFrom) {
                controller.inviteMembers?.remove(optimistic)
                // A null inviteMembers is not treated as empty and falls through to
                // updateInviteCount.
                if (controller.inviteMembers?.size == 0) {
                    controller.findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
                    controller.inviteCallListDialog?.dismiss()
                } else {
                    controller.updateInviteCount()
                }
                controller.inviteCallListDialog?.updateMembers(controller.inviteMembers)
            }
        }
    }
}
