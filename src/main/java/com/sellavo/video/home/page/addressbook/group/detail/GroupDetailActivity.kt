/*
 * Shows the members of one group in a pull-to-refresh list, taking the group id, name and edit
 * flag from the launching intent. The initial load, refresh, load-more and modify actions hand
 * work to the presenter, mostly inside GlobalScope coroutines. The view callbacks below post every
 * UI change to the main thread. The modify button leads to the save/modify screen under request
 * code 1001, and a successful result updates the title and reloads the first page. A group id of
 * null or 0 stops the initial load, the modify action and paging.
 */
package com.sellavo.video.home.page.addressbook.group.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.addressbook.group.GroupMemberAdapter
import app.home.addressbook.group.detail.GroupDetailView
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/home/groupdetailactivity")
class GroupDetailActivity : BaseActivity<GroupDetailPresenter>(), GroupDetailView {
    /**
     * Filled by the ARouter injector from the extra with the same key; initViews reads the intent
     * directly only when the value is still null.
     */
    @Autowired(name = "group_id")
    @JvmField
    var groupId: Int? = null

    @Autowired(name = "group_name")
    @JvmField
    var groupName: String? = null

    /**
     * initViews reads this again from the intent, defaulting to false, so the intent value
     * replaces whatever was injected.
     */
    @Autowired(name = "show_edit")
    @JvmField
    var showEdit: Boolean = false

    /**
     * Created in initData; until then the set and append callbacks skip the adapter update because
     * of the safe calls.
     */
    private var adapter: GroupMemberAdapter? = null

    override fun createPresenter(): GroupDetailPresenter = GroupDetailPresenter()

    override fun getLayoutId(): Int = R.layout.activity_group_detail

    /**
     * A missing group_id extra becomes 0 here, and the later checks treat 0 as no group.
     */
    override fun initViews() {
        if (groupId == null) {
            groupId = intent.getIntExtra("group_id", 0)
        }
        if (groupName == null) {
            groupName = intent.getStringExtra("group_name")
        }
        showEdit = intent.getBooleanExtra("show_edit", false)
    }

    override fun initListeners() {
        ImmersionBar.with(this).f().c()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_modify)
            .setOnClickListener {
            this.presenter?.let {
                // A null or 0 id means there is no group to edit, so nothing is shown or fetched.
                if (groupId == null || groupId == 0) return@let
                it.view?.showLoading()
                // GlobalScope runs this on the default dispatcher, off the main thread, which is
                // why every view callback switches back with runOnUiThread.
                GlobalScope.launch {
                    it.getAllDataAndJump(groupId!!)
                }
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                this.presenter?.getFirstPageData(groupId)
            }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                this.presenter?.let {
                    // With no group there is nothing to page, so the footer is finished at once
                    // with hasMoreData true.
                    if (groupId == null || groupId == 0) {
                        it.view?.finishLoadMore(true)
                        return@let
                    }
                    GlobalScope.launch {
                        it.loadMoreData(groupId!!)
                    }
                }
            }

    }

    override fun initData() {
        // The modify button is visible only when the show_edit extra was true.
        findViewById<TextView>(R.id.tv_modify).visibility = if (showEdit) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_group_name).text = groupName
        adapter = GroupMemberAdapter(this).apply {
            // Member rows have no click action on this screen
            onItemClick = {
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@GroupDetailActivity, RecyclerView.VERTICAL, false)
            adapter = this@GroupDetailActivity.adapter
        }
        presenter?.let {
            if (groupId == null || groupId == 0) return@let
            it.view?.showLoading()
            // Paging is reset to 1 before the coroutine starts, so the first fetch reads page 1.
            it.currentPage = 1
            GlobalScope.launch {
                it.getData(groupId!!)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code jumpToModify passes to navigation, so only results from the
        // modify screen are handled here.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // A null result intent sets groupName to null and clears the title.
                groupName = data?.getStringExtra("group_name")
                findViewById<TextView>(R.id.tv_group_name).text = groupName
                this.presenter?.getFirstPageData(groupId)
            }
        }
    }

    override fun finishRefresh() {
        runOnUiThread {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).c()
        }
    }

    override fun showEmpty(show: Boolean) {
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.layout_empty).visibility = if (show)
                View.VISIBLE
            else View.GONE
        }
    }

    /**
     * Replaces the whole list, wrapping each member as an OrgInfo with type 1. A null or empty
     * list shows the empty layout and leaves the adapter empty.
     */
    override fun setMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            // This already runs on the UI thread, so showEmpty's own runOnUiThread runs
            // immediately rather than being posted.
            showEmpty(members.isNullOrEmpty())
            val newData = ArrayList<OrgInfo>().apply {
                members?.forEach {
                    add(OrgInfo().apply {
                        type = 1
                        memberInfo = it
                    })
                }
            }
            adapter?.setItems(newData)
        }
    }

    /**
     * Adds to the adapter's existing items and redraws every row. The empty layout is left as it
     * is, so an empty page keeps the list unchanged.
     */
    override fun appendMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            val newData = ArrayList<OrgInfo>().apply {
                members?.forEach {
                    add(OrgInfo().apply {
                        type = 1
                        memberInfo = it
                    })
                }
            }

            adapter?.items?.addAll(newData)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun finishLoadMore(hasMoreData: Boolean) {
        runOnUiThread {
            // hasMoreData chooses between two different finishing calls on the refresh layout.
            if (hasMoreData) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).a()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).b()
            }
        }
    }

    /**
     * Navigates with request code 1001, so the modify screen's result returns through
     * onActivityResult; groupId must be non-null here.
     */
    override fun jumpToModify(members: java.util.ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            ARouter.getInstance()
                .build("/home/savemodifygroupactivity")
                .withSerializable("selected_members", members)
                .withString("group_name", groupName)
                .withInt("group_id", groupId!!)
                .navigation(this@GroupDetailActivity, 1001)
        }
    }
}
