/*
 * Handles a failed room join by logging the error code under the presenter's tag at INFO level,
 * then telling the presenter's view, if present, that joining failed.
 */
package com.sellavo.video.home.page.meeting

import common.app.video.home.page.meeting.MeetingPresenter
import common.app.video.home.page.meeting.MeetingView

import com.sellavo.video.base.util.AppLogger

class JoinRoomFailure constructor(private val presenter: MeetingPresenter) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        AppLogger.getInstance().log(
                presenter.tag + " joinRoom get onFailed code = " + code + " ",
                AppLogger.LogLevel.INFO)
        (presenter.view as MeetingView?)?.onJoinFailed()
    }
}
