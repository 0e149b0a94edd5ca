/*
 * Builds a failure callback for joining a room that logs the message and then routes by code:
 * 13006 goes to the denial callback, 4000 to re-login, conference-not-exist to its notice, and any
 * other code shows the message.
 */
package com.sellavo.video.meeting.detail

import app.video.module.meeting.detail.MeetingDetailPresenter
import app.video.module.common.util.ErrorHandler
import app.video.module.common.util.account.LoginHelper
import com.sellavo.video.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiErrorCode

fun MeetingDetailPresenterJoinRoom3(presenter: MeetingDetailPresenter) = { code: Int, msg: String ->
    AppLogger.getInstance().log(presenter.tag + " joinRoom get onFailed code = $msg ", AppLogger.LogLevel.INFO)
    if(code == 13006) {
        presenter.view?.onJoinRoomDenied()
    }else if(code == 4000){
        LoginHelper.reLogin()
    }
    else if(code ==SudiErrorCode.CONFERENCE_NOT_EXIST.value()) {
        presenter.view?.showConferenceNotExist()
    }
    else {
        ErrorHandler.showErrorMessage(msg)
    }
}
