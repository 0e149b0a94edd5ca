package com.ralterio.meeting.meeting.create

import app.meeting.MeetingProtocol
import app.meeting.create.presenter.CreateRoomPresenter

import cn.meldenia.netprotocol.JNIConfRoomInfo

suspend fun CreateRoomPresenter.checkPwd() {
    // If data is null, roomInfo becomes null. Any other non-matching type throws
    // ClassCastException.
    roomInfo = MeetingProtocol.getInstance().getPersonalConfRoomInfo(selfAccount).data as JNIConfRoomInfo?
    view?.showRoomCreated()
}
