/*
 * Shows appointment rooms in a pull-to-refresh RecyclerView and leaves all loading to a
 * MeetingHistoryPresenter. Pull-down calls refreshHistory and pull-up calls loadMore. Two
 * LiveDataBus streams also call refreshHistory. The presenter answers through the AppointRoomView
 * callbacks, and each callback posts its work to the UI thread through the activity. initListeners
 * must create the adapter before loadData asks for page 1. The no-more-data state that
 * finishLoadMore(false) sets is cleared again by setRooms and by the bus observers.
 */
package app.meet.list


import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meeting.conference.events.ConferenceEventHub
import app.meeting.conference.events.StateEvent
import app.meeting.liveevents.CallEventProvider
import app.meeting.liveevents.EventPayload
import app.meeting.liveevents.LiveEventProvider
import app.ui.BaseFragment
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.home.R
import com.ralterio.meeting.home.page.meeting.history.MeetingHistoryPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.lifecycle.Observer
import app.meeting.liveevents.CallPayload
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.ArrayList

class MeetingHistoryFragment : BaseFragment<AppointRoomView, MeetingHistoryPresenter>(), AppointRoomView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_historylist
    }

    override fun createPresenter(): MeetingHistoryPresenter {
        return MeetingHistoryPresenter()
    }

    override fun initViews() {
        // The list starts visible with the empty view hidden, and only setEmptyVisible changes
        // this later.
        view?.findViewById<ViewGroup>(R.id.iv_state_empty)?.visibility = View.GONE
        view?.findViewById<ViewGroup>(R.id.rcv_history)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.more_meeting)?.setOnClickListener(
            MoreMeetingClickListener)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter?.refreshHistory()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.loadMore()
            }

        })

        // observeForever is not tied to a lifecycle, so onDestroyView must remove this same
        // observer instance. Otherwise an event after the view is gone would reach requireView,
        // which throws when there is no view.
        LiveDataBus.getInstance().createApi(LiveEventProvider::class.java).getEvents().observeForever(
            roomEventListener
        )

        LiveDataBus.getInstance().createApi(
            ConferenceEventHub::class.java
        ).onConferenceCreated().observeForever(conferenceCreatedListener)
    }

    override fun initData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Removal matches by instance, which works because the listeners are val fields created
        // once per fragment.
        LiveDataBus.getInstance().createApi(LiveEventProvider::class.java).getEvents().removeObserver(
            roomEventListener
        )
        LiveDataBus.getInstance().createApi(
            ConferenceEventHub::class.java
        ).onConferenceCreated().removeObserver(conferenceCreatedListener)
    }

    override fun initListeners() {
        presenter?.let {
            // A null presenter only skips this block.
            LiveDataBus.getInstance().createApi(
                ConferenceEventHub::class.java
            ).onConferenceCreated().observeForever(it.conferenceListener)
            // These observers belong to the presenter, so what they do on an event is decided
            // there, not in this fragment.
            LiveDataBus.getInstance().createApi(
                CallEventProvider::class.java
            ).getCallEvents().observeForever(it.roomListener)
        }

        // The adapter is set before loadData. appendRooms and setRooms skip their list update
        // while the adapter is null.
        adapter = MeetListAdapter(activity)
        view?.findViewById<RecyclerView>(R.id.rcv_history)?.layoutManager =
            LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rcv_history)?.adapter = adapter
        adapter?.setOnItemClickListener(AppointRoomClickListener())
        loadData()
    }

    /**
     * This stays null until initListeners runs, and the room callbacks check for null before using
     * it.
     */
    var adapter: MeetListAdapter? = null
    /**
     * Any payload triggers a reload from the first page. Clearing no-more-data first lets
     * load-more work again after an earlier finishLoadMoreWithNoMoreData.
     */
    val roomEventListener: Observer<EventPayload> = Observer {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        presenter?.refreshHistory()
    }

    val conferenceCreatedListener: Observer<StateEvent> = Observer {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        presenter?.refreshHistory()
    }

    /**
     * With no network, nothing happens: no dialog and no request. Setting pageIndex to 1 before
     * getAppointmentRooms makes the request start from the first page.
     */
    fun loadData() {
        if (NetWorkUtil.isAnyNetworkConnected(requireContext())) {
            presenter?.let {
                it.view?.showDialogOnUi()
                it.pageIndex = 1
                it.getAppointmentRooms()
            }
        }
    }

    override fun finishRefresh() {
        // If the activity is null the refresh indicator is never finished. On the main thread,
        // runOnUiThread runs the Runnable at once.
        activity?.runOnUiThread(Runnable {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        })
    }

    override fun setEmptyVisible(visible: Boolean) {
        activity?.runOnUiThread(Runnable {
            // true shows the iv_state_empty view, and false hides it.
            requireView().findViewById<ViewGroup>(R.id.iv_state_empty).visibility =
                if (visible) View.VISIBLE else View.GONE
        })
    }

    /**
     * A null list changes nothing, and the empty view is left as it was, because appended pages
     * never hide or show it.
     */
    override fun appendRooms(roomList: ArrayList<JNIAppointRoomInfo>?) {
        activity?.runOnUiThread(Runnable {
            roomList?.let {
                adapter?.appendList(it)
            }
        })
    }

    override fun setRooms(roomList: ArrayList<JNIAppointRoomInfo>?) {
        activity?.runOnUiThread(Runnable {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
            // This is already on the UI thread, so the nested runOnUiThread runs immediately. For
            // example, an empty list shows the empty view and clears the adapter. A null list
            // shows the empty view but keeps the old rows.
            setEmptyVisible(roomList == null || roomList.isEmpty())
            roomList?.let {
                adapter?.refreshList(it)
            }
        })
    }

    override fun finishLoadMore(hasMore: Boolean) {
        activity?.runOnUiThread(Runnable {
            // With hasMore false the footer locks in a no-more-data state, and only setRooms or a
            // bus event unlocks it.
            if (hasMore) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
        })
    }

    class AppointRoomClickListener : MeetListAdapter.ItemClickListener {
        override fun onItemClick(info: JNIAppointRoomInfo) {
            // The detail screen gets the room's ruid under the "meeting_ruid" extra.
            ARouter.getInstance().build("/meet/detailactivity")
                .withString("meeting_ruid", info.ruid)
                .navigation()
        }
    }

    /**
     * This listener is a singleton object because it holds no state, so every fragment shares one
     * instance.
     */
    object MoreMeetingClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/meet/meetingscheduleactivity").navigation()
        }
    }
}
