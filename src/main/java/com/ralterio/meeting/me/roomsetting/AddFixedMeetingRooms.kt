package com.ralterio.meeting.me.roomsetting

import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo

import com.ralterio.meeting.base.entity.SudiMeetingRoom

import app.meeting.room.MeetingRoomListView
import app.meeting.room.RoomSettingPresenter
import app.rtc.RtcEngine
import app.ui.BaseView

import kotlin.jvm.internal.Ref

/**
 * Appends to sudiMeetingRoomList without clearing it, so repeated calls keep the earlier entries.
 */
inline fun addFixedMeetingRooms(
    presenter: RoomSettingPresenter,
    infoIn: JNIDataPageInfo,
    jniAllMeetingRooms: Ref.ObjectRef<JNIAllMeetingRooms>,
    infoOut: JNIDataPageInfo,
    sudiMeetingRoomList: ArrayList<SudiMeetingRoom>
) {
    // The rooms are read from jniAllMeetingRooms.element after this call, so that object must be
    // set beforehand.
    val code =
        RtcEngine.instance.getAllMeetingRooms(infoIn, true, jniAllMeetingRooms.element, infoOut)
    // 0 is the success code
    if (code == 0) {
        // A null list or null entries are skipped; every added room gets false as its last
        // argument.
        jniAllMeetingRooms.element.fixedMeetingRooms?.forEach { room ->
            room?.let {
                sudiMeetingRoomList.add(
                    SudiMeetingRoom(
                        it.type, it.id, it.name,
                        it.status, it.capacity, it.shortNum, it.expiredDate, it.roomIcon, false
                    )
                )
            }
        }
        (presenter.view as? MeetingRoomListView)?.showRooms(sudiMeetingRoomList)
        (presenter.view as? BaseView)?.let {
            it.hideLoading()
        }
    } else {
        (presenter.view as? MeetingRoomListView)?.showRooms(sudiMeetingRoomList)
        (presenter.view as? BaseView)?.let {
            // On failure the list is still shown and loading hidden before the error code is
            // toasted.
            it.hideLoading()
        }
        (presenter.view as? BaseView)?.showToast(code)
    }


}
