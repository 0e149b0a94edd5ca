/*
 * Turns an organisation selection into member records and invites chosen members into the current
 * room. getAllMembers splits the selection into department ids and member accounts, expands them
 * with one native call, and shows either the list or a toast. invite sends accounts to the RTC
 * engine for its current room. On success it merges new and earlier invitees and posts the result
 * on the LiveDataBus.
 */
package com.ralterio.meeting.home.page.addressbook.choose

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmInviteParticipants
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import app.meeting.member.select.choose.SelectMemberPresenter
import app.common.ToastUtil
import app.rtc.RtcEngine
import app.callback.RoomJoinCallback
import com.alvovik.rtcengine.constants.SudiErrorCode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChooseMemberPresenter : SelectMemberPresenter() {

    fun getAllMembers(data: Set<OrgInfo>) {
        GlobalScope.launch {
            val departMents = arrayListOf<Int>()
            val members = arrayListOf<String>()
            // Each item is sorted by its type. Items whose department id or account is null are
            // skipped.
            data.forEach { org ->
                if (org.type == OrgInfo.INFO_TYPE_DEPART) {
                    org.departInfo?.orgId?.let { departMents.add(it) }
                }
                if (org.type == OrgInfo.INFO_TYPE_MEMBER) {
                    org.memberInfo?.account?.let { members.add(it) }
                }
            }
            val memberInfos = arrayListOf<JNIOrgMemberInfo>()
            val code = JNISudiNetProtocol.getOrgMemberRecursively(
                departMents, members, memberInfos
            )
            view?.hideLoading()
            // Zero is treated as success here, and any other code is handed to
            // ToastUtil.showToastRes.
            if (code != 0) {
                ToastUtil.showToastRes(code)
            } else {
                view?.showMemberList(memberInfos)
            }
        }
    }

    fun invite(data: ArrayList<JNIOrgMemberInfo>?, hasInvitedList: List<OrgInfo>?) {//被邀请者
        GlobalScope.launch {
            val accounts = mutableListOf<String>()
            // A null list gives an empty accounts array, and the invite call is still made.
            data?.forEach {
                accounts.add(it.account)
            }

            val roomId = RtcEngine.getInstance().impl.roomId
            RtcEngine.getInstance().inviteParticipants(
                roomId,
                accounts.toTypedArray(),
                System.currentTimeMillis() + 60 * 1000,
                object : RoomJoinCallback {
                    override fun onConnected() {
                        view?.hideLoading()
                        val invitedList = ArrayList<SudiOrgMemberInfo>()
                        data?.forEach {
                            val sudiOrgMemberInfo = SudiOrgMemberInfo()
                            sudiOrgMemberInfo.account = it.account
                            sudiOrgMemberInfo.name = it.name
                            // New invitees are stamped with the time of the successful invite.
                            // Entries from hasInvitedList keep their earlier callTimes.
                            sudiOrgMemberInfo.callTimes = System.currentTimeMillis()
                            invitedList.add(sudiOrgMemberInfo)
                        }
                        hasInvitedList?.forEach {
                            val sudiOrgMemberInfo = SudiOrgMemberInfo()
                            sudiOrgMemberInfo.account = it.memberInfo?.account
                            sudiOrgMemberInfo.name = it.memberInfo?.name
                            sudiOrgMemberInfo.callTimes = it.callTimes
                            invitedList.add(sudiOrgMemberInfo)
                        }
                        // Subscribers of onConfirmInviteParticipants receive the merged list, with
                        // new invitees first.
                        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                            .onConfirmInviteParticipants()
                            .postValue(OnConfirmInviteParticipants(invitedList))
                        view?.hideLoading()
                    }

                    override fun onError(code: SudiErrorCode?, message: String?) {
                        view?.hideLoading()
                        // The error message is shown only when at least one invitee was passed in.
                        if ((data?.size ?: 0) > 0) {
                            ToastUtil.showToast(view?.getActivityContext(), message)
                        }
                        if ((data?.size ?: 0) == 0) {
                            view?.hideLoading()
                        }
                    }
                }
            )
        }
    }
}
