/*
 * Loads today's conference list from RtcEngine in pages of 20 and passes the results to an
 * AppointRoomView. Each request runs in a GlobalScope coroutine and calls getConferenceSummary
 * with today's date. It then hides the dialog and either hands the rooms to the view or shows the
 * error toast. pageIndex is the shared cursor: refreshHistory resets it to 1, loadMore advances
 * it, and both hold pageLock so their reads and writes do not interleave. Conference and call
 * events trigger a refresh through the two observers.
 */
package com.ralterio.meeting.home.page.meeting.history

import app.meeting.liveevents.CallEventProvider
import app.meeting.liveevents.CallPayload
import app.meeting.conference.events.ConferenceEventHub
import app.meeting.conference.events.StateEvent
import app.common.ToastUtil
import app.common.DateUtils
import app.meet.list.AppointRoomView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import androidx.lifecycle.Observer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.ArrayList
import java.util.Date

class MeetingHistoryPresenter : BasePresenter<AppointRoomView>() {

    override fun detachView() {
        // Clearing the view first makes coroutines that are still running skip their view?. calls.
        view = null
        LiveDataBus.getInstance()
            .createApi(ConferenceEventHub::class.java)
            .onConferenceCreated().removeObserver(conferenceListener)
        LiveDataBus.getInstance()
            .createApi(CallEventProvider::class.java)
            .callEvents.removeObserver(roomListener)
    }

    /**
     * Last page loaded successfully; only loadMore moves it past 1.
     */
    var pageIndex = 1
    private val pageLock = Mutex()

    //获取预约会议列表
    fun getAppointmentRooms() {
        // Fetches the page that pageIndex currently names, without taking pageLock and without
        // changing pageIndex.
        GlobalScope.launch {
            val rooms = ArrayList<JNIAppointRoomInfo>()

            val page = JNIDataPageInfo()
            page.pageSize = 20
            page.pageNum = pageIndex

            val pageResult = JNIDataPageInfo()
            val ret = RtcEngine.getInstance()
                .getConferenceSummary(0, DateUtils.formatDate(Date(), "yyyy-MM-dd"), page, rooms, pageResult)
            view?.hideDialog()

            if (ret == 0) {
                view?.setRooms(rooms)
            } else {
                ToastUtil.showToastRes(ret)
                view?.setEmptyVisible(true)
            }
        }
    }

    fun refreshHistory() {
        GlobalScope.launch { pageLock.withLock {
            pageIndex = 1
            val rooms = ArrayList<JNIAppointRoomInfo>()
            val page = JNIDataPageInfo()
            page.pageSize = 20
            page.pageNum = pageIndex
            val pageResult = JNIDataPageInfo()
            val ret = RtcEngine.getInstance()
                .getConferenceSummary(0, DateUtils.formatDate(Date(), "yyyy-MM-dd"), page, rooms, pageResult)
            view?.hideDialog()
            view?.finishRefresh()
            if (ret == 0) {
                view?.setRooms(rooms)
            } else {
                ToastUtil.showToastRes(ret)
                view?.setEmptyVisible(true)
            }
        } }
    }

    //加载更多数据
    fun loadMore() {
        GlobalScope.launch { pageLock.withLock {
            val pageId = pageIndex + 1
            val rooms = ArrayList<JNIAppointRoomInfo>()
            val page = JNIDataPageInfo()
            page.pageSize = 20
            page.pageNum = pageId
            val pageResult = JNIDataPageInfo()
            val ret =
                RtcEngine.getInstance()
                    .getConferenceSummary(0, DateUtils.formatDate(Date(), "yyyy-MM-dd"), page, rooms, pageResult)

            view?.hideDialog()

            if (ret == 0) {
                // The cursor advances only on success, so a failed load asks for the same page
                // next time.
                pageIndex = pageId
                // Reports whether more pages remain: with totalPages 3 and pageIndex now 2, 3 > 2
                // passes true; after page 3 it passes false.
                view?.finishLoadMore(pageResult.totalPages > pageIndex)
                view?.appendRooms(rooms)
            } else {
                ToastUtil.showToastRes(ret)
                // Passes true so that more data can still be loaded after an error.
                view?.finishLoadMore(true)
            }
        } }
    }

    /**
     * Any event reloads page 1 and replaces the appended pages.
     */
    val conferenceListener = Observer<StateEvent> {
        refreshHistory()
    }

    val roomListener = Observer<CallPayload> {
        refreshHistory()
    }

}
