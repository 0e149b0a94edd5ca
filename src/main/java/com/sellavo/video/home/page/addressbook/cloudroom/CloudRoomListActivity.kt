/*
 * Lists cloud rooms in a vertical RecyclerView and opens the detail screen for a tapped room.
 * initData builds the adapter and asks the presenter for the first load. It also wires the
 * adapter's click callback to an ARouter navigation that carries the room as the serializable
 * "cloud_room_info" extra, which the detail screen reads. Each pull-to-refresh asks the presenter
 * again. The presenter answers through showCloudRooms.
 */
package com.sellavo.video.home.page.addressbook.cloudroom

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.module.base.mvp.BasePresenter
import app.video.module.home.page.addressbook.cloudroom.CloudRoomAdapter
import app.video.module.home.page.addressbook.cloudroom.CloudRoomListPresenter
import app.video.module.home.page.addressbook.cloudroom.CloudRoomListView
import b.i.a.h_2
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/home/cloudroomlistactivity")
class CloudRoomListActivity : BaseActivity(),CloudRoomListView {

    private var adapter: CloudRoomAdapter? = null
    override fun createPresenter(): BasePresenter<*> {
        return CloudRoomListPresenter()
    }

    override fun initData() {
        adapter = CloudRoomAdapter()
        adapter?.onItemClick = {room->
            ARouter.getInstance().build("/home/cloudroomdetailactivity").withSerializable("cloud_room_info",room).navigation()
        }
        findViewById<RecyclerView>(R.id.recyclerView).also{
            it.layoutManager = LinearLayoutManager(this@CloudRoomListActivity,LinearLayoutManager.VERTICAL,false)
            it.adapter = adapter
        }
        // The cast relies on presenter being the CloudRoomListPresenter that createPresenter
        // builds.
        presenter.let {
            (it as CloudRoomListPresenter).loadCloudRooms()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_room_list
    }

    override fun initViews() {

    }

    override fun initListeners() {
        h_2.e(this).also {
            it.f()
            it.c()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter.let {
                (it as CloudRoomListPresenter).loadCloudRooms()
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    // The presenter's answer fills the list and ends a pull-to-refresh.
    override fun showCloudRooms(rooms: List<JNIMeetingRoom>) {
        // Clearing before adding makes each answer replace the rows instead of appending to them.
        // If the adapter is still null, these three calls do nothing, but the refresh is still
        // finished.
        adapter?.rooms?.clear()
        adapter?.rooms?.addAll(rooms)
        adapter?.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }
}
