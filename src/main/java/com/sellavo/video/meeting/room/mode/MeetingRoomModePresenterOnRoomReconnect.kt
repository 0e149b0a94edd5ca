/*
 * Shows a reconnect notice and, when a view is attached, casts it to an Activity and sets the
 * fullscreen window flag.
 */
package com.sellavo.video.meeting.room.mode

import android.app.Activity
import android.view.WindowManager

import app.base.core.common.util.ErrorHandler

fun onRoomReconnect(presenter: MeetingRoomModePresenter) {
    ErrorHandler.showMessage("会议重新连接")

    presenter.view?.let {
        (it as Activity).window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
