/*
 * Runs the password login as the body of an RxJava Completable. subscribe hands the network call
 * to the room controller's executor, and the callback then completes or fails the emitter. On
 * success it hides the dialog and moves the phone number to the end of the stored account history.
 * It also saves a default room and the session fields, uploads the push registration ID and
 * records a clock offset before completing.
 */
package app.login.account

import android.app.Activity
import android.os.SystemClock
import app.callback.EngineCallback
import app.common.KeyValueStore
import app.rtc.RtcEngine
import app.alvovik.model.LoginResponse
import app.alvovik.netbridge.SudiNetClient
import cn.meldenia.netprotocol.JNIRoomInfo
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.util.SDThrowable
import com.alvovik.rtcengine.constants.SudiErrorCode
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * Sudi账号登录任务
 */
class LoginTask(private val presenter: AccountListPresenter,private val phone: String,private val password: String) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        //发起登录
        RtcEngine.getInstance().impl.roomController.executor.execute {
            // The outcome is reported only through hideDialog and the emitter; the response itself
            // is left on presenter.loginResponse for the subscriber.
            SudiNetClient.loginByPassword(phone, password, object : EngineCallback {
                override fun onResult(sudiLoginResponse: LoginResponse) {
                    MiguVideoApplicaition.instance?.isMeeting = true
                    presenter.loginResponse = sudiLoginResponse
                    presenter.view?.hideDialog()
                    // 登录成功后更新保存的账号列表
                    var accounts = presenter.getSavedAccounts()
                    if (accounts == null) {
                        accounts = ArrayList()
                    }
                    // The history holds at most five numbers, newest last. For a full list
                    // [a,b,c,d,e] and a new number f, the loop shifts it to [b,c,d,e,e] and the
                    // last slot then becomes f, giving [b,c,d,e,f].
                    if (!accounts.contains(phone)) {
                        if (accounts.size < 5) {
                            accounts.add(phone)
                        } else {
                            for (i in 1 until accounts.size) {
                                accounts[i - 1] = accounts[i]
                            }
                            accounts[accounts.size - 1] = phone
                        }
                    } else {
                        // A known number moves to the end. For [a,b,c] and a login as b, the list
                        // shifts to [a,c,c] and ends as [a,c,b]; if the number is already last,
                        // nothing changes.
                        val index: Int = accounts.indexOf(phone)
                        //判断phone是不是在最后一位
                        if (index != accounts.size - 1) {
                            //不是最后一位
                            for (i in index until accounts.size - 1) {
                                accounts[i] = accounts[i + 1]
                            }
                            //最后一位
                            accounts[accounts.size - 1] = phone
                        }
                    }
                    val json = Gson().toJson(accounts)
                    if (json != null) {
                        KeyValueStore.kv.putString("login_account_list", json)
                    }

                    val name = sudiLoginResponse.account
                    val userName = sudiLoginResponse.username
                    // A default room built from the account and user name, saved as JSON under
                    // room_info.
                    val jniRoomInfo = JNIRoomInfo()
                    jniRoomInfo.subject = userName + "的会议"
                    jniRoomInfo.roomId = name
                    jniRoomInfo.joinRoomMuteMode = 2
                    jniRoomInfo.roomIdType = 1
                    jniRoomInfo.capacity = 500
                    val sudiJniRoomInfo = Gson().toJson(jniRoomInfo)
                    KeyValueStore.kv.putString("room_info", sudiJniRoomInfo)
                    KeyValueStore.kv.putString("login_account", name)
                    KeyValueStore.instance.putString("phoneNumber", phone)
                    KeyValueStore.kv.putString("phone", sudiLoginResponse.phone)
                    KeyValueStore.kv.putString("login_token", sudiLoginResponse.token)
                    KeyValueStore.kv.putString("login_nick_name", userName)
                    val companyInfo = sudiLoginResponse.companyInfo
                    if (companyInfo != null) {
                        KeyValueStore.kv.putString("login_company_name", companyInfo.name)
                        KeyValueStore.instance
                            .putInt("login_random_room_capacity", companyInfo.randomRoomCapacity)
                        val isExpired: Boolean = companyInfo.isExpired
                        KeyValueStore.instance.putBoolean("is_server_expired", isExpired)
                    }
                    // The view is cast to Activity, so while attached the presenter's view must be
                    // one.
                    presenter.view?.let {
                        RtcEngine.getInstance()
                            .uploadRegistrationId(JPushInterface.getRegistrationID(it as Activity))
                    }
                    // This offset makes startupTime plus SystemClock.elapsedRealtime approximate
                    // server time. For example, a server time of 1,000,000 ms at 200,000 ms
                    // elapsed stores 800,000.
                    MiguVideoApplicaition.getInstance()
                        .startupTime = sudiLoginResponse.serverTimestamp - SystemClock.elapsedRealtime()
                    emitter.onComplete()

                }

                // On failure the dialog is hidden, and the error code and message become an
                // SDThrowable for the subscriber.
                override fun onFailure(code: SudiErrorCode, message: String) {
                    presenter.view?.hideDialog()
                    emitter.onError(SDThrowable(code.value(), message))
                }
            })
        }
    }
}
