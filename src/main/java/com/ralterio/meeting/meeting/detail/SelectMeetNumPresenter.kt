/*
 * Loads the first page of fixed meeting rooms on a background coroutine and hands the mapped rooms
 * to the view's appendRooms. pageNum is shared with the activity, whose load-more listener
 * increments it, so getFirstPage resets it to 1.
 */
package com.ralterio.meeting.meeting.detail

import e.a.a.b.meetingdetail.RoomListView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import com.ralterio.meeting.base.mvp.BasePresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @des   选择固定的会议
 */
class SelectMeetNumPresenter : BasePresenter<RoomListView>() {
    /**
     * Current page, starting at 1.
     */
    var pageNum = 1

    fun getFirstPage() {
        // The loading dialog is shown before the request and hidden on both the success and the
        // error path.
        view?.showDialogOnUi()
        pageNum = 1
        val infoIn = JNIDataPageInfo()
        infoIn.pageSize = 20
        infoIn.upToAll = true
        infoIn.pageNum = pageNum
        val infoOut = JNIDataPageInfo()
        val jniAllMeetingRooms = JNIAllMeetingRooms()
        // The native call runs on GlobalScope, so the view callbacks below arrive off the main
        // thread.
        GlobalScope.launch {
            val ret = RtcEngine.getInstance().getAllMeetingRooms(infoIn, true,
                    jniAllMeetingRooms,
                    infoOut
            )
            if (ret == 0) {
                val fixedMeetingRooms = jniAllMeetingRooms.fixedMeetingRooms
                val rooms = java.util.ArrayList<SudiMeetingRoom>()
                // A null room list gives an empty list, which the view shows as the empty state;
                // null entries are skipped.
                fixedMeetingRooms?.let { jniMeetingRoomList ->
                    for (meetingRoom in jniMeetingRoomList) {
                        meetingRoom?.let { jniMeetingRoom ->
                            rooms.add(SudiMeetingRoom(jniMeetingRoom.type, jniMeetingRoom.id, jniMeetingRoom.name, jniMeetingRoom.status, jniMeetingRoom.capacity, jniMeetingRoom.shortNum, jniMeetingRoom.expiredDate, jniMeetingRoom.roomIcon, false))
                        }
                    }
                }
                view?.appendRooms(rooms)
                view?.hideDialog()
            } else {
                view?.hideDialog()
                // On a non-zero code no rooms are delivered, and the code is handed to showToast.
                view?.showToast(ret)
            }

        }
    }
}
