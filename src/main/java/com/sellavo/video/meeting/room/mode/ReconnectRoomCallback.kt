/*
 * Answers the query for an unfinished room. When a room id comes back, it rejoins in ACTIVE_REJOIN
 * mode with the saved password and audio and video status and the account stored under
 * "login_account", and hands the outcome to JoinRoomCallback. Otherwise it closes the room.
 */
package com.sellavo.video.meeting.room.mode

import android.text.TextUtils
import lib.app.core.common.util.PrefsHelper
import lib.rtc.sdk.MeetingManager
import lib.rtc.sdk.core.room.UnfinishedRoomCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiJoinRoomMode
import com.alvovik.rtcengine.entity.SudiUser

class ReconnectRoomCallback constructor(val presenter: MeetingRoomAsPartPresenter): UnfinishedRoomCallback {
  override  fun onSuccess(info: JNIUnfinishedRoomInfo?) {
    // TextUtils.isEmpty is true for both null and "", so a null info also closes the room.
    if (!TextUtils.isEmpty(info?.roomId)) {
      MeetingManager.StreamSettings.joinRoom(
          info?.roomId,
          info?.password,
          info?.audioInStatus,
          info?.videoStatus,
          SudiUser(PrefsHelper.instance.getString("login_account", "")),
          SudiJoinRoomMode.ACTIVE_REJOIN,
          "",
          JoinRoomCallback(this,info)
      )
    } else {
      presenter.onRoomClosed()
    }
  }

  override fun onFailed(code: SudiErrorCode?, message: String?) {
    // A failed query also closes the room.
    presenter.onRoomClosed()
  }
}
