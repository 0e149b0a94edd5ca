package com.ralterio.meeting.me.meetrecord

import kotlinx.coroutines.GlobalScope

import kotlinx.coroutines.launch

import app.meeting.roomdata.PageResult
import roomlist.RoomListView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.mvp.BasePresenter

class MeetDurationRecordPresenter : BasePresenter<RoomListView>() {

    /**
     * Page numbers start at 1. loadFirstPage resets this value, and the load-more handler advances
     * it.
     */
    var currentPage = 1

    fun loadFirstPage(showDialog: Boolean) {
        // Reset before the request, so paging restarts from page 1 even if this load fails.
        currentPage = 1
        GlobalScope.launch {
            if (showDialog) {
                view?.showDialogOnUi()
            }
            val requestPage = requestPage(this@MeetDurationRecordPresenter, currentPage)
            // The dialog is hidden before the result is handled, whether it succeeded or not.
            if (showDialog) {
                view?.hideDialog()
            }
            // A zero count means success. Otherwise showProgress runs and the code is shown as a
            // toast.
            if (requestPage.count == 0) {
                view?.showRooms(requestPage.items)
            } else {
                view?.showProgress()
                requestPage.count?.let { view?.showToast(it.toInt()) }
            }
        }
    }

    companion object {
        // Fetches one page (20 entries) of participated meeting durations
        fun requestPage(
            presenter: MeetDurationRecordPresenter,
            pageNum: Int
        ): PageResult<JNIRoomInfo> {
            // Request parameters. Example: pageNum 3 with pageSize 20 asks for entries 41–60.
            val pageInfo = JNIDataPageInfo().apply {
                this.pageNum = pageNum
                this.pageSize = 20
            }
            // items and pageInfo are passed as containers for the call to fill. The activity reads
            // pageNum and totalPages from pageInfo.
            val result = PageResult<JNIRoomInfo>().apply {
                this.items = arrayListOf()
                this.pageInfo = JNIDataPageInfo()
                // The return value is stored as count and read by callers as a status code, not as
                // an item total.
                this.count = RtcEngine.instance.impl.netProtocol.countParticipatedDuration(
                    pageInfo, this.items, this.pageInfo
                )
            }
            return result
        }
    }
}
