/*
 * Fetches an appointment room's details by ruid through the native protocol, stores the room on
 * the presenter and hands it to the view. On success each participant is also converted into a
 * JNIOrgMemberInfo and added to the presenter's member list; on failure only the error code is
 * shown.
 */
package com.sellavo.video.meeting.detail.modify

import app.main.ui.common.util.ErrorHandler
import app.main.ui.meeting.detail.modify.ModifyDetailPresenter
import app.sdk.core.MeetingManager
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

class GetAppointDetailRoutine(
    private val presenter: ModifyDetailPresenter,
    private val ruid: String
) {
    fun run() {
        val roomInfo = JNIAppointRoomInfo()
        val jniType = JNICommType()

        // the protocol instance must be set up before a request is sent
        MeetingManager.StreamSettings.joiner.roomJoiner!!
        val ret = JNISudiNetProtocol.getAppointmentRoomDetails(ruid, roomInfo, jniType)
        presenter.view?.hideLoading()
        if (ret == 0) {
            presenter.roomInfo = roomInfo
            // Members are appended, not replaced, so a second successful run adds the same
            // participants again.
            roomInfo.participantInfoArrayList?.forEach {
                val member = JNIOrgMemberInfo()
                // uuid is filled from account, so each member's uuid equals its account string.
                member.uuid = it.account
                member.account = it.account
                member.name = it.nickName
                member.userIcon = it.userIcon
                presenter.members.add(member)
            }
            presenter.view?.showDetail(roomInfo)
        } else {
            ErrorHandler.show(ret)
        }

    }
}
