package com.ralterio.meeting.meeting.detail.modify

import app.common.ToastUtil
import app.client.core.meeting.detail.modify.ModifyDetailPresenter
import app.meeting.participant.ModifyDetailView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNICommType
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode

class ModifyDetailDoModify(private val presenter: ModifyDetailPresenter) {

    suspend fun run() {
        val commType = JNICommType()
        val ret: Int = RtcEngine.getInstance().netManager.netClient
            .updateAppointmentRoom(presenter.roomInfo, commType)
        // Nullable cast: with no view, every view call is skipped, but the toasts still run and
        // receive null text.
        val view = presenter.view as ModifyDetailView?
        view?.hideLoading()
        when (ret) {
            0 -> {
                ToastUtil.showToast(
                    view?.getContext()?.getResources()?.getString(R.string.meeting_str_modify_success)
                )
                // showSaving runs only on success, after hideLoading.
                view?.showSaving()
            }
            SudiErrorCode.CONFERENCE_HAS_STARTED.value() -> {
                ToastUtil.showToast(
                    view?.getContext()?.getResources()?.getString(R.string.str_conference_has_started)
                )
            }
            else -> {
                // Any other nonzero code goes to showToastRes unchanged.
                ToastUtil.showToastRes(ret)
            }
        }
    }
}
