/*
 * Handles the result of re-entering a meeting after a reconnect. The outer listener gets a query
 * result for an unfinished room. A non-empty room id starts a rejoin in active-rejoin mode with
 * the stored login account. An empty id, null info or a failed query closes the room. After a
 * successful join, the callback hides loading, tells the view the room was rejoined, may restore
 * speaker playback on a coroutine and then starts performReconnect; a failed join also closes the
 * room. Both nested classes reach the presenter through held references and read or set its role
 * and playing flags.
 */
package com.sellavo.video.meeting.room.mode

import android.text.TextUtils
import app.rtc.engine.MeetingManager
import app.rtc.engine.callback.JoinRoomCallback
import app.rtc.engine.room.listener.RoomStateListener
import app.video.client.common.util.CoroutineHelper
import app.video.client.common.util.PrefsHelper
import app.video.client.meeting.room.mode.MeetingRoomModeView
import app.video.client.meeting.room.mode.ReconnectAction
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import com.sellavo.video.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiJoinRoomMode
import com.alvovik.rtcengine.constants.SudiUserRoleType
import com.alvovik.rtcengine.entity.SudiUser

class MeetingRoomModePresenter(view: MeetingRoomModeView) :
    MeetingRoomPresenter<MeetingRoomModeView>(view) {
    /**
     * 重连后查询未结束房间的回调：有房间则重新加入，否则关闭房间
     */
    class RoomStateUpdateListener(private val presenter: MeetingRoomModePresenter) :
        RoomStateListener {
        override fun onSuccess(info: JNIUnfinishedRoomInfo?) {
            // 获取房间id ，房间密码
            if (!TextUtils.isEmpty(info?.roomId)) {
                // Once the check passes, info is non-null, so its fields are passed on as they
                // are; JoinRoomResult keeps info only for logging.
                MeetingManager.StreamSettings.joinRoom(
                    info?.roomId,
                    info?.password,
                    info?.audioInStatus,
                    info?.videoStatus,
                    SudiUser(PrefsHelper.grab("login_account", "")),
                    SudiJoinRoomMode.ACTIVE_REJOIN, "", JoinRoomResult(this, info)
                )
            } else {
                presenter.onRoomClosed()
            }
        }

        /**
         * Any failure code closes the room in the same way as an empty query result.
         */
        override fun onFailed(code: SudiErrorCode?, message: String?) {
            presenter.onRoomClosed()
        }

        class JoinRoomResult(private val owner: RoomStateUpdateListener,private val info: JNIUnfinishedRoomInfo?) :
            JoinRoomCallback {
            override fun onSuccess() {
                // needPWd logs true for any password other than the empty string, null included.
                AppLogger.getInstance().log(
                        "${owner.presenter.logTag} " +
                                "joinRoom send onSuccess roomId = ${info?.roomId} " +
                                "needPWd = ${info?.password != ""} " +
                                "account = ${SudiUser(PrefsHelper.grab("login_account", ""))} ",
                        AppLogger.LogLevel.INFO)
                SudiUser(PrefsHelper.grab("login_account", ""))
                owner.presenter.view?.hideLoading()
                owner.presenter.view?.onRoomRejoined()
                // The coroutine isn't awaited, so performReconnect below can run before playback
                // has been restored.
                CoroutineHelper.launch(CoroutineHelper.defaultScope()) {
                    if (owner.presenter.role ==
                        SudiUserRoleType.SPEAKER
                    ) {
                        // Playback comes back only for a speaker that isn't publishing and has
                        // ECIncrease set (default false); isMePlaying then records playback as on.
                        if (!owner.presenter.isMePublishing &&
                                PrefsHelper.grab("ECIncrease", false)
                        ) {
                            // 设置扬声器播放参数
                            owner.presenter.muteSpeaker(false)
                            // 取消静音
                            owner.presenter.mutePlay(false)
                            owner.presenter.isMePlaying = true
                        }
                    }
                }
                AppLogger.getInstance().log(
                        "${owner.presenter.logTag}: onReconnect role = ${owner.presenter.role} " +
                                "lastRole = ${owner.presenter.lastRole}  " +
                                "beforeDisconnectedIsShare= ${owner.presenter.beforeDisconnectedIsShare}",
                        AppLogger.LogLevel.INFO)
                owner.presenter.performReconnect(ReconnectAction(owner.presenter))
            }

            /**
             * A failed rejoin ends the same way as an empty or failed room query.
             */
            override fun onFailed(code: SudiErrorCode, message: String) {
                AppLogger.getInstance().log(
                        "${owner.presenter.logTag} " +
                                "joinRoom send onFailed code = $code message = $message ",
                        AppLogger.LogLevel.INFO)
                owner.presenter.onRoomClosed()
            }
        }
    }
}
