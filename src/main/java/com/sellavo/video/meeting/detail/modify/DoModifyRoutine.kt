/*
 * Sends the presenter's edited appointment room to the server through the native protocol and
 * reports the result on the presenter's view. The loading indicator is hidden before the code is
 * checked, so it disappears whatever the outcome; the returned code then selects success,
 * conference-already-started or a generic error message.
 */
package com.sellavo.video.meeting.detail.modify

import app.main.ui.common.util.ErrorHandler
import app.main.ui.meeting.detail.modify.ModifyDetailPresenter
import app.sdk.core.MeetingManager
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode

/**
 * 修改会议
 */
class DoModifyRoutine(
    private val presenter: ModifyDetailPresenter
) {
    fun run() {
        // the protocol instance must be set up before a request is sent
        val roomJoiner = MeetingManager.StreamSettings.joiner.roomJoiner!!
        val jniType = JNICommType()
        val ret = JNISudiNetProtocol.updateAppointmentRoom(presenter.roomInfo, jniType)
        presenter.view?.hideLoading()
        // Zero means success, and only this branch calls onModifySuccess, so the view is not
        // notified on any failure.
        if (ret == 0) {
            ErrorHandler.show(presenter.view?.activityContext()?.resources?.getString(R.string.meeting_str_modify_success))
            presenter.view?.onModifySuccess()
        } else if (ret == SudiErrorCode.CONFERENCE_HAS_STARTED.value()) {
            ErrorHandler.show(presenter.view?.activityContext()?.resources?.getString(R.string.str_conference_has_started))
        } else {
            ErrorHandler.show(ret)
        }

    }
}
