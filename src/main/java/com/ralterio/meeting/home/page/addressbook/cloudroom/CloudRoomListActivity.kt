/*
 * Lists cloud meeting rooms in a vertical RecyclerView and opens a detail screen for the tapped
 * room. initListeners builds the CloudRoomAdapter and points its click callback at the detail
 * activity, passing the room as the "cloud_room_info" extra. It then attaches the adapter and asks
 * the presenter to load rooms, and a pull-to-refresh asks again. The presenter answers through
 * showCloudRooms, which replaces the adapter's list and ends the refresh.
 */
package com.ralterio.meeting.home.page.addressbook.cloudroom

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meeting.member.select.mvp.BreadcrumbView
import app.meeting.member.select.mvp.CloudRoomAdapter
import app.meeting.member.select.mvp.MemberBreadcrumbPresenter
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

@Route(path = "/home/cloudroomlistactivity")
class CloudRoomListActivity : BaseActivity<BreadcrumbView, MemberBreadcrumbPresenter>(), BreadcrumbView {

    override fun getLayoutId(): Int = R.layout.activity_cloud_room_list

    override fun initView() {

    }

    override fun initData() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // presenter must be a MemberBreadcrumbPresenter
                presenter?.loadCloudRooms()
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun createPresenter(): MemberBreadcrumbPresenter = MemberBreadcrumbPresenter()

    /**
     * This stays null until initListeners runs, so the ?. calls in showCloudRooms skip the list
     * update before then.
     */
    var adapter: CloudRoomAdapter? = null

    override fun initListeners() {
        adapter = CloudRoomAdapter()

        // The key must match the @Autowired name in CloudRoomDetailActivity, or the detail screen
        // falls back to the intent and finds nothing.
        adapter?.onRoomClick = { info ->
            ARouter.getInstance().build("/home/cloudroomdetailactivity")
                .withSerializable("cloud_room_info", info)
                .navigation()
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(this@CloudRoomListActivity, RecyclerView.VERTICAL, false)

            // The activity qualifier is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@CloudRoomListActivity.adapter
        }

        // presenter must be a MemberBreadcrumbPresenter
        presenter?.loadCloudRooms()
    }

    override fun showCloudRooms(rooms: List<JNIMeetingRoom>) {
        // Clearing before adding replaces the list instead of appending, so repeated refreshes do
        // not duplicate rooms.
        adapter?.rooms?.clear()
        adapter?.rooms?.addAll(rooms)
        adapter?.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }


}
