/*
 * Joins the room described by roomInfo inside a coroutine, then hides the progress dialog and
 * either moves to the room screen or shows an error toast.
 */
package com.ralterio.meeting.meeting.create

import app.common.ToastUtil
import app.meeting.MeetingProtocol
import app.meeting.create.presenter.RoomInfoPresenter

import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

suspend fun RoomInfoPresenter.createRoomSession(roomInfo: JNIRoomInfo, videoOpen: Boolean, isPersonal: Boolean) {
    val ret = JNISudiNetProtocol.joinRoom(
        roomInfo.roomId,
        roomInfo.password,
        0,
        0,
        null,
        0,
        videoOpen,  //是否打开摄像头
        true,
        true,
        true,
        null
    )

    view?.hideDialog()
    // Zero means success. The id passed on comes from MeetingProtocol's room info, not from the
    // roomInfo argument.
    if (ret == 0) {
        MeetingProtocol.getInstance().roomInfo.let {
            view?.showRoomNumber(it.data.roomId)
        }
    } else {
        // Any nonzero ret is handed straight to ToastUtil.showToastRes.
        ToastUtil.showToastRes(ret)
    }
}
