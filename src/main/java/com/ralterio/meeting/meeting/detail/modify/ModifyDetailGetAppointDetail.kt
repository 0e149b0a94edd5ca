/*
 * Loads an appointment's details by ruid. On a zero return it stores them as the presenter's
 * roomInfo, turns each participant into a member entry, and shows the room; otherwise it toasts
 * the code.
 */
package com.ralterio.meeting.meeting.detail.modify

import app.common.ToastUtil
import app.meeting.participant.ParticipantPresenter
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

class ModifyDetailGetAppointDetail(
    private val presenter: ParticipantPresenter,
    private val ruid: String?
) {

    suspend fun run() {
        val roomInfo = JNIAppointRoomInfo()
        val commType = JNICommType()
        val ret: Int = JNISudiNetProtocol.getAppointmentRoomDetails(
            ruid,
            roomInfo,
            commType
        )
        val view = presenter.view
        view?.hideDialog()
        if (ret == 0) {
            presenter.roomInfo = roomInfo
            roomInfo.participantInfoArrayList?.forEach {
                val info = JNIOrgMemberInfo()
                info.account = it.account
                // uuid is filled from account, the same value as account itself.
                info.uuid = it.account
                info.name = it.nickName
                info.userIcon = it.userIcon
                // Entries are appended to presenter.members, and nothing here clears it first, so
                // a repeated run adds each participant again.
                presenter.members.add(info)
            }
            view?.showRoomDetail(presenter.roomInfo)
        } else {
            ToastUtil.showToastRes(ret)
        }
    }
}
