package com.ralterio.meeting.meeting.reservation

import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import app.meeting.invite.ReservationPresenter
import app.meeting.invite.ReservationView
import app.rtc.RtcEngine

/**
 * The call's return value is not checked, so the capacity is read from info even if the call
 * failed. It is stored before being shown.
 */
internal suspend fun ReservationPresenter.`getRoomSetting`() {
    val info = JNICompanyInfo()
    RtcEngine.getInstance().getCompanyResourceInfo(info)
    val count = info.randomRoomCapacity
    appointRoomInfo.roomInfo.capacity = count
    (view as ReservationView?)?.setRoomCount(count)
    (view as ReservationView?)?.hideDialog()
}
