/*
 * Joins a meeting room through MeetingManager.StreamSettings and reports the result to a
 * JoinRoomView. The SDK's callback is wrapped in an RxJava Completable that is subscribed on the
 * io scheduler and observed on the Android main thread. Success navigates to the meeting screen. A
 * failure reaches an ErrorConsumer as a code and a message, which become either a password prompt
 * or a toast. The joining user is always built from the stored "login_account", and each stage is
 * logged under logTag.
 */
package com.sellavo.video.meeting.join

import com.app.video.meeting.join.JoinRoomView
import com.app.video.base.util.ErrorConsumer
import com.app.video.base.util.PrefsHelper
import com.app.video.base.sdk.model.InviteParams
import com.app.video.base.mvp.BasePresenter
import com.rtc.engine.MeetingManager
import com.rtc.engine.callback.SdkJoinCallback
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.SDThrowable
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiJoinRoomMode
import com.alvovik.rtcengine.entity.SudiUser
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers

class JoinRoomPresenter : BasePresenter<JoinRoomView>() {

    /**
     * This prefix is used in every log line, so the send, callback and result stages of one join
     * can be matched up.
     */
    val logTag : String = "JoinRoomPresenter"

    /**
     * isRejoin selects SudiJoinRoomMode.ACTIVE_REJOIN for the room that is already unfinished, and
     * ACTIVE_JOIN otherwise.
     */
    fun joinRoom(params: InviteParams, isRejoin: Boolean) {
        MeetingManager.StreamSettings.let {
            // The SDK callback is turned into a Completable: onSuccess completes it, and onFailed
            // emits an SDThrowable that carries the error code's numeric value and the message.
            // The log records only whether a password is present, never the password itself.
            Completable.create { emitter ->
                AppLogger.getInstance().log(
                    logTag + " joinRoom send " +
                            "roomId = ${params.roomId} " +
                            "needPWd = ${params.password != ""} " +
                            "account = ${SudiUser(PrefsHelper.getString("login_account", ""))}", AppLogger.LogLevel.INFO
                )
                it.joinRoom(
                    params.roomId,
                    params.password,
                    params.audioOff,
                    params.cameraOff,
                    SudiUser(PrefsHelper.getString("login_account", "")),
                    if (isRejoin) SudiJoinRoomMode.ACTIVE_REJOIN else SudiJoinRoomMode.ACTIVE_JOIN,
                    "",
                    object : SdkJoinCallback {
                        override fun onSuccess() {
                            AppLogger.getInstance().log(
                                logTag + " joinRoom send onSuccess " +
                                        "roomId = ${params.roomId} " +
                                        "needPWd = ${params.password != ""} " +
                                        "account = ${SudiUser(PrefsHelper.getString("login_account", ""))} ", AppLogger.LogLevel.INFO
                            )
                            // Loading is hidden as soon as the SDK answers, before the result has
                            // been passed to the main thread.
                            view?.hideLoading()
                            emitter.onComplete()
                        }

                        override fun onFailed(errorCode: SudiErrorCode, errorMsg: String) {
                            AppLogger.getInstance().log(
                                logTag + " joinRoom send onFailed " +
                                        "code = $errorCode " +
                                        "message = $errorMsg ", AppLogger.LogLevel.INFO
                            )
                            view?.hideLoading()
                            // The numeric value from errorCode.value() is the code the
                            // ErrorConsumer below compares against.
                            emitter.onError(SDThrowable(errorCode.value(), errorMsg))
                        }

                    })
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action {
                    // Because of observeOn, this runs on the main thread, so the view navigation
                    // here is made from the UI thread.
                    override fun run() {
                        AppLogger.getInstance().log(
                            logTag + " joinRoom get onSuccess " +
                                    "roomId = ${params.roomId} ", AppLogger.LogLevel.INFO
                        )
                        view?.hideLoading()
                        view?.navigateToMeeting(params.roomId)
                    }
                }, ErrorConsumer { code, msg ->
                    AppLogger.getInstance().log(
                        logTag + " joinRoom get onFailed " +
                                "code = $code ", AppLogger.LogLevel.INFO
                    )
                    // Code 13006 opens the password dialog through the activity. Every other
                    // failure code shows its message as a toast.
                    if (code == 13006) {
                        view?.showPasswordDialog()
                    } else {
                        view?.showToast(msg)
                    }
                })
        }
    }
}
