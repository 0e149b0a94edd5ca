/*
 * Reads the room settings natively and takes their number field as the capacity. It then reloads
 * the personal-room info for roomId and passes the capacity to the view.
 */
package com.ralterio.meeting.meeting.create

import app.meeting.MeetingProtocol
import app.meeting.create.presenter.RoomInfoPresenter

import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol

suspend fun RoomInfoPresenter.getRoomSettingSession() {
    val commType = JNICommType()
    JNISudiNetProtocol.getRoomSettings(commType)
    val capacity = commType.number
    roomInfo = MeetingProtocol.getInstance().getPersonalConfRoomInfo(roomId).data
    view?.setRoomCapacity(capacity)
}
