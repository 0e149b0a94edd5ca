/*
 * Wraps a token login as an RxJava Completable. Subscribing queues the login on the room
 * controller's executor, and the login callback completes or errors the emitter. On success it
 * marks the app as in a meeting, stores the server-expiry flag, records a clock offset and uploads
 * the push registration id. Both outcomes hide the presenter's dialog before signalling.
 */
package app.splash

import android.app.Activity
import android.os.SystemClock
import app.callback.EngineCallback
import app.common.KeyValueStore
import app.rtc.RtcEngine
import app.alvovik.model.LoginResponse
import app.alvovik.netbridge.SudiNetClient
import cn.jpush.android.api.JPushInterface
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.SDThrowable
import com.alvovik.rtcengine.constants.SudiErrorCode
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class SplashLoginTask(val presenter: SplashPresenter, val token: String, val account: String) :
    CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        RtcEngine.getInstance().impl.roomController.executor.execute {
            SudiNetClient.loginByToken(account, token, object : EngineCallback {
                override fun onResult(response: LoginResponse?) {
                    MiguVideoApplicaition.instance?.isMeeting = true;
                    presenter.view?.hideDialog();
                    if (response?.companyInfo != null) {
                        KeyValueStore.instance.putBoolean("is_server_expired", response.companyInfo.isExpired);
                    }

                    AppLogger.getInstance()
                        .log("SplashPresenter JAVA onOnlineStateChange   loginWithToken 2", AppLogger.LogLevel.DEBUG);
                    // The offset is server time minus device uptime. For example, a timestamp of
                    // 5,000,000 with elapsedRealtime 2,000 stores 4,998,000, so adding a later
                    // elapsedRealtime approximates the current server time.
                    MiguVideoApplicaition.getInstance().startupTime =
                        response!!.serverTimestamp - SystemClock.elapsedRealtime();

                    // The view is cast to Activity for the registration id lookup, so the upload
                    // is skipped when the presenter has no view.
                    if (presenter.view != null) {
                        RtcEngine.getInstance().uploadRegistrationId(JPushInterface.getRegistrationID(presenter.view as Activity));
                    }
                    emitter.onComplete();
                }

                override fun onFailure(code: SudiErrorCode, msg: String) {
                    presenter.view?.hideDialog();
                    // The subscriber receives the engine error code value and its message.
                    emitter.onError(SDThrowable(code.value(), msg));
                }
            })
        }
    }

}
