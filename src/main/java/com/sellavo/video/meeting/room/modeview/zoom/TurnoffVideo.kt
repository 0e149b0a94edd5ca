/*
 * Asks the meeting protocol to stop video capture for this tile's participant, showing the closed
 * state on a result of 0 and handing any other code to ErrorHandler.
 */
package com.sellavo.video.meeting.room.modeview.zoom

import app.meeting.MeetingProtocol
import app.meeting.base.common.util.ErrorHandler

/**
 * desc   : 关闭摄像头采集
 */

suspend fun MeetingZoomModePresenter.turnoffVideo() {
    val accountArray = ArrayList<String>()
    // With no participant account the array stays empty and is still sent.
    videoItemInfo?.participantInfo?.account?.let { accountArray.add(it) }
    val result =
            MeetingProtocol.getInstance().switchVideo(accountArray.toTypedArray(), false)

    if (result == 0) {
        view?.showVideoClosed()
    } else {
        ErrorHandler.handle(result)
    }
}
