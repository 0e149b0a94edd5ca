/*
 * Shows scheduled meetings in a pending tab and a closed tab, with SchedulePresenter owning the
 * date-grouped list that the adapter renders. Tab clicks, pull-to-refresh, load-more, onResume and
 * two LiveDataBus events all ask the presenter to refresh or page for currentStatus. The
 * AppointmentListView callbacks wrap their UI work in runOnUiThread, so they can be called from
 * any thread. The two bus observers are attached with observeForever in initData and detached in
 * onDestroy, so those two places must stay paired.
 */
package com.ralterio.meeting.meeting.schedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meet.appointment.AppointmentDay
import app.meet.appointment.AppointmentDayAdapter
import app.meet.appointment.AppointmentListView
import app.meet.appointment.HomeMorePopup
import app.meeting.conference.events.ConferenceEventHub
import app.meeting.conference.events.StateEvent
import app.meeting.liveevents.EventPayload
import app.meeting.liveevents.LiveEventProvider
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.meeting.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/meet/meetingscheduleactivity")
class MeetingScheduleActivity : BaseActivity<AppointmentListView, SchedulePresenter>(), AppointmentListView {
    /**
     * Stays null until initListeners builds it, so the view callbacks reach it with safe calls.
     */
    private var adapter: AppointmentDayAdapter? = null
    private val pendingStatus = "pending"

    /**
     * This status string is passed to every refresh and loadMore call and chooses the empty-state
     * text; TabClickListener switches it between pendingStatus and closedStatus.
     */
    private var currentStatus: String = pendingStatus
    private val closedStatus = "closed"


    private var roomSettingPopup: HomeMorePopup? = null

    /**
     * Any LiveEventProvider event clears the no-more-data flag, so paging works again after the
     * reload, and then reloads whichever tab is showing.
     */
    private val refreshObserver = Observer<EventPayload> {
        val refreshView = findViewById<SmartRefreshLayout>(R.id.refreshView)
        refreshView.setNoMoreData(false)
        val sp = presenter
        sp?.refresh(currentStatus)
    }

    /** 会议创建事件观察者——待参加状态时刷新 */
    private val conferenceCreatedObserver = Observer<StateEvent> {
        // On the closed tab the event is ignored, and the list keeps its current contents.
        if (currentStatus == pendingStatus) {
            val refreshView = findViewById<SmartRefreshLayout>(R.id.refreshView)
            refreshView.setNoMoreData(false)
            val sp = presenter
            sp?.refresh(currentStatus)
        }
    }


    override fun initListeners() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        // The adapter holds the presenter's dateGroups list itself, and setAppointments and
        // appendAppointments only notify it; the rows therefore show whatever the presenter has
        // put into that shared list.
        adapter = AppointmentDayAdapter(presenter?.dateGroups, this)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcv_list).apply {
            layoutManager = linearLayoutManager
            adapter = this@MeetingScheduleActivity.adapter
        }
        // The non-null assertion depends on the adapter being assigned just above in this method.
        adapter!!.listener = object : AppointmentDayAdapter.OnAppointmentClickListener {
            override fun onAppointmentClick(info: JNIAppointRoomInfo){
                // The detail screen receives the raw status string as current_tab, for example
                // "pending" or "closed".
                ARouter.getInstance().build("/meet/detailactivity").withString("current_tab", currentStatus)
                    .withString("meeting_ruid", info.ruid).navigation()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_schedule
    }

    override fun initView() {

    }

    override fun initData() {
        // The back arrow uses TabClickListener with type 0, which only finishes the activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(TabClickListener(0, this))
        currentStatus = pendingStatus
        findViewById<TextView>(R.id.not_involved_meet).setOnClickListener(TabClickListener(1, this))
        findViewById<TextView>(R.id.over_meet).setOnClickListener(TabClickListener(2, this))
        findViewById<ImageView>(R.id.tv_room_setting).setOnClickListener {
            // Each tap builds a new popup; on dismiss the window alpha goes back to 1 and the
            // reference is dropped, so a later tap starts fresh.
            roomSettingPopup = HomeMorePopup(this)
            roomSettingPopup?.showAsDropDown(findViewById<ImageView>(R.id.tv_room_setting))
            roomSettingPopup?.setOnDismissListener {
                roomSettingPopup?.setWindowAlpha(this,1f)
                roomSettingPopup = null
            }
        }
        findViewById<TextView>(R.id.appoint_meeting).setOnClickListener(ReservationClickListener)
        val refreshView = findViewById<SmartRefreshLayout>(R.id.refreshView)
        refreshView.setOnRefreshListener {
            val sp = presenter
            sp?.refresh(currentStatus)
        }
        refreshView.setOnLoadMoreListener {
            val sp = presenter
            sp?.loadMore(currentStatus)
        }
        // observeForever is not bound to the activity lifecycle, so this observer keeps firing
        // until onDestroy removes it.
        LiveDataBus.getInstance().createApi(LiveEventProvider::class.java).getEvents().observeForever(refreshObserver)
        LiveDataBus.getInstance()
            .createApi(ConferenceEventHub::class.java)
            .onConferenceCreated()
            .observeForever(conferenceCreatedObserver)
    }

    override fun createPresenter(): SchedulePresenter {
        return SchedulePresenter()
    }

    /**
     * True ends the load-more animation and still allows more pages. False marks the list as
     * finished, and paging stays off until setNoMoreData(false) runs again on a tab switch or an
     * event refresh.
     */
    override fun setLoading(loading: Boolean) {
        runOnUiThread {
            val refreshView = findViewById<SmartRefreshLayout>(R.id.refreshView)
            if (loading) {
                refreshView.finishLoadMore()
            } else {
                refreshView.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * The list argument is not read; the adapter already shares the presenter's list, so a notify
     * is enough.
     */
    override fun setAppointments(list: ArrayList<AppointmentDay>) {
        runOnUiThread {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun appendAppointments(list: ArrayList<AppointmentDay>) {
        runOnUiThread {
            // 更新空状态显示
            setRefreshing(list.isEmpty())
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The flag here means "show the empty state": true shows the empty panel and hides the
     * RecyclerView, and false does the reverse. The book-a-meeting button is shown only on the
     * pending tab.
     */
    override fun setRefreshing(refreshing: Boolean) {
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.iv_state_empty).visibility = if (refreshing) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.iv_stata_empty_text).text =
                if (currentStatus == pendingStatus) getString(R.string.str_no_to_stay_in_meeting) else getString(R.string.str_no_finished_meeting)
            findViewById<TextView>(R.id.appoint_meeting).visibility =
                if (currentStatus == pendingStatus) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rcv_list).visibility = if (refreshing) View.GONE else View.VISIBLE
        }
    }

    /**
     * This only ends the pull-to-refresh animation; the data change itself is announced through
     * setAppointments.
     */
    override fun refreshAppointments() {
        runOnUiThread {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        }
    }

    companion object {
        /** 更新 Tab 按钮的选中样式 */
        fun updateTabStyle(activity: MeetingScheduleActivity, isPending: Boolean) {
            val pendingTab = activity.findViewById<TextView>(R.id.not_involved_meet)
            val closedTab = activity.findViewById<TextView>(R.id.over_meet)

            if (isPending) {
                // 待参加选中
                pendingTab.background = activity.getDrawable(R.drawable.bg_shape_r21_c3b5bea)
                closedTab.background = activity.getDrawable(R.drawable.bg_shape_traslate)
                pendingTab.setTextColor(activity.resources.getColor(R.color.white))
                closedTab.setTextColor(activity.resources.getColor(R.color.color_4c4c5a))
            } else {
                // 已结束选中
                closedTab.background = activity.getDrawable(R.drawable.bg_shape_r21_c3b5bea)
                pendingTab.background = activity.getDrawable(R.drawable.bg_shape_traslate)
                closedTab.setTextColor(activity.resources.getColor(R.color.white))
                pendingTab.setTextColor(activity.resources.getColor(R.color.color_4c4c5a))
            }
        }
    }

    object ReservationClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/meet/reservationactivity").navigation()
        }
    }
    /**
     * Type 0 closes the screen, 1 selects pending and 2 selects closed; any other value does
     * nothing.
     */
    class TabClickListener constructor(private val type: Int, private val activity: MeetingScheduleActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> activity.finish()
                1 -> {

                    activity.findViewById<SmartRefreshLayout>(R.id.refreshView).setNoMoreData(false)
                    // The tab just selected is made unclickable and the other tab clickable, so
                    // tapping the active tab again does not reload it.
                    activity.findViewById<TextView>(R.id.over_meet).isClickable = true
                    activity.findViewById<TextView>(R.id.not_involved_meet).isClickable = false
                    activity.currentStatus = activity.pendingStatus
                    updateTabStyle(activity, true)
                    val sp = activity.presenter ?: return
                    // The reload uses the presenter's own pendingStatus property rather than the
                    // activity's string; if that property is null, the tab switches but nothing is
                    // reloaded.
                    sp.pendingStatus?.let { sp.refreshWithProgress(it) }
                }

                2 -> {

                    activity.findViewById<SmartRefreshLayout>(R.id.refreshView).setNoMoreData(false)
                    activity.findViewById<TextView>(R.id.over_meet).isClickable = false
                    activity.findViewById<TextView>(R.id.not_involved_meet).isClickable = true
                    activity.currentStatus = activity.closedStatus
                    updateTabStyle(activity, false)
                    val sp = activity.presenter ?: return
                    // This reload likewise uses the presenter's closedStatus and is skipped when
                    // that property is null.
                    sp.closedStatus?.let { sp.refreshWithProgress(it) }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both lambdas capture the activity, so leaving them on the forever-observed streams would
        // keep a destroyed activity alive and still receiving events.
        LiveDataBus.getInstance().createApi(LiveEventProvider::class.java).getEvents().removeObserver(refreshObserver)
        LiveDataBus.getInstance()
            .createApi(ConferenceEventHub::class.java)
            .onConferenceCreated()
            .removeObserver(conferenceCreatedObserver)
    }

    /** 页面恢复时刷新数据 */
    override fun onResume() {
        super.onResume()
        // Every return to this screen, including the first showing after initData, reloads the
        // current tab with a progress indicator.
        val sp = presenter ?: return
        sp.refreshWithProgress(currentStatus)
    }
}
