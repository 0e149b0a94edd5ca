package com.sellavo.video.meeting.create

import app.video.module.meeting.create.CreateRoomPresenter
import app.video.module.common.client.SDClintManager
import cn.meldenia.netprotocol.JNIConfRoomInfo

/**
 * Description: 检查是否有房间密码
 */
suspend fun CreateRoomPresenter.checkPwd() {
    val result = SDClintManager.getInstance().getRoomInfoConfig(selfAccount)
    // The cast throws if the result does not carry a JNIConfRoomInfo, so the view is then not
    // notified.
    confRoomInfo = result.data as JNIConfRoomInfo
    this@checkPwd.view?.onCheckPwdResult()
}
