/*
 * Fetches all meeting rooms from the RTC engine, turns each non-null fixed room into a
 * SudiMeetingRoom appended to the caller's list, then shows the list and hides the dialog. A
 * nonzero return code skips the conversion: the list is shown as passed in, the dialog is hidden,
 * and the code is shown as a toast.
 */
package com.ralterio.meeting.meeting.reservation

import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import app.meeting.invite.ReservationPresenter
import app.rtc.RtcEngine

internal suspend fun ReservationPresenter.addFixedMeetingRooms(
    infoIn: JNIDataPageInfo,
    jniAllMeetingRooms: JNIAllMeetingRooms,
    infoOut: JNIDataPageInfo,
    sudiMeetingRoomList: ArrayList<SudiMeetingRoom>
) {
    val getRoomsRet = RtcEngine.getInstance().getAllMeetingRooms(infoIn, true, jniAllMeetingRooms, infoOut)
    if (getRoomsRet == 0) {
        val list = jniAllMeetingRooms.fixedMeetingRooms
        list?.forEach {
            if (it != null) {
                // Every room built here gets false as its last constructor argument.
                val room = SudiMeetingRoom(
                    it.type, it.id, it.name, it.status,
                    it.capacity, it.shortNum, it.expiredDate, it.roomIcon,
                    false
                )
                sudiMeetingRoomList.add(room)
            }
        }
        view?.showRooms(sudiMeetingRoomList)
        view?.hideDialog()
    } else {
        view?.showRooms(sudiMeetingRoomList)
        view?.hideDialog()
        view?.showToast(getRoomsRet)
    }
}
