/*
 * Joins a meeting room through RtcEngine and, once connected, records the nickname and room id in
 * KeyValueStore and opens the meeting screen. joinRoomEx builds a SudiUser from the stored login
 * account, passes it with the join parameters to RtcEngine.joinRoom and reacts in a
 * RoomJoinCallback. Both callback branches relaunch on MainScope before they log, write storage,
 * navigate or notify the JoinRoomListener given to the constructor. On failure the listener
 * receives the SDK error's numeric value and its message.
 */
package com.ralterio.meeting.base.util.manager

import app.common.KeyValueStore
import app.common.ToastUtil
import app.callback.RoomJoinCallback
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.entity.SudiUser
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class JoinRoomManager(joinRoomListener: JoinRoomListener) {

    var tag = JoinRoomManager::class.java.simpleName
    /**
     * Nullable, so every callback reaches it through safe calls.
     */
    private var joinRoomListener: JoinRoomListener? = joinRoomListener

    fun joinRoomEx(jniJoinRoomParam: JNiJoinRoomParam, from: String) {
        // needPWd logs true whenever the password differs from an empty string.
        AppLogger.getInstance()
            .log("$tag joinRoom send roomId = ${jniJoinRoomParam.roomId} " +
                    "needPWd = ${!jniJoinRoomParam.password.equals("")} " +
                    "account = ${SudiUser(KeyValueStore.instance.getString("login_account", ""))}",
                AppLogger.LogLevel.INFO)

        //注册用户信息
        val sudiUser = SudiUser(KeyValueStore.instance.getString("login_account", ""))
        // The nickname from the join parameters becomes the username the RTC engine sees for this
        // user.
        sudiUser.username = jniJoinRoomParam.nickname
        RtcEngine.getInstance()
            .joinRoom(jniJoinRoomParam, sudiUser, object :RoomJoinCallback{
                // The work is relaunched on MainScope's main dispatcher, so storage writes,
                // navigation and listener calls run on the UI thread whichever thread delivers
                // this callback.
                override fun onConnected() {
                    //跳转界面的操作
                    MainScope().launch {
                        AppLogger.getInstance()
                            .log("$tag joinRoom send onSuccess roomId = ${jniJoinRoomParam.roomId} " +
                                    "needPWd = ${!jniJoinRoomParam.password.equals("")} " +
                                    "account = ${SudiUser(KeyValueStore.instance.getString("login_account", ""))} ",
                                AppLogger.LogLevel.INFO)

                        val nickName = jniJoinRoomParam.nickname
                        // A null or blank nickname overwrites the stored one with an empty string,
                        // so a nickname from an earlier join does not persist.
                        if (!nickName.isNullOrBlank()) {
                            KeyValueStore.instance.putString("nick_name", nickName)
                        } else {
                            KeyValueStore.instance.putString("nick_name", "")
                        }
                        // The room id is stored before navigation, and onSuccess below fires even
                        // when goToMeetingActivity returns early without navigating.
                        KeyValueStore.instance.putString("room_id", jniJoinRoomParam.roomId)
                        goToMeetingActivity(
                            jniJoinRoomParam.roomId,
                            from
                        )
                        joinRoomListener?.onSuccess()
                    }
                }

                override fun onError(code: SudiErrorCode, message: String) {
                    //加入房间失败
                    MainScope().launch {
                        AppLogger.getInstance().log("$tag joinRoom send onFailed code = $code message = $message ",
                            AppLogger.LogLevel.INFO)
                        // code.value() turns the SDK error enum into the plain Int that the
                        // listener interface takes.
                        joinRoomListener?.onFailed(code.value(), message)
                    }
                }
            })
    }

    private fun goToMeetingActivity(roomId: String, from:String) {
        val barrage = JNIBarrage()
        val status = JNICommType()
        // status and barrage are filled by the engine as out-parameters; only the return code is
        // examined here.
        val ret: Int = RtcEngine.getInstance().getScrollBarrage(
            status,
            barrage
        )
        // Only a return of 13057 stops navigation and shows a network-error toast; every other
        // return code proceeds to the meeting screen.
        if (ret == 13057) {
            ToastUtil.showToast("网络异常,请稍后重试")
            return
        }
        // Navigates by ARouter path, passing the room id and the caller-supplied origin as the
        // room_id and fromType extras.
        ARouter.getInstance().build("/meet/MeetingActivity")
            .withString("room_id", roomId)
            .withString("fromType", from)
            .navigation()
    }

    interface JoinRoomListener {
        fun onSuccess()
        fun onFailed(errCode: Int, errMsg: String)
    }


}
