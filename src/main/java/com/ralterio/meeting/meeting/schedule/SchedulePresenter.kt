package com.ralterio.meeting.meeting.schedule

import app.common.DateUtils
import app.common.ToastUtil
import app.meet.appointment.AppointmentDay
import app.meet.appointment.AppointmentListView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SchedulePresenter : BasePresenter<AppointmentListView>() {

    var currentPage = 1
    val dateGroups: ArrayList<AppointmentDay> = ArrayList()
    var pendingStatus = "pending"
    var closedStatus = "closed"

    /**
     * 刷新时用
     */
    fun refresh(status: String) {
        // Only the pending status maps to type 0; every other status string requests type 1.
        val confType = if (status == pendingStatus) 0 else 1
        GlobalScope.launch {
            val info = arrayListOf<JNIAppointRoomInfo>()
            currentPage = 1
            val pageInfoSet = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = currentPage
            }
            val pageInfoGet = JNIDataPageInfo()

            val result = RtcEngine.getInstance().getConferenceSummary(confType, "", pageInfoSet, info, pageInfoGet)
            // Called before the result check, so it runs on failure too.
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
        GlobalScope.launch {
            val info = arrayListOf<JNIAppointRoomInfo>()
            currentPage = 1
            val pageInfoSet = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = currentPage
            }
            val pageInfoGet = JNIDataPageInfo()

            val result = RtcEngine.getInstance().getConferenceSummary(confType, "", pageInfoSet, info, pageInfoGet)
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
        GlobalScope.launch {
            // The next page is computed locally; the field advances only after a successful
            // response, so a failed load retries the same page.
            val currentPage = this@SchedulePresenter.currentPage + 1
            val info = arrayListOf<JNIAppointRoomInfo>()

            val pageInfoSet = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = currentPage
            }
            val pageInfoGet = JNIDataPageInfo()

            val result = RtcEngine.getInstance().getConferenceSummary(if (status == pendingStatus) 0 else 1, "", pageInfoSet, info, pageInfoGet)

            if (result == 0) {
                this@SchedulePresenter.currentPage = currentPage
                // More pages remain while totalPages exceeds the page just loaded; e.g. 3 total
                // pages after loading page 3 disables further loading.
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
     * Clearing replaces the groups for a refresh; otherwise rooms are merged in, so a day spanning
     * two pages stays one group.
     */
    fun groupRoomsByDate(rooms: List<JNIAppointRoomInfo?>?, isClearList: Boolean) {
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
