/*
 * Loads pages of scheduled conference summaries and groups them by calendar day for an appointment
 * list. Both refresh variants fetch page 1 with 20 rows and rebuild dateGroups from scratch.
 * loadMore asks for the page after currentPage and merges its rows into the existing day groups. A
 * status equal to pendingStatus selects conference type 0, and any other string selects type 1.
 * The same dateGroups list is passed to the view after each successful load.
 */
package com.ralterio.meeting.meeting.schedule

import app.common.DateUtils
import app.common.ToastUtil
import app.meet.appointment.AppointmentDay
import app.meet.appointment.AppointmentListView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The queries run on an io thread; the list and page counter change only on the main thread,
 * where the adapter reads the list. A refresh cancels a running load-more, and no load-more
 * starts while a refresh runs, so pages from before and after a refresh don't mix.
 */
class SchedulePresenter : BasePresenter<AppointmentListView>() {

    /**
     * Last page loaded successfully. A refresh resets it to 1, and it advances only when a
     * load-more succeeds, so a failed page is requested again on the next call.
     */
    var currentPage = 1
    val dateGroups: ArrayList<AppointmentDay> = ArrayList()
    var pendingStatus = "pending"
    var closedStatus = "closed"
    private var refreshJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * 刷新时用
     */
    fun refresh(status: String) {
        val confType = if (status == pendingStatus) 0 else 1
        loadMoreJob?.cancel()
        refreshJob = GlobalScope.launch(Dispatchers.Main) {
            val info = arrayListOf<JNIAppointRoomInfo>()
            val pageInfoSet = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = 1
            }
            val pageInfoGet = JNIDataPageInfo()

            val result = withContext(Dispatchers.IO) { RtcEngine.getInstance().getConferenceSummary(confType, "", pageInfoSet, info, pageInfoGet) }
            currentPage = 1
            // Clears the view's list before the new groups are appended; refreshWithProgress hides
            // its dialog at this point instead.
            view?.refreshAppointments()
            if (result == 0) {
                groupRoomsByDate(info, true)
                view?.appendAppointments(dateGroups)
            } else {
                ToastUtil.showToastRes(result)
                view?.setRefreshing(true)
            }
        }
    }

    fun refreshWithProgress(status: String) {
        view?.showDialogOnUi()
        val confType = if (status == pendingStatus) 0 else 1
        loadMoreJob?.cancel()
        refreshJob = GlobalScope.launch(Dispatchers.Main) {
            val info = arrayListOf<JNIAppointRoomInfo>()
            val pageInfoSet = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = 1
            }
            val pageInfoGet = JNIDataPageInfo()

            val result = withContext(Dispatchers.IO) { RtcEngine.getInstance().getConferenceSummary(confType, "", pageInfoSet, info, pageInfoGet) }
            currentPage = 1
            view?.hideDialog()
            if (result == 0) {
                groupRoomsByDate(info, true)
                view?.appendAppointments(dateGroups)
            } else {
                ToastUtil.showToastRes(result)
                view?.setRefreshing(true)
            }
        }
    }

    fun loadMore(status: String) {
        // While a refresh is still running, no request is made and the view gets setLoading(true),
        // the same value it gets after a failed load.
        if (refreshJob?.isActive == true) {
            view?.setLoading(true)
            return
        }
        loadMoreJob = GlobalScope.launch(Dispatchers.Main) {
            // This local copy shadows the field, so the field changes only after the query returns
            // 0.
            val currentPage = this@SchedulePresenter.currentPage + 1
            val info = arrayListOf<JNIAppointRoomInfo>()

            val pageInfoSet = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = currentPage
            }
            val pageInfoGet = JNIDataPageInfo()

            val result = withContext(Dispatchers.IO) { RtcEngine.getInstance().getConferenceSummary(if (status == pendingStatus) 0 else 1, "", pageInfoSet, info, pageInfoGet) }

            if (result == 0) {
                this@SchedulePresenter.currentPage = currentPage
                // Example: with totalPages 3, loading page 3 passes false and page 2 passes true.
                view?.setLoading(!(pageInfoGet.totalPages <= currentPage))
                groupRoomsByDate(info, false)
                view?.setAppointments(dateGroups)
            } else {
                ToastUtil.showToastRes(result)
                view?.setLoading(true)
            }
        }
    }

    /**
     * Buckets rooms by their creation time formatted as yyyyMMdd. Each room goes into the first
     * group with that date, or a new group is appended, so groups keep the order in which each day
     * first appeared. Example: rooms at 9:00 and 15:00 on one day and one on the next day give two
     * groups, holding two rooms and one. A null room or a missing time counts as time 0, and the
     * room is still added.
     */
    fun groupRoomsByDate(rooms: List<JNIAppointRoomInfo?>?, isClearList: Boolean) {
        // With false, earlier pages stay, so a load-more room from a day already shown joins that
        // day's group.
        if (isClearList) dateGroups.clear()
        rooms?.forEach { room ->
            val time = room?.roomInfo?.createTimeMs ?: 0L
            val date = DateUtils.formatMillis(time, "yyyyMMdd")
            val dayData = dateGroups.find { it.date == date }
            if (dayData != null) {
                dayData.appointments.add(room)
            } else {
                dateGroups.add(AppointmentDay().apply {
                    this.date = date
                    this.appointments.add(room)
                })
            }
        }
    }

}
