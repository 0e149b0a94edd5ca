/*
 * Fetches a page of meeting rooms from the RTC engine, turns the non-null fixed rooms into a new
 * unchecked list and posts it to the UI thread. On failure it only shows a toast with the result
 * code.
 */
package com.ralterio.meeting.base.view

import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import app.rtc.RtcEngine
import app.ui.popup.SettingMeetingNumberPopupWindow
import app.ui.popup.ShowRoomsRunnable
import kotlin.jvm.internal.Ref

fun SettingMeetingNumberPopupWindow.nextPage(infoIn: JNIDataPageInfo, jniAllMeetingRooms: Ref.ObjectRef<JNIAllMeetingRooms>, infoOut: JNIDataPageInfo) {
    val nRet = RtcEngine.getAllMeetingRooms(infoIn,true,jniAllMeetingRooms.element,infoOut)
    // 0 表示成功
    if (nRet == 0) {
        val rooms: ArrayList<SudiMeetingRoom> = arrayListOf()
        jniAllMeetingRooms.element.fixedMeetingRooms?.forEach { it ?: return@forEach
            rooms.add(
                SudiMeetingRoom(
                    it.type,
                    it.id,
                    it.name,
                    it.status,
                    it.capacity,
                    it.shortNum,
                    it.expiredDate,
                    it.roomIcon,
                    false
                )
            )
        }

        // The flag is true while more pages remain: page 2 of 5 gives true, and page 5 of 5 gives
        // false. A null pageNum throws here.
        activity?.runOnUiThread(ShowRoomsRunnable(this, rooms, infoOut.pageNum!! < infoOut.totalPages))
    } else {
        activity?.showToast(nRet)
    }
}
