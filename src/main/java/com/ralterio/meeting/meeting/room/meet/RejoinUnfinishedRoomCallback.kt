/*
 * Reacts to the server's report of an unfinished room. If the reported id is non-empty and equals
 * the id saved under "room_id", it builds a reconnect join parameter from the reported password,
 * audio and video status. It adds the stored nickname when present and rejoins as the stored login
 * account, with a RejoinRoomCallback handling the result. Otherwise, and on any error, it leaves
 * the presenter's room.
 */
package com.ralterio.meeting.meeting.room.meet

import android.text.TextUtils
import app.common.KeyValueStore
import app.rtc.RtcEngine
import app.alvovik.netbridge.UnfinishedRoomCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.entity.SudiUser

internal class RejoinUnfinishedRoomCallback(val presenter: MeetPresenter) : UnfinishedRoomCallback {
    override fun onUnfinishedRoom(info: JNIUnfinishedRoomInfo?) {
        if (info != null && !TextUtils.isEmpty(info.roomId) && info.roomId == KeyValueStore.instance.getString("room_id", "")) {
            val param: JNiJoinRoomParam = JNiJoinRoomParam()
            param.roomId = info.roomId
            param.password = info.password
            param.audioStatus = info.audioInStatus
            param.videoStatus = info.videoStatus
            param.roomId = info.roomId
            param.isReconnected = true
            val nickName: String? = KeyValueStore.instance.getString("nick_name", "")
            // A null, empty or blank stored nickname leaves param.nickname unset.
            if (nickName.isNullOrBlank() != true) {
                param.nickname = nickName
            }

            var loginAccount: String = KeyValueStore.instance.getString("login_account", "")
            RtcEngine.getInstance().joinRoom(param, SudiUser(loginAccount), RejoinRoomCallback(this, info))
        } else {
            presenter.leaveRoom(presenter.roomId)
        }
    }

    override fun onError(code: SudiErrorCode?, message: String?) {
        presenter.leaveRoom(presenter.roomId)
    }
}
