/*
 * Builds a preselected member list from the activity's orgMembers and opens the member chooser
 * with it through ARouter, using choose type 2.
 */
package com.ralterio.meeting.meeting.room.mode

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.entity.OrgInfo
import java.io.Serializable

internal fun MeetingRoomModeActivity.checkInvite() {
    val orgInfoList = mutableListOf<OrgInfo>()
    // When orgMembers is null the chooser still opens, with an empty list.
    if (orgMembers != null) {
        orgMembers!!.forEach { orgMember ->
            val memberInfo = JNIOrgMemberInfo()
            memberInfo.account = orgMember.account
            memberInfo.name = orgMember.name
            val item = OrgInfo()
            item.memberInfo = memberInfo
            // Each entry is marked type 1 and already selected, and carries over the account, name
            // and call count.
            item.type = 1
            item.isSelected = true
            item.callTimes = orgMember.callTimes
            orgInfoList.add(item)
        }
    }
    ARouter.getInstance().build("/home/choosemembersactivity")
        .withInt("choose_type", 2)
        .withSerializable("selected_members", orgInfoList as Serializable)
        .navigation()
}
