/*
 * Turns off video for this item's participant, then notifies the view on success or shows a toast
 * for the returned code.
 */
package com.ralterio.meeting.meeting.room.modeview.zoom

import app.common.ToastUtil
import app.meeting.MeetingProtocol
import app.meeting.video.presenter.VideoItemPresenter

class MeetingZoomModePresenterTurnoffVideo(private val presenter: VideoItemPresenter) {

    fun invoke() {
        // Stays empty when the item, its participant or its account is null, and the switch is
        // still sent.
        val accounts = mutableListOf<String>()
        presenter.videoItemInfo?.participantInfo?.account?.also { account ->
            accounts.add(account)
        }
        val code = MeetingProtocol.getInstance().switchVideo(accounts.toTypedArray(), false)
        if (code == 0) {
            presenter.view?.onVideoTurnedOff()
        } else {
            ToastUtil.showToastRes(code)
        }
    }
}
