package com.ralterio.meeting.meeting.create

import app.meeting.MeetingProtocol
import app.meeting.create.presenter.RoomInfoPresenter

import cn.meldenia.netprotocol.JNIConfRoomInfo

suspend fun RoomInfoPresenter.checkPwd() {
    // If data is null, roomInfo becomes null. Any other non-matching type throws
    // ClassCastException.
    roomInfo = MeetingProtocol.getInstance().getPersonalConfRoomInfo(roomId).data as JNIConfRoomInfo?
    view?.showRoomCreated()
}
