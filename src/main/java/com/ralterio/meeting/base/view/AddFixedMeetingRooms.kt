/*
 * Fetches a page of meeting rooms from the RTC engine, adds its non-null fixed rooms to the
 * caller's list, restores the previously chosen room's checked state and shows the list. The
 * dialog is hidden on both outcomes, and a failure also shows a toast with the result code.
 */
package com.ralterio.meeting.base.view

import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import app.rtc.RtcEngine
import app.ui.popup.SettingMeetingNumberPopupWindow
import kotlin.jvm.internal.Ref

fun SettingMeetingNumberPopupWindow.addFixedMeetingRooms(infoIn: JNIDataPageInfo, jniAllMeetingRooms: Ref.ObjectRef<JNIAllMeetingRooms>, infoOut: JNIDataPageInfo, sudiMeetingRoomList: ArrayList<SudiMeetingRoom>, lastChooseMeetingRoom: SudiMeetingRoom?) {
    // The rooms are read from jniAllMeetingRooms.element after this call.
    val nRet = RtcEngine.getAllMeetingRooms(infoIn,true,jniAllMeetingRooms.element,infoOut)
    // 0 表示成功
    if (nRet == 0) {
        jniAllMeetingRooms.element.fixedMeetingRooms?.forEach { it ?: return@forEach
            // Each room starts unchecked, and only the matching room is rechecked below.
            sudiMeetingRoomList.add(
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

        // 恢复上次选中的会议室的选中状态
        sudiMeetingRoomList.find {
            // Only the first room with an equal id and type gets the saved checked state.
            it.id == lastChooseMeetingRoom?.id && it.type == lastChooseMeetingRoom?.type
        }?.let { it.checked = lastChooseMeetingRoom?.checked ?: false }

        showRooms(sudiMeetingRoomList)
        activity?.hideDialog()
    } else {
        showRooms(sudiMeetingRoomList)
        activity?.hideDialog()
        activity?.showToast(nRet)
    }
}
