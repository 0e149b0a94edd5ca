package com.ralterio.meeting.meeting.room.setting

import app.meeting.MeetingProtocol
import app.meeting.room.view.RoomPresenter
import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.meeting.R

/**
 * Launched on GlobalScope after switch_silence changes and the dialog shows: members who join
 * later come in with the microphone closed. The switch is reverted when the server refuses.
 */
suspend fun silence(presenter: RoomPresenter, checked: Boolean) {
    val code = MeetingProtocol.getInstance().roomInfo.let {
        val info = it!!.data as JNIRoomInfo
        info.joinRoomMicStatus = !checked
        JNISudiNetProtocol.setRoomInfo(2, info)
    }
    presenter.view?.hideDialog()
    if (code != 0) {
        presenter.view?.onSettingRefused(code, checked, R.id.switch_silence)
    }
}
