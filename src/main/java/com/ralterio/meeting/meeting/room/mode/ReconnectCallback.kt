/*
 * Handles the result of rejoining a room. On connection it stores the room id, tells the view it
 * has reconnected and redraws it, shows a toast and sets the fullscreen flag inside
 * CommonUtils.launch, and then runs a RoomRefreshTask through the presenter. On error it logs the
 * code and passes control to presenter.onRejoinFailed.
 */
package com.ralterio.meeting.meeting.room.mode

import android.app.Activity
import android.view.WindowManager
import app.common.CommonUtils
import app.common.KeyValueStore
import app.common.ToastUtil
import app.meeting.room.callbacks.RoomRefreshTask
import app.callback.RoomJoinCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.AppLogger.LogLevel.INFO
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.entity.SudiUser

class ReconnectCallback(private val presenter: MeetingRoomModePresenter, private val info: JNIUnfinishedRoomInfo?) : RoomJoinCallback {
    override fun onConnected() {
        AppLogger.getInstance().log("${presenter.logTag} joinRoom send onSuccess roomId = ${info?.roomId} " +
                "needPWd = ${info?.password != ""} account = ${SudiUser(KeyValueStore.instance.getString("login_account", ""))} ", INFO)

        // info must be non-null here, because the !! throws a NullPointerException before the view
        // is notified.
        KeyValueStore.instance.putString("room_id", info?.roomId!!)
        presenter.view?.onReconnected()
        presenter.view?.refreshRoomView()

        CommonUtils.launch(CommonUtils.defaultScope(), null, null, {
            ToastUtil.showAppToast("会议重新连接")
            // When view is non-null it is cast to Activity, so any other view type fails at this
            // line.
            if (presenter.view != null) {
                (presenter.view as Activity).window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        })

        AppLogger.getInstance().log("${presenter.logTag}: onReconnect role = ${presenter.myRole} lastRole = ${presenter.previousRole}" +
                "  beforeDisconnectedIsShare= ${presenter.savedAudioOutState}", INFO)
        presenter.runRoomTask(RoomRefreshTask(presenter))

    }

    override fun onError(code: SudiErrorCode, message: String) {
        AppLogger.getInstance().log("${presenter.logTag} joinRoom send onFailed code = $code message = $message ", INFO)
        presenter.onRejoinFailed()
    }
}
