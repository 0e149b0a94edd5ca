package com.ralterio.meeting.meeting.reservation

import app.common.ToastUtil
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import app.meeting.invite.ReservationPresenter
import app.rtc.RtcEngine

/**
 * The call's return value is checked, and the capacity is read from info only if the call
 * succeeded. It is stored before being shown.
 */
internal suspend fun ReservationPresenter.getRoomSetting() {
    val info = JNICompanyInfo()
    val ret = RtcEngine.getInstance().getCompanyResourceInfo(info)
    if (ret != 0) {
        view?.hideDialog()
        ToastUtil.showToastRes(ret)
        return
    }
    val count = info.randomRoomCapacity
    appointRoomInfo.roomInfo.capacity = count
    view?.setRoomCount(count)
    view?.hideDialog()
}
