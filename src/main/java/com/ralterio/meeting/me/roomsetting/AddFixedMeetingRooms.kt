/*
 * Fetches all meeting rooms from RtcEngine into jniAllMeetingRooms, then appends each non-null
 * fixed room to the caller's list as a SudiMeetingRoom whose last flag is false. Both outcomes
 * show the list and hide the dialog. A non-zero result also shows a toast for that code.
 */
package com.ralterio.meeting.me.roomsetting

import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo

import com.ralterio.meeting.base.entity.SudiMeetingRoom

import app.meeting.room.ChooseMembersPresenter
import app.rtc.RtcEngine
import app.ui.BaseView

fun ChooseMembersPresenter.addFixedMeetingRooms(
    infoIn: JNIDataPageInfo,
    jniAllMeetingRooms: JNIAllMeetingRooms,
    infoOut: JNIDataPageInfo,
    sudiMeetingRoomList: ArrayList<SudiMeetingRoom>
) {
    val code =
        RtcEngine.getInstance().getAllMeetingRooms(infoIn, true, jniAllMeetingRooms, infoOut)
    // 0 is the success code
    if (code == 0) {
        // The list is appended to, never cleared. On failure, or when the fixed list is null, the
        // view receives whatever the caller passed in.
        jniAllMeetingRooms.fixedMeetingRooms?.forEach { room ->
            room?.let {
                sudiMeetingRoomList.add(
                    SudiMeetingRoom(
                        it.type, it.id, it.name,
                        it.status, it.capacity, it.shortNum, it.expiredDate, it.roomIcon, false
                    )
                )
            }
        }
        view?.showRooms(sudiMeetingRoomList)
        (view as? BaseView)?.let {
            it.hideDialog()
        }
    } else {
        view?.showRooms(sudiMeetingRoomList)
        (view as? BaseView)?.let {
            it.hideDialog()
        }
        (view as? BaseView)?.showToast(code)
    }


}
