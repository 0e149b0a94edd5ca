/*
 * Handles the server's report of an unfinished room. If the reported room id matches the one saved
 * under "room_id", it rejoins that room as a reconnect, reusing the reported password and audio
 * and video states. Otherwise it closes the room. When the rejoin succeeds, it saves the room id
 * again and tells the presenter's view it is reconnecting and joined. It then shows a toast and
 * sets fullscreen on the main thread, and reloads participant streams. A failed rejoin, or an
 * error in the report callback itself, ends in presenter.onRoomClosed().
 */
package com.ralterio.meeting.meeting.room.mode

import android.app.Activity
import android.text.TextUtils
import android.view.WindowManager
import app.common.KeyValueStore
import app.common.ToastUtil
import app.meeting.room.callbacks.MeetingRoomRefresher
import app.rtc.RtcEngine
import app.callback.RoomJoinCallback
import app.alvovik.netbridge.UnfinishedRoomCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.ralterio.meeting.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.entity.SudiUser
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RoomStateListener(private val presenter: MeetingRoomAsPartPresenter) : UnfinishedRoomCallback {
    override fun onUnfinishedRoom(info: JNIUnfinishedRoomInfo?) {
        // A null info or an empty roomId fails this check. So does a missing stored id, because
        // the store then returns "" and cannot match. All of these cases close the room.
        if (!TextUtils.isEmpty(info?.roomId) && info?.roomId == KeyValueStore.getString("room_id", "")) {
            val param = JNiJoinRoomParam()
            param.roomId = info?.roomId
            param.password = info?.password
            param.audioStatus = info?.audioInStatus
            param.videoStatus = info?.videoStatus
            param.roomId = info?.roomId
            // Marks the join as a reconnection to the same room, not a fresh entry.
            param.isReconnected = true

            RtcEngine.joinRoom(
                param,
                SudiUser(KeyValueStore.getString("login_account", "")),
                object : RoomJoinCallback {
                    override fun onConnected() {
                        AppLogger.getInstance().log(
                            presenter.tag + " joinRoom send onSuccess roomId = " + info?.roomId
                                    + " needPWd = " + (info?.password != "")
                                    + " account = " + SudiUser(
                                KeyValueStore.getString("login_account", "")
                            ) + " ",
                            AppLogger.LogLevel.INFO
                        )
                        // The check before joining already required a non-empty roomId, so the
                        // assertions here rely on it.
                        KeyValueStore.putString("room_id", info!!.roomId!!)
                        presenter.view?.onReconnecting()
                        presenter.view?.onRoomJoined()
                        // MainScope dispatches to the main thread, where toasts and window flags
                        // must be applied. The launch is not awaited, so the log and stream reload
                        // below can run before this block does.
                        MainScope().launch {
                            ToastUtil.showToast("会议重新连接")
                            // The cast assumes the view is an Activity. Any other view type would
                            // throw a ClassCastException here.
                            if (presenter.view != null) {
                                (presenter.view as Activity).window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            }
                        }
                        AppLogger.getInstance().log(
                            presenter.tag + ": onReconnect role = " + presenter.myRole + " lastRole = "
                                    + presenter.lastRole + " beforeDisconnectedIsShare= "
                                    + presenter.wasSharingBeforeBreak + " ",
                            AppLogger.LogLevel.INFO
                        )
                        // Streams are fetched again after the rejoin, so the room shows
                        // participants who are present now.
                        presenter.loadParticipantStreams(MeetingRoomRefresher(presenter))
                    }

                    override fun onError(code: SudiErrorCode, message: String) {
                        AppLogger.getInstance().log(
                            presenter.tag + " joinRoom send onFailed code = " + code
                                    + " message = " + message + " ",
                            AppLogger.LogLevel.INFO
                        )
                        // A failed rejoin is handled the same way as a room that no longer exists.
                        presenter.onRoomClosed()
                    }
                })
        } else {
            presenter.onRoomClosed()
        }
    }

    /**
     * If the unfinished-room query itself fails, the room is closed without any attempt to rejoin.
     */
    override fun onError(code: SudiErrorCode?, message: String?) {
        presenter.onRoomClosed()
    }
}
