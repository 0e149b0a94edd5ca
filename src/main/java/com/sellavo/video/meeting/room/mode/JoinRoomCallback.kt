/*
 * Handles the result of the rejoin request that ReconnectRoomCallback sends for an unfinished
 * room. On success it clears the loading UI on a MeetingView, shows a message and sets the
 * fullscreen window flag inside CoroutineHelper's scope, then asks the presenter to reload every
 * participant stream. On failure it logs and closes the room through the presenter.
 */
package com.sellavo.video.meeting.room.mode

import android.app.Activity
import android.view.WindowManager
import lib.app.core.meeting.room.view.MeetingView
import lib.app.core.meeting.room.view.ParticipantStreamsCallback
import lib.app.core.common.util.CoroutineHelper
import lib.app.core.common.util.ErrorHandler
import lib.app.core.common.util.PrefsHelper
import lib.rtc.sdk.callback.ResultCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import com.sellavo.video.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.entity.SudiUser
import kotlinx.coroutines.launch

class JoinRoomCallback constructor(val callback: ReconnectRoomCallback,val info: JNIUnfinishedRoomInfo?): ResultCallback {
  override fun onSuccess() {
    AppLogger.getInstance().log(
        callback.presenter.tag + " joinRoom send onSuccess roomId = ${info?.roomId} " + "needPWd = ${info?.password != ""}" + " account = ${SudiUser(PrefsHelper.instance.getString("login_account", ""))} ",
        AppLogger.LogLevel.INFO)
    val we = SudiUser(PrefsHelper.instance.getString("login_account", ""))
    val view = callback.presenter.view
    // Only a MeetingView has loading indicators to clear; any other view is left as it is.
    if (view is MeetingView) {
      view.hideLoading()
      view.dismissLoading()
    }
    CoroutineHelper.scope().launch {
      ErrorHandler.showMessage("会议重新连接")
      // The view is read again inside the coroutine, so the flag goes to whichever view the
      // presenter holds when the block runs.
      val view = callback.presenter.view
      if (view is MeetingView) {
        (view as Activity).window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
      }
    }
    AppLogger.getInstance()
      .log(callback.presenter.tag + ": onReconnect role = " + callback.presenter.roomRole + " lastRole = " + callback.presenter.savedRole + " beforeDisconnectedIsShare= " + callback.presenter.savedPublishState + " " , AppLogger.LogLevel.INFO)
    // Streams are reloaded last, after the loading UI is cleared.
    callback.presenter.loadAllParticipantStreams(ParticipantStreamsCallback(callback.presenter))
  }

  override fun onFailed(code: SudiErrorCode, message: String) {
    AppLogger.getInstance()
      .log(callback.presenter.tag + " joinRoom send onFailed code = $code message = $message " , AppLogger.LogLevel.INFO)
    // Any join failure ends the room at once; there is no retry.
    callback.presenter.onRoomClosed()
  }
}
