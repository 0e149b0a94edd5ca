/*
 * Loads appointment details for a ruid into the two holders the native call fills, hides loading,
 * and on success records roomFlag and whether the logged-in account is the creator before showing
 * the details.
 */
package com.sellavo.video.meeting.detail

import app.video.module.meeting.detail.MeetingDetailPresenter
import app.video.module.common.util.PrefsHelper
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol

/**
 * Description: 获取预约详情
 */
suspend fun MeetingDetailPresenter.getDetail(ruid: String) {
    val appointmentRoomInfo = JNIAppointRoomInfo()
    val jniCommType = JNICommType()
    val errorCode = JNISudiNetProtocol.getAppointmentRoomDetails(
        ruid,
        appointmentRoomInfo,
        jniCommType
    )

    this.view?.hideLoading()

    if (errorCode == 0) {
        roomFlag = jniCommType.boolVar

        // isCreator is true only when createorAccount equals the stored login_account preference
        // string.
        isCreator = appointmentRoomInfo.createorAccount ==
                PrefsHelper.instance.getString("login_account","")
        view?.showDetail(appointmentRoomInfo, jniCommType.boolVar)// 显示信息
    } else {
       // On failure roomFlag and isCreator keep their previous values.
       view?.showDetailError(errorCode)
    }
}
