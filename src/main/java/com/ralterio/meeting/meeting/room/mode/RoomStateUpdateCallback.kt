/*
 * Reacts to an unfinished-room query. If the reported room id is non-empty and equals the id
 * stored under "room_id", it rejoins that room as a reconnection using the stored login account.
 * Otherwise, or on any error, it tells the presenter the room is closed. RoomJoinSuccessCallback
 * receives the join result along with this callback and the room info.
 */
package com.ralterio.meeting.meeting.room.mode

import android.text.TextUtils
import app.common.KeyValueStore
import app.rtc.RtcEngine
import app.alvovik.netbridge.UnfinishedRoomCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.entity.SudiUser

class RoomStateUpdateCallback(
    private val presenter: MeetingRoomModePresenter
) : UnfinishedRoomCallback {

    override fun onUnfinishedRoom(roomInfo: JNIUnfinishedRoomInfo?) {
        // A null roomInfo gives a null id, which TextUtils.isEmpty treats as empty, so the room is
        // closed.
        if (TextUtils.isEmpty(roomInfo?.roomId) || roomInfo?.roomId != KeyValueStore.instance.getString("room_id", "")) {
            presenter.onRoomClosed()
        } else {
            val joinParam = JNiJoinRoomParam().apply {
                roomId = roomInfo?.roomId
                password = roomInfo?.password
                audioStatus = roomInfo?.audioInStatus
                videoStatus = roomInfo?.videoStatus
                roomId = roomInfo?.roomId
                isReconnected = true
            }
            RtcEngine.getInstance().joinRoom(
                    joinParam,
                    SudiUser(KeyValueStore.instance.getString("login_account", "")),
                    RoomJoinSuccessCallback(this, roomInfo)
            )
        }
    }

    override fun onError(errorCode: SudiErrorCode?, msg: String?) {
        presenter.onRoomClosed()
    }
}
