/*
 * Cancels an appointment room by its ruid and hides loading; on success it posts a
 * RoomDeletedMessage on the LiveDataBus before notifying the view, and otherwise hands the error
 * code to ErrorHandler.
 */
package com.sellavo.video.meeting.detail

import app.video.module.meeting.detail.MeetingDetailPresenter
import app.video.module.common.util.ErrorHandler
import app.video.module.common.event.RoomDeletedEvent
import app.video.module.common.event.RoomDeletedMessage
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.base.livadatabus.LiveDataBus

/**
 * 删除房间
 * @param jniAppointRoomInfo
 */
suspend fun MeetingDetailPresenter.deleteRoom(jniAppointRoomInfo: JNIAppointRoomInfo?) {
    // A null info passes a null ruid to the native call, and the outcome then depends only on the
    // returned error code.
    val errorCode =
        JNISudiNetProtocol.cancelAppointmentRoom(jniAppointRoomInfo?.ruid)
    this.view?.hideLoading()

    if (errorCode == 0) {
        LiveDataBus.getInstance()
            .createApi(RoomDeletedEvent::class.java)
            .roomDeleted()
            .post(RoomDeletedMessage())
        this.view?.onRoomDeleted()
    } else {
        ErrorHandler.showErrorCode(errorCode)
    }
}
