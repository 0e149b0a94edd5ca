/*
 * Sends updated appointment details to the native protocol, using the JNICommType held in the
 * passed reference as the callback holder, and reports only failures.
 */
package com.sellavo.video.meeting.detail

import app.video.module.meeting.detail.MeetingDetailPresenter
import app.video.module.common.util.ErrorHandler
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import kotlin.jvm.internal.Ref

/**
 * 更新房间信息
 * @param jniAppointRoomInfo
 * @param jniRoomId
 */
suspend fun MeetingDetailPresenter.updateRoomInfo(jniAppointRoomInfo: JNIAppointRoomInfo?,
                                                  jniRoomId :Ref.ObjectRef<*>) {
    // The cast throws if the reference holds null or anything other than a JNICommType.
    val jniCallBack = jniRoomId.element as JNICommType
    val errorCode = JNISudiNetProtocol.updateAppointmentRoom(jniAppointRoomInfo, jniCallBack)
    if (errorCode != 0) {
        ErrorHandler.showErrorCode(errorCode)
    }
}
