/*
 * Shows the user's scheduled meetings in a RecyclerView split into a pending tab and a closed tab,
 * and keeps the selected tab in status as either pendingStatus or closedStatus. Tab clicks, the
 * two listeners set on the SmartRefreshLayout, onResume and two LiveDataBus events all pass status
 * to the SchedulePresenter's reload, refresh or loadMore. The presenter answers through the
 * ScheduleView callbacks, which switch to the UI thread to redraw the adapter, toggle the empty
 * state and call into the refresh layout. initData registers the two bus listeners and onDestroy
 * hands the same field instances back.
 */
package com.sellavo.video.meeting.schedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.video.client.base.refresh.RefreshEvent
import app.video.client.base.refresh.RefreshEventSource
import app.video.client.base.stream.event.ConferenceEvent
import app.video.client.base.stream.event.StreamEventSource
import app.video.client.meeting.schedule.MeetingItem
import app.video.client.meeting.schedule.RoomSettingPopup
import app.video.client.meeting.schedule.ScheduleAdapter
import app.video.client.meeting.schedule.ScheduleView
import b.b.a.a.b.a
import b.i.a.h_2
import b.k.a.a.b.a.f
import b.k.a.a.b.c.e
import b.k.a.a.b.c.g_2

import cn.meldenia.netprotocol.JNIAppointRoomInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.meeting.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import h.m.t

@Route(path = "/meet/meetingscheduleactivity")
class MeetingScheduleActivity : BaseActivity<SchedulePresenter>(),ScheduleView {

    private var adapter: ScheduleAdapter? = null
    /**
     * Holds pendingStatus or closedStatus. Every presenter call, the detail navigation and
     * showEmpty read it to know which tab is active.
     */
    var status: String = "pending"

    /**
     * Non-null only while a popup made by the settings click exists; its dismiss listener sets the
     * field back to null.
     */
    private var roomSettingPopup:RoomSettingPopup? = null

    // index 0: back button, 1: pending meetings tab, 2: closed meetings tab
    class ButtonClickListener(private val index: Int, private val activity: MeetingScheduleActivity) : View.OnClickListener {
        /**
         * An index other than 0, 1 or 2 matches no branch, so the click does nothing.
         */
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    activity.finish()
                }
                1->{
                    val selfRefresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshView)
                    selfRefresh.c(false)
                    // The tab being switched to becomes unclickable and the other one clickable,
                    // so tapping the selected tab again starts no second reload.
                    activity.findViewById<TextView>(R.id.over_meet).isClickable = true
                    activity.findViewById<TextView>(R.id.not_involved_meet).isClickable = false
                    activity.status = activity.pendingStatus
                    updateTabStyle(activity,true)
                    // The reload uses the presenter's own pendingStatus, not the activity's, and
                    // is skipped when the presenter or that value is null.
                    activity.presenter?.let {
                        it.pendingStatus?.let { it1 ->
                            it.reload(it1) }
                    }

                }
                2->{
                    val selfRefresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshView)
                    selfRefresh.c(false)
                    activity.findViewById<TextView>(R.id.over_meet).isClickable = false
                    activity.findViewById<TextView>(R.id.not_involved_meet).isClickable = true
                    activity.status = activity.closedStatus
                    updateTabStyle(activity,false)
                    activity.presenter?.let {
                        // Same as the pending branch: skipped if the presenter or its closedStatus
                        // is null.
                        it.closedStatus?.let { it1 -> it.reload(it1) }
                    }
                }
            }
        }

        companion object {
            /**
             * The selected tab gets bg_shape_r21_c3b5bea with white text and the other gets
             * bg_shape_traslate with color_4c4c5a. When pending is true, not_involved_meet is the
             * selected tab; when false, over_meet is.
             */
            private fun updateTabStyle(activity: MeetingScheduleActivity, pending: Boolean) {
                if(pending){
                    activity.findViewById<TextView>(R.id.not_involved_meet).background = activity.getDrawable(R.drawable.bg_shape_r21_c3b5bea)
                    activity.findViewById<TextView>(R.id.over_meet).background = activity.getDrawable(R.drawable.bg_shape_traslate)
                    activity.findViewById<TextView>(R.id.not_involved_meet).setTextColor(activity.resources.getColor(R.color.white))
                    activity.findViewById<TextView>(R.id.over_meet).setTextColor(activity.resources.getColor(R.color.color_4c4c5a))

                }
                else{
                    activity.findViewById<TextView>(R.id.over_meet).background = activity.getDrawable(R.drawable.bg_shape_r21_c3b5bea)
                    activity.findViewById<TextView>(R.id.not_involved_meet).background = activity.getDrawable(R.drawable.bg_shape_traslate)
                    activity.findViewById<TextView>(R.id.over_meet).setTextColor(activity.resources.getColor(R.color.white))
                    activity.findViewById<TextView>(R.id.not_involved_meet).setTextColor(activity.resources.getColor(R.color.color_4c4c5a))

                }

            }
        }



    }

    class AppointClickListener :View.OnClickListener{
        companion object{
            /**
             * One shared instance serves the appoint_meeting button; onClick ignores the view and
             * passes the reservation route path to b.
             */
            val instance = AppointClickListener()
        }

        override fun onClick(v: View?) {
            b.c.a.a.a.b("/meet/reservationactivity")
        }

    }

    override fun createPresenter(): SchedulePresenter {
        return SchedulePresenter()
    }

    override fun initListeners() {
        val immersionBar = h_2.e(this)
        immersionBar.a(true, 0.2f)
        immersionBar.f()
        immersionBar.c()
        // The adapter receives presenter?.dateGroups only here, so later notifyDataSetChanged
        // calls redraw from this reference. If presenter is null at this point, null is passed.
        adapter = ScheduleAdapter(presenter?.dateGroups, this)
        var layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcv_list).adapter = adapter
        // Tapping an item opens /meet/detailactivity with status as current_tab and the item's
        // ruid as meeting_ruid. Both values are read at click time.
        adapter!!.onItemClickListener = object :ScheduleAdapter.OnItemClickListener{
            override fun onItemClick(info: JNIAppointRoomInfo) {
                a.a().a("/meet/detailactivity")
                    .withString("current_tab",status)
                    .withString("meeting_ruid",info.ruid)
                    .navigation()
            }

        }
    }

    override fun initViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_schedule
    }

    override fun initData() {
        val imgBack = findViewById<ImageView>(R.id.iv_back)
        imgBack.setOnClickListener(ButtonClickListener(0,this))
        // Starts on the pending tab, which matches the initial value of status.
        this.status = pendingStatus
        val notInvolved = findViewById<TextView>(R.id.not_involved_meet)
        notInvolved.setOnClickListener(ButtonClickListener(1,this))
        val overMeeting = findViewById<TextView>(R.id.over_meet)
        overMeeting.setOnClickListener(ButtonClickListener(2,this))
        val tvRoomSetting = findViewById<ImageView>(R.id.tv_room_setting)
        tvRoomSetting.setOnClickListener {
            // Each click builds a new popup from baseContext. On dismiss, the popup is marked as
            // not showing and the field is dropped, so the next click starts fresh.
            roomSettingPopup = RoomSettingPopup(baseContext)
            roomSettingPopup?.showAsDropDown(findViewById(R.id.tv_room_setting))
            roomSettingPopup?.setOnDismissListener {
                roomSettingPopup?.setShowing(false)
                roomSettingPopup = null
            }
        }
        findViewById<TextView>(R.id.appoint_meeting).setOnClickListener(AppointClickListener.instance)
        val selfRefresh = findViewById<SmartRefreshLayout>(R.id.refreshView)
        // Both refresh-layout listeners read status when they fire, so they follow whichever tab
        // is selected at that moment: the f0 listener calls refresh and the one passed to a(...)
        // calls loadMore.
        selfRefresh.f0 = object :g_2{
            override fun b(refreshLayout: f) {
                presenter?.refresh(status)
            }
        }
        selfRefresh.a(object :e{
            override fun a(refreshLayout: f) {
                presenter?.let {
                    it.loadMore(status) }
            }
        })
        // Both observers are kept in fields so that onDestroy can pass the very same instances to
        // b(...).
        LiveDataBus.instance.createApi(RefreshEventSource::class.java).refreshEvent().a(refreshObserver)
        LiveDataBus.instance.createApi(StreamEventSource::class.java).onConferenceCreated().a(conferenceObserver)


    }

    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.instance.createApi(RefreshEventSource::class.java).refreshEvent().b(refreshObserver)
        LiveDataBus.instance.createApi(StreamEventSource::class.java).onConferenceCreated().b(conferenceObserver)

    }

    override fun onResume() {
        super.onResume()
        // Reloads the tab recorded in status each time the activity resumes.
        presenter?.reload(status)
    }

    override fun showEmpty(empty: Boolean) {
        // Example: on the closed tab with empty = true, the empty view shows
        // str_no_finished_meeting, the list is gone and appoint_meeting is gone. The appoint
        // button's visibility depends only on the tab, not on empty.
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.iv_state_empty).visibility = if(empty) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.iv_stata_empty_text).text = if(pendingStatus == status) getString(R.string.str_no_to_stay_in_meeting) else getString(R.string.str_no_finished_meeting)
            findViewById<TextView>(R.id.appoint_meeting).visibility = if(pendingStatus == status) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rcv_list).visibility = if(empty) View.GONE else View.VISIBLE

        }

    }

    /**
     * The list argument is not read; the adapter redraws from the collection it was given in
     * initListeners.
     */
    override fun onMoreDataLoaded(list: ArrayList<MeetingItem>) {
        runOnUiThread {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDataRefreshed(list: ArrayList<MeetingItem>) {
        // This block already runs on the UI thread, so the runOnUiThread inside showEmpty runs
        // immediately, before the adapter redraw below.
        runOnUiThread {
            showEmpty(list.isEmpty())
            adapter?.notifyDataSetChanged()
        }

    }

    override fun finishLoading(itRefresh: Boolean) {
        runOnUiThread {
            // The flag picks which refresh-layout call is made: a() when true, b() otherwise.
            if(itRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshView).a()
            }else{
                findViewById<SmartRefreshLayout>(R.id.refreshView).b()
            }
        }

    }

    override fun onNoMoreData() {
        runOnUiThread {
            findViewById<SmartRefreshLayout>(R.id.refreshView).c()
        }
    }

    private val refreshObserver: t<RefreshEvent> = object : t<RefreshEvent> {
        override fun a(event: RefreshEvent) {
            // Calls c(false) on the refresh layout before refreshing the current tab, the same
            // step the tab buttons take before they reload.
            findViewById<SmartRefreshLayout>(R.id.refreshView).c(false);
            presenter?.let { it.refresh(status) }
        }
    }

    val pendingStatus: String = "pending"
    val closedStatus: String = "closed"
    private val conferenceObserver = t<ConferenceEvent> {
        // Unlike refreshObserver, this observer acts only while the pending tab is selected; on
        // the closed tab a ConferenceEvent changes nothing.
        if (pendingStatus == status) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).c(false)
            presenter?.refresh(status)
        }
    }

}
