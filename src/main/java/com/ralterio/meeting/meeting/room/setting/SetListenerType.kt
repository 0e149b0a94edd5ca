/*
 * Writes the listen switch's state into the room info as allowPartOperSpeaker and sends it with
 * setRoomInfo. A nonzero code makes the view revert switch_listen.
 */
package com.ralterio.meeting.meeting.room.setting

import app.meeting.MeetingProtocol
import app.meeting.room.view.RoomPresenter
import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.meeting.R

suspend fun setListenerType(presenter: RoomPresenter, checked: Boolean) {

    val code = MeetingProtocol.getInstance().roomInfo.let {
        // A null roomInfo fails the !! with an exception before anything is sent.
        val info = it!!.data as JNIRoomInfo
        info.allowPartOperSpeaker = checked
        JNISudiNetProtocol.setRoomInfo(2, info)
    }
    presenter.view?.hideDialog()
    if (code != 0) {
        presenter.view?.onSettingRefused(code, checked, R.id.switch_listen)
    }
}
