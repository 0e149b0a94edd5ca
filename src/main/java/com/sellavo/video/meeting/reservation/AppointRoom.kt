/*
 * Creates a scheduled meeting through the SDK's room joiner, with the presenter's participants
 * attached by uuid. It then hides loading and either shows a completion message and notifies the
 * view, or shows the error code.
 */
package com.sellavo.video.meeting.reservation

import app.sdk.rtc.MeetingManager
import app.video.meeting.common.util.ErrorHandler
import app.video.meeting.ui.reservation.ReservationPresenter
import cn.meldenia.netprotocol.JNIAppointParticipantInfo
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import com.sellavo.video.meeting.R

fun appointRoom(presenter: ReservationPresenter, appointRoomInfo: JNIAppointRoomInfo) {
    val appointParticipants = ArrayList<JNIAppointParticipantInfo>()
    // Builds one participant entry per presenter participant, setting only its account to the
    // uuid. No participants gives an empty list.
    for (i in 0 until presenter.participants.size) {
        val participantInfo = JNIAppointParticipantInfo()
        participantInfo.account = presenter.participants[i].uuid
        appointParticipants.add(participantInfo)
    }
    // Replaces any participant list already set on appointRoomInfo.
    appointRoomInfo.participantInfoArrayList = appointParticipants
    val errorType = JNICommType()
    val ret = MeetingManager.instance.client.roomJoiner.createAppointRoom(appointRoomInfo, true, errorType)
    presenter.view?.hideLoading()
    // Zero means success; any other return value is shown as an error code.
    if (ret == 0) {
        ErrorHandler.showMessage(presenter.view?.getContext()?.resources?.getString(R.string.str_scheduled_meeting_completed))
        presenter.view?.onAppointSuccess()
    } else {
        ErrorHandler.showErrorCode(ret)
    }
}
