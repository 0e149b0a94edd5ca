/*
 * Drops from the invite list everyone who has just joined. Invitees whose account matches a joined
 * participant are gathered from a copy of controller.inviteMembers and removed with removeAll, and
 * the invite list UI is then refreshed on the main dispatcher.
 */
package com.ralterio.meeting.meeting.room.meet.view

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class UserJoinHandler(
    private val controller: RoomController,
    private val streamList: ArrayList<SudiParticipant>
) {
    /** 有新用户进入：从邀请列表中剔除已入会者，并刷新弹窗 */
    fun run() {
        val copyInviteList = java.util.ArrayList<SudiOrgMemberInfo>()
        controller.inviteMembers?.let { copyInviteList.addAll(it) }
        var participantList: ArrayList<SudiOrgMemberInfo>? = null

        for (stream in streamList) {
            // participantList is created on the first stream, so an empty streamList leaves it
            // null and nothing is removed.
            if (participantList == null) {
                participantList = ArrayList()
            }
            for (optimistic in copyInviteList) {
                if (stream.account == optimistic.account) {
                    participantList.add(optimistic)
                }
            }
        }
        if (participantList != null) {
            controller.inviteMembers?.removeAll(participantList)
        }
        MainScope().launch {
            RefreshInviteList(controller).run()
        }
    }
}
