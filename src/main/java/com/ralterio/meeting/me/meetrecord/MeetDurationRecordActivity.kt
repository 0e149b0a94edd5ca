/*
 * Shows a paged list of meeting records in a RecyclerView, with pull-to-refresh and load-more. The
 * first load and each refresh go through the presenter's loadFirstPage, which resets to page 1 and
 * replaces the list through showRooms. Load-more runs here in a GlobalScope coroutine through the
 * presenter's companion requestPage and adds to the list through showHistoryRooms. These callbacks
 * arrive from background coroutines, so each view method wraps its UI work in runOnUiThread, and
 * setLoading decides whether further pages may be requested.
 */
package com.ralterio.meeting.me.meetrecord

import kotlinx.coroutines.GlobalScope

import kotlinx.coroutines.launch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.meldenia.netprotocol.JNIRoomInfo
import roomlist.RoomListView
import roomlist.RoomRecordAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

@Route(path = "/me/meetdurationrecordactivity")
class MeetDurationRecordActivity : BaseActivity<RoomListView, MeetDurationRecordPresenter>(), RoomListView {

    /**
     * Created in initListeners; until then showRooms and showHistoryRooms leave the list
     * untouched.
     */
    var adapter: RoomRecordAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_meet_duration_record
    }

    override fun initView() {

    }

    override fun initData() {

        // Dark status-bar icons over a transparent status bar.
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true, 0f)
        bar.transparentStatusBar()
        bar.init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Turned back on because showRooms switches load-more off after an empty result.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                val presenter = presenter
                if (presenter != null) {
                    // false skips the blocking dialog, since the pull-refresh header already shows
                    // progress.
                    presenter.loadFirstPage(false)
                }
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val presenter = presenter
                if (presenter != null) {
                    // Loads the next page; the page counter only advances when the request succeeds
                    GlobalScope.launch {
                        // Example: with currentPage 2 this asks for page 3, and the shared counter
                        // is read inside the coroutine.
                        val page = presenter.currentPage + 1
                        val requestPage = MeetDurationRecordPresenter.requestPage(presenter, page)
                        // A zero count is treated as success; any other value counts as a failure.
                        if (requestPage.count == 0) {
                            presenter.currentPage = page
                            presenter.view?.showHistoryRooms(requestPage.items)
                            presenter.view?.let {
                                // Example: pageNum 2 of 5 keeps load-more open, while pageNum 5 of
                                // 5 ends it with "no more data".
                                val isLoading = requestPage.pageInfo?.pageNum!! < requestPage.pageInfo?.totalPages!!
                                it.setLoading(isLoading)
                            }
                        } else {
                            // The non-zero count is passed to showToast as an int, and load-more
                            // is closed normally so the user can pull again.
                            requestPage.count?.let { presenter.view?.showToast(it.toInt()) }
                            presenter.view?.setLoading(true)
                        }
                    }
                }
            }

        })

    }

    override fun createPresenter(): MeetDurationRecordPresenter {
        return MeetDurationRecordPresenter()
    }

    /**
     * The adapter must exist before the first load because showRooms writes into it.
     */
    override fun initListeners() {
        adapter = RoomRecordAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // true shows a dialog around the first request.
        presenter?.loadFirstPage(true)
    }

    override fun showRooms(rooms: ArrayList<JNIRoomInfo>?) {
        runOnUiThread {
            // The empty view shows for a null or empty result.
            setEmptyViewVisible(this@MeetDurationRecordActivity, rooms.isNullOrEmpty())
            // A null result leaves the load-more setting as it was; an empty list turns it off.
            if (rooms != null) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(!rooms.isNullOrEmpty())
            }
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            adapter?.let {
                // An empty or null result leaves the adapter's existing items in place.
                if (!rooms.isNullOrEmpty()) {
                    it.roomInfos.clear()
                    it.roomInfos.addAll(rooms)
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    override fun showHistoryRooms(rooms: ArrayList<JNIRoomInfo>?) {
        runOnUiThread {
            adapter?.let {
                if (!rooms.isNullOrEmpty()) {
                    // New items go after the current ones, so the pages appear in the order they
                    // were requested.
                    it.roomInfos.addAll(rooms)
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * true ends this load-more and allows more; false marks the list as having no more data.
     */
    override fun setLoading(loading: Boolean) {
        runOnUiThread {
            if (loading) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Stops only the refresh animation; the presenter calls this when the first-page request
     * fails.
     */
    override fun showProgress() {
        runOnUiThread {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        }
    }

    companion object {
        private fun setEmptyViewVisible(activity: MeetDurationRecordActivity, visible: Boolean) {
            activity.findViewById<TextView>(R.id.tv_empty).visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }
}
