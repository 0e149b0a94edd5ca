/*
 * Joins the given room through the native protocol with video set from videoOpen, hides loading,
 * and then either reports success with a room id or shows the error code.
 */
package com.sellavo.video.meeting.create

import app.video.module.meeting.create.CreateRoomPresenter
import app.video.module.common.util.ErrorHandler
import app.video.module.common.util.account.RoomManager
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

/**
 * Description: 创建房间
 */
suspend fun CreateRoomPresenter.createRoom(roomInfo: JNIRoomInfo, videoOpen:Boolean, isPersonal: Boolean) {
    val roomId = roomInfo.roomId
    val password = roomInfo.password
    val returnCode = JNISudiNetProtocol.joinRoom(
        roomId,
        password,
        0,
        0,
        null,
        0,
        videoOpen,
        true,
        true,
        true,
        null
    )
    // When the join returns zero but the account holder has no account, this throws before
    // hideLoading, so no view callback runs.
    if(returnCode ==0 && RoomManager.getAccountHolder()?.account == null) {
        throw NullPointerException()
    }
    this@createRoom.view?.hideLoading()
    if(returnCode == 0) {  // 返回0代表此次调用成功。
        val result = MeetingProtocol.getInstance().roomInfo
        // The reported room id is read back from the protocol's current room info, not taken from
        // the passed roomInfo.
        val jniRoomInfo = result.data as JNIRoomInfo
        view?.onJoinRoomSuccess(jniRoomInfo.roomId)
    }else {
        ErrorHandler.showErrorCode(returnCode)
    }
}
