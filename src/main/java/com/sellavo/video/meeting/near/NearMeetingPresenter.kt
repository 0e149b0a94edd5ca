/*
 * Joins a meeting room as the account stored in preferences and reports the result to the attached
 * view. The SDK's callback-based join is wrapped in a Completable. Its callback hides loading and
 * then completes or fails the stream. The main-thread subscriber then calls the own-room or
 * other-room view method on success, or handles the error code on failure.
 */
package com.sellavo.video.meeting.near

import app.sdk.rtc.MeetingManager
import app.sdk.rtc.callback.OperationCallback
import app.video.meeting.common.model.room.InviteParams
import app.video.meeting.common.mvp.BasePresenter
import app.video.meeting.common.util.ErrorConsumer
import app.video.meeting.common.util.PrefsHelper
import app.video.meeting.common.util.login.LoginHelper
import app.video.meeting.ui.near.NearMeetingView
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.SDThrowable
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiJoinRoomMode
import com.alvovik.rtcengine.entity.SudiUser
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers

class NearMeetingPresenter :BasePresenter<NearMeetingView>() {
    val logPrefix = "NearMeetingPresenter: "
    fun joinRoom(params: InviteParams, rejoin: Boolean) {
        // Read once so that the join request and the own-room check below use the same account,
        // even if the stored preference changes meanwhile.
        val labAccount: String = PrefsHelper.get("login_account", "")
        // Nothing runs until subscribe at the end. The create body, including the SDK join call,
        // runs on the subscribeOn scheduler, and the handlers below run on the Android main
        // thread.
        Completable.create(CompletableOnSubscribe { emitter: CompletableEmitter ->
            AppLogger.getInstance().log(logPrefix + " joinRoom send roomId = " + params.roomId + " " +
                            "needPWd = " + (params.password != "") + " account = " + SudiUser(
                        PrefsHelper["login_account", ""]
                    ),
                AppLogger.LogLevel.INFO
            )
            // The join mode follows rejoin: true sends ACTIVE_REJOIN and false sends ACTIVE_JOIN.
            // Mic and camera state come straight from params.
            MeetingManager.instance.joinRoom(
                params.roomId, params.password,
                params.micOn, params.cameraOn, SudiUser(labAccount), if (rejoin) SudiJoinRoomMode.ACTIVE_REJOIN else SudiJoinRoomMode.ACTIVE_JOIN, "", object :
                    OperationCallback {
                    override fun onSuccess() {
                        AppLogger.getInstance().log(
                            (logPrefix + " joinRoom send onSuccess roomId = " + params.roomId + " " +
                                    "needPWd = " + (params.password != "") + " account = " + SudiUser(
                                PrefsHelper["login_account", ""]
                            ) + " "), AppLogger.LogLevel.INFO
                        )
                        view?.hideLoading()
                        // Completing the emitter is what lets the success handler below run.
                        emitter.onComplete()
                    }

                    override fun onFailed(code: SudiErrorCode, s: String) {
                        AppLogger.getInstance().log(
                            (logPrefix + " joinRoom send onFailed code = " + code + " message = " + s + " "), AppLogger.LogLevel.INFO)
                        view?.hideLoading()
                        // The SDK error code is turned into its numeric value with value() and
                        // carried as the stream's error, together with the SDK message.
                        emitter.onError(SDThrowable(code.value(), s))
                    }
                })
        })
            .subscribeOn(Schedulers.a_4)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                AppLogger.getInstance()
                    .log((logPrefix + " joinRoom get onSuccess roomId = " + params.roomId + " "), AppLogger.LogLevel.INFO)
                // the user's own room has their account as its id
                if (params.roomId == labAccount) {
                    view?.onJoinedOwnRoom(params.roomId)
                } else {
                    view?.onJoinedRoom(params.roomId)
                }
            }, ErrorConsumer{ code, msg ->
                AppLogger.getInstance().log((logPrefix + " joinRoom get onFailed code = " + code + " "), AppLogger.LogLevel.INFO)
                // Only two codes get special handling: 4000 logs the user out and 13006 reports a
                // rejected join for this room. Any other code just shows the message.
                when (code) {
                    4000 -> LoginHelper.logout()
                    13006 -> view?.onJoinRejected(params.roomId)
                    else -> view?.showMessage(msg)
                }
            })
    }
}
