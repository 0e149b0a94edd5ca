/*
 * Fetches the personal conference room info for selfAccount, stores it in confRoomInfo, then tells
 * the view that the password check has finished.
 */
package com.sellavo.video.meeting.create

import app.video.module.meeting.create.CreateRoomPresenter
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNIConfRoomInfo

/**
 * Description: 检查是否有房间密码
 */
suspend fun CreateRoomPresenter.checkPwd() {
    val result = MeetingProtocol.getInstance().getPersonalConfRoomInfo(selfAccount)
    confRoomInfo = result.data as JNIConfRoomInfo
    this@checkPwd.view?.onCheckPwdResult()
}
