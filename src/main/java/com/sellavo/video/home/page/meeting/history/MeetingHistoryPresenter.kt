/*
 * Loads the current day's appointment rooms page by page through
 * StreamSettings.getAppointmentRooms on a GlobalScope coroutine, then switches to the main thread
 * to update the view. refresh resets to page 1 and replaces the list. loadMore asks for the
 * following page, advances pageNum only on success, and appends the results. Both hold pageLock
 * for their whole body, so their reads and writes of pageNum run one after another.
 * getAppointmentRooms reads pageNum without the lock and never changes it.
 */
package com.sellavo.video.home.page.meeting.history

import androidx.lifecycle.Observer
import app.sdk.net.StreamSettings
import app.video.module.base.bus.conference.ConferenceCreatedEvent
import app.video.module.base.bus.conference.StreamEventSource
import app.video.module.base.mvp.BasePresenter
import app.video.module.base.room.RoomDeletedEvent
import app.video.module.base.room.RoomDeletedMessage
import app.video.module.base.util.DateUtils
import app.video.module.base.util.ErrorHandler
import app.video.module.home.page.meeting.history.MeetingHistoryView
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.sellavo.video.base.livadatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * 用途：会议记录
 */
class MeetingHistoryPresenter : BasePresenter<MeetingHistoryView>() {
    /**
     * Last page loaded successfully. It starts at 1 and refresh sets it back to 1.
     */
    private var pageNum = 1
    /**
     * A Mutex rather than a JVM lock, because the locked block suspends in withContext. The lock
     * stays held through the main-thread view update, so a queued call waits until the view has
     * been updated.
     */
    private val pageLock = Mutex()

    override fun registerObservers() {
        // Any view call below is skipped while mView is null.
        // Creating a conference or deleting a room reloads the list from page 1.
        LiveDataBus.getInstance()
            .createApi(StreamEventSource::class.java)
            .onConferenceCreated()
            .b(conferenceCreatedObserver)
        LiveDataBus.getInstance()
            .createApi(RoomDeletedEvent::class.java)
            .onRoomDeleted()
            .b(refreshObserver)
    }

    /**
     * Both observers ignore the event payload: any emission triggers a full refresh.
     */
    private val conferenceCreatedObserver = Observer<ConferenceCreatedEvent> {
        refresh()
    }
    private val refreshObserver = Observer<RoomDeletedMessage> {
        refresh()
    }

    /**
     * 刷新
     */
    fun refresh() {
        GlobalScope.launch { pageLock.withLock {
            pageNum = 1
            val appointmentRoomInfos = ArrayList<JNIAppointRoomInfo>()
            val jniRequestDataPageInfo = JNIDataPageInfo().apply {
                pageSize = 20
                // The qualifier is required because inside apply a plain pageNum would refer to
                // JNIDataPageInfo's own property.
                pageNum = this@MeetingHistoryPresenter.pageNum
            }
            val jniPageInfo = JNIDataPageInfo()
            // The native call fills appointmentRoomInfos and jniPageInfo as out-parameters and
            // returns an error code. Only 0 is treated as success.
            val errorCode = StreamSettings.getAppointmentRooms(
                0,
                DateUtils.format(Date(), "yyyy-MM-dd"),
                jniRequestDataPageInfo,
                appointmentRoomInfos,
                jniPageInfo
            )
            withContext(Dispatchers.Main) {
                mView?.showLoading()
                // finishRefresh runs on both success and error, before the result is handled.
                mView?.finishRefresh()
                if (errorCode == 0) {
                    mView?.showRooms(appointmentRoomInfos)
                } else {
                    ErrorHandler.handleError(errorCode)
                    mView?.setRefreshError(true)
                }
            }
        } }
    }

    /**
     * Re-fetches the page stored in pageNum and replaces the list through showRooms. Unlike
     * refresh, it calls no finishRefresh.
     */
    fun getAppointmentRooms() {
        GlobalScope.launch {
            val appointmentRoomInfos = ArrayList<JNIAppointRoomInfo>()
            val jniRequestDataPageInfo = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = this@MeetingHistoryPresenter.pageNum
            }
            val jniPageInfo = JNIDataPageInfo()
            val errorCode = StreamSettings.getAppointmentRooms(
                0,
                DateUtils.format(Date(), "yyyy-MM-dd"),
                jniRequestDataPageInfo,
                appointmentRoomInfos,
                jniPageInfo
            )
            withContext(Dispatchers.Main) {
                mView?.showLoading()
                if (errorCode == 0) {
                    mView?.showRooms(appointmentRoomInfos)
                } else {
                    ErrorHandler.handleError(errorCode)
                    mView?.setRefreshError(true)
                }
            }
        }
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        GlobalScope.launch { pageLock.withLock {
            // Kept in a local variable so pageNum changes only after success. If pageNum is 3 and
            // the request for 4 fails, pageNum stays 3 and the next loadMore asks for 4 again.
            val nextPage = pageNum + 1
            val appointmentRoomInfos = ArrayList<JNIAppointRoomInfo>()
            val jniRequestDataPageInfo = JNIDataPageInfo().apply {
                pageSize = 20
                pageNum = nextPage
            }
            val jniPageInfo = JNIDataPageInfo()
            val errorCode = StreamSettings.getAppointmentRooms(
                0,
                DateUtils.format(Date(), "yyyy-MM-dd"),
                jniRequestDataPageInfo,
                appointmentRoomInfos,
                jniPageInfo
            )
            if (errorCode == 0) {
                this@MeetingHistoryPresenter.pageNum = nextPage
            }
            withContext(Dispatchers.Main) {
                mView?.showLoading()
                if (errorCode == 0) {
                    // For example, with totalPages 5, loading page 4 gives true and loading page 5
                    // gives false.
                    val hasMore = jniPageInfo.totalPages > nextPage
                    mView?.setHasMore(hasMore)
                    mView?.appendRooms(appointmentRoomInfos)
                } else {
                    ErrorHandler.handleError(errorCode)
                    // On error hasMore is set to true so that load-more stays available for a
                    // retry.
                    mView?.setHasMore(true)
                }
            }
        } }
    }
}
