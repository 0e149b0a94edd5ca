package com.ralterio.meeting.home.page.addressbook.cloudroom

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meeting.member.select.mvp.BreadcrumbView
import app.meeting.member.select.mvp.CloudRoomAdapter
import app.meeting.member.select.mvp.MemberBreadcrumbPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import e.i.a.i
import e.l.a.a.b.a.f
import e.l.a.a.b.c.g

@Route(path = "/home/cloudroomlistactivity")
class CloudRoomListActivity : BaseActivity(), BreadcrumbView {

    override fun getLayoutId(): Int = R.layout.activity_cloud_room_list

    override fun initView() {

    }

    override fun initData() {
        i.e(this).apply {
            d()
            c()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).f0 = object : g {
            override fun b(refreshLayout: f) {
                // presenter must be a MemberBreadcrumbPresenter
                presenter as MemberBreadcrumbPresenter?
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun createPresenter(): BasePresenter = MemberBreadcrumbPresenter()

    var adapter: CloudRoomAdapter? = null

    override fun initListeners() {
        adapter = CloudRoomAdapter()

        // Set before the adapter is attached, so every click opens the detail page; the path and
        // key must match CloudRoomDetailActivity's @Route and @Autowired.
        adapter?.onRoomClick = { info ->
            ARouter.getInstance().build("/home/cloudroomdetailactivity")
                .withSerializable("cloud_room_info", info)
                .navigation()
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(this@CloudRoomListActivity, RecyclerView.VERTICAL, false)

            // The qualifier is needed because inside apply, a bare adapter refers to
            // RecyclerView.adapter, which would assign it to itself.
            adapter = this@CloudRoomListActivity.adapter
        }

        // presenter must be a MemberBreadcrumbPresenter
        presenter as MemberBreadcrumbPresenter?
    }


}
