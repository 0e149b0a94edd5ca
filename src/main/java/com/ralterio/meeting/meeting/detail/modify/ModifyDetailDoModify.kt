/*
 * Pushes the presenter's current room info to the server as an appointment update, then dismisses
 * the dialog and reports the result by toast. Only a zero return also calls onSaved on the view.
 */
package com.ralterio.meeting.meeting.detail.modify

import app.common.ToastUtil
import app.meeting.participant.ParticipantPresenter
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode

class ModifyDetailDoModify(private val presenter: ParticipantPresenter) {

    suspend fun run() {
        val commType = JNICommType()
        val ret: Int = JNISudiNetProtocol
            .updateAppointmentRoom(presenter.roomInfo, commType)
        val view = presenter.view
        // Dismissed before the return code is checked, so the dialog closes on every outcome; if
        // view is null, the safe calls skip everything that needs it.
        view?.hideDialog()
        when (ret) {
            0 -> {
                ToastUtil.showToast(
                    view?.getActivityContext()?.getResources()?.getString(R.string.meeting_str_modify_success)
                )
                // onSaved runs only on success, after hideLoading.
                view?.onSaved()
            }
            // The conference-started code gets a fixed message and no onSaved call.
            SudiErrorCode.CONFERENCE_HAS_STARTED.value() -> {
                ToastUtil.showToast(
                    view?.getActivityContext()?.getResources()?.getString(R.string.str_conference_has_started)
                )
            }
            else -> {
                // Any other nonzero code is passed unchanged to showToastRes.
                ToastUtil.showToastRes(ret)
            }
        }
    }
}
