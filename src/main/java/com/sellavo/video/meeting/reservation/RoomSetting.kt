/*
 * Fills company info from the SDK and takes its random room capacity as the reservation's
 * capacity, storing it in the presenter's appoint info and showing it in the view.
 */
package com.sellavo.video.meeting.reservation

import app.sdk.rtc.MeetingManager
import app.video.meeting.ui.reservation.ReservationPresenter
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo

fun getRoomSetting(presenter: ReservationPresenter) {
    val info = JNICompanyInfo()
    MeetingManager.instance.getCompanyInfo(info)
    val maxRoomCapacity = info.randomRoomCapacity
    presenter.appointInfo.roomInfo.capacity = maxRoomCapacity
    presenter.view?.setRoomCapacity(maxRoomCapacity)
    presenter.view?.hideLoading()
}
