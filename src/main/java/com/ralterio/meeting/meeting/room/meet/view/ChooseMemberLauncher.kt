/*
 * Opens the member picker with the room's current invitees already ticked. Each invited member is
 * rebuilt as a selected OrgInfo, and the whole list is posted through LiveDataBus before the
 * picker route is navigated to. The picker's selection cap is read from the engine's company
 * resource info.
 */
package com.ralterio.meeting.meeting.room.meet.view

import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus

internal class ChooseMemberLauncher(private val controller: RoomController) {
    /** 拉同事通话：把当前已邀列表作为已选成员回传给选人 Activity，再启动之 */
    fun run() {
        val selectedMemberList = ArrayList<OrgInfo>()

        // A null inviteMembers still posts an empty selection.
        controller.inviteMembers?.forEach { optimisticMember ->
            val jniOrgMemberInfo = JNIOrgMemberInfo()
            jniOrgMemberInfo.account = optimisticMember.account
            jniOrgMemberInfo.name = optimisticMember.name
            val orgInfo = OrgInfo()
            orgInfo.memberInfo = jniOrgMemberInfo
            orgInfo.type = 1
            orgInfo.isSelected = true
            orgInfo.callTimes = optimisticMember.callTimes
            selectedMemberList.add(orgInfo)
        }
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onSelectMembers().postValue(selectedMemberList)

        val companyInfo = JNICompanyInfo()
        // The engine is handed an empty JNICompanyInfo, and randomRoomCapacity is read from that
        // same object afterwards, so this call is relied on to fill it in.
        RtcEngine.getInstance().getCompanyResourceInfo(companyInfo)

        ARouter.getInstance().build("/home/choosemembersactivity")
            .withInt("selected_members_max_size", companyInfo.randomRoomCapacity)
            .withInt("choose_type", 2).navigation()
    }
}
