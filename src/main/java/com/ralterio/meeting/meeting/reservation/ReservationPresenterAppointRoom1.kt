package com.ralterio.meeting.meeting.reservation

import cn.meldenia.netprotocol.JNIAppointParticipantInfo
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import app.common.ToastUtil
import app.meeting.invite.ReservationPresenter
import app.rtc.RtcEngine

internal suspend fun ReservationPresenter.appointRoom(
    roomInfo: JNIAppointRoomInfo
) {
    // Each member becomes a participant carrying only its uuid, in member order. An empty member
    // list sends no participants.
    val list = arrayListOf<JNIAppointParticipantInfo>()
    val size = this.memberList.size
    for (i in 0 until size) {
        JNIAppointParticipantInfo().apply {
            account = this@appointRoom.memberList[i].uuid
        }.apply {
            list.add(this)
        }
    }
    roomInfo.participantInfoArrayList = list
    JNICommType().apply {
        // the net client has to be set up before a room can be created
        if (RtcEngine.getInstance().impl.roomController == null) throw NullPointerException()
        val ret = JNISudiNetProtocol.createAppointRoom(roomInfo, true, this)

        view?.hideDialog()
        when (ret) {
            0 -> {
                // After the success toast, the screen closes.
                ToastUtil.showToast(view?.getActivityContext()
                    ?.getResources()?.getString(R.string.str_scheduled_meeting_completed))
                view?.close()
            }
            // Running out of call time shows the call-duration prompt instead of a toast. Any other
            // nonzero code is shown as a toast.
            SudiErrorCode.CALL_DURATION_RUN_OUT.value() -> view?.showCallDurationRunOut()
            else -> ToastUtil.showToastRes(ret)
        }
    }
}
