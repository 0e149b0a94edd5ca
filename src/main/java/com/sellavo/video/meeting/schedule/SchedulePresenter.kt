/*
 * Loads scheduled meeting rooms from MeetingManager one page at a time and groups them by creation
 * day for a ScheduleView. refresh and statusCheck both reset to page 1 and fetch on the IO
 * dispatcher. They rebuild dateGroups and pass it to the view. loadMore adds the next page into
 * the same list. currentSt and currentPage keep the chosen status and the last loaded page between
 * calls, so loadMore relies on an earlier reset.
 */
package com.sellavo.video.meeting.schedule

import core.video.meeting.ui.schedule.MeetingItem
import core.video.meeting.ui.schedule.ScheduleView
import core.video.meeting.common.util.DateFormatter
import core.video.meeting.common.util.ErrorHandler
import core.video.meeting.common.mvp.BasePresenter
import core.sdk.meeting.MeetingManager
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SchedulePresenter : BasePresenter<ScheduleView>() {
    /**
     * Any status string other than pendingStatus maps to code 1, not only closedStatus.
     */
    var pendingStatus = "pending"
    var closedStatus = "closed"
    /**
     * The same list object is handed to the view on every update, and each group holds the rooms
     * sharing one yyyyMMdd title.
     */
    val dateGroups = arrayListOf<MeetingItem>()
    var currentPage = 1
    /**
     * Status code from the last refresh or statusCheck, reused by loadMore.
     */
    private var currentSt = 0

    fun refresh(status: String) {
        // For example, "pending" gives 0, while "closed" or "" gives 1.
        val st = if (status == pendingStatus) 0 else 1
        currentSt = st
        GlobalScope.launch(Dispatchers.Main) {
            currentPage = 1
            val rooms = arrayListOf<JNIAppointRoomInfo>()
            val page = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = currentPage
            }
            val pageInfo = JNIDataPageInfo()
            // rooms and pageInfo are output arguments filled by the call, and a result of 0 means
            // success.
            val result = withContext(Dispatchers.IO) { MeetingManager.instance.GetAppointRoomList(st, "", page, rooms, pageInfo) }
            view?.finishRefresh()
            if (result == 0) {
                groupRoomsByDate(rooms, true)
                view?.showRefreshData(dateGroups)
            } else {
                ErrorHandler.showLog(result)
                view?.onRefreshFailed(true)
            }
        }
    }

    /**
     * Runs the same fetch as refresh, but shows and hides the loading indicator instead of
     * finishing pull-to-refresh.
     */
    fun statusCheck(status: String) {
        view?.showLoading() //显示正在加载
        val st = if (status == pendingStatus) 0 else 1
        currentSt = st
        GlobalScope.launch(Dispatchers.Main) {
            currentPage = 1
            val rooms = arrayListOf<JNIAppointRoomInfo>()
            val page = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = currentPage
            }
            val pageInfo = JNIDataPageInfo()
            val result = withContext(Dispatchers.IO) { MeetingManager.instance.GetAppointRoomList(st, "", page, rooms, pageInfo) }
            view?.hideLoading()
            if (result == 0) {
                groupRoomsByDate(rooms, true)
                view?.showRefreshData(dateGroups)
            } else {
                ErrorHandler.showLog(result)
                view?.onRefreshFailed(true)
            }
        }
    }

    fun groupRoomsByDate(rooms: List<JNIAppointRoomInfo?>?, refresh: Boolean) {
        if (refresh) {
            dateGroups.clear()
        }
        rooms?.forEach {
            // A null entry or null roomInfo falls back to timestamp 0 and is grouped under the
            // date formatted from 0.
            val ts = if (it == null || it.roomInfo == null) 0L else it.roomInfo.createTimeMs
            val date = DateFormatter.formatTime(ts, "yyyyMMdd")
            // Linear search over the existing groups, so the cost grows with the number of
            // distinct days.
            val dateGroup = dateGroups.find { group ->
                date == group.timeTitle
            }
            if (dateGroup == null) {
                val item = MeetingItem()
                item.timeTitle = date
                item.items.add(it)
                dateGroups.add(item)
            } else {
                dateGroup.items?.add(it)
            }
        }
    }

    fun loadMore() {
        GlobalScope.launch(Dispatchers.Main) {
            // currentPage advances only after success, so a failed load asks for the same page
            // again next time.
            val nextPage = currentPage + 1
            val rooms = arrayListOf<JNIAppointRoomInfo>()
            val page = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = nextPage
            }
            val pageInfo = JNIDataPageInfo()
            val st = currentSt
            val result = withContext(Dispatchers.IO) { MeetingManager.instance.GetAppointRoomList(st, "", page, rooms, pageInfo) }
            if (result == 0) {
                currentPage = nextPage
                // If totalPages is 3, this passes false after page 3 loads and true after page 2.
                view?.finishLoadMore(pageInfo.totalPages > currentPage) //结束和加载更多
                groupRoomsByDate(rooms, false)
                view?.showMoreData(dateGroups)
            } else {
                ErrorHandler.showLog(result)
                view?.finishLoadMore(true)
            }
        }
    }
}
