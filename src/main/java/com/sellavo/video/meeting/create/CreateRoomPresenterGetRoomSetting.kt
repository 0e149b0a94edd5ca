/*
 * Reads the room capacity from the native room settings into a JNICommType holder, refreshes
 * confRoomInfo for selfAccount, and then shows the capacity on the view.
 */
package com.sellavo.video.meeting.create

import app.video.module.meeting.create.CreateRoomPresenter
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNIConfRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

/**
 * 获取房间设置
 */
suspend fun CreateRoomPresenter.getRoomSetting() {
    // 获取房间容量.
    val jniCommType  = JNICommType()
    JNISudiNetProtocol.getRoomSettings(jniCommType)
    // getRoomSettings fills the holder in place, so capacity is read from it only after that call.
    val capacity = jniCommType.number
    val result = MeetingProtocol.getInstance().getPersonalConfRoomInfo(this@getRoomSetting.selfAccount)
    confRoomInfo = result.data as JNIConfRoomInfo
    view?.showRoomCapacity(capacity)
}
