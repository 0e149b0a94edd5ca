/*
 * Shows one group's members in a pull-to-refresh list and lets the user open a member or edit the
 * group. Router extras set the group id, name and edit flag, and a zero id blocks the initial
 * load, the edit action and load-more. Loading goes through GroupDetailPresenter, and results
 * arrive through the OrgMemberPickView methods below, each switching to the UI thread. Editing
 * opens another screen with request code 1001; a RESULT_OK reply brings a new name and reloads the
 * first page.
 */
package com.ralterio.meeting.home.page.addressbook.group.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.contacts.adapter.MemberListAdapter
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import kotlinx.android.synthetic.main.activity_group_detail.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.dalvomex.pick.OrgMemberPickView

@Route(path = "/home/groupdetailactivity")
class GroupDetailActivity : BaseActivity<OrgMemberPickView, GroupDetailPresenter>(), OrgMemberPickView {
    @Autowired(name = "group_id")
    @JvmField
    var groupId: Int? = 0

    @Autowired(name = "group_name")
    @JvmField
    var groupName: String? = ""

    @Autowired(name = "show_edit")
    @JvmField
    var showEdit: Boolean = false

    private var adapter: MemberListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_detail
    }

    /**
     * The null checks apply only if a field was set to null, while showEdit is always re-read from
     * the intent, defaulting to false.
     */
    override fun initView() {
        if (groupId == null)
            groupId = intent.getIntExtra("group_id", 0)
        if (groupName == null)
            groupName = intent.getStringExtra("group_name")
        showEdit = intent.getBooleanExtra("show_edit", false)
    }

    override fun initData() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
        }
        iv_back.setOnClickListener {
            finish()
        }
        tv_modify.setOnClickListener {
            presenter?.run {
                groupId?.let {
                    // A zero id, the field's default, makes the tap do nothing.
                    if (it == 0) return@run
                    view?.showDialogOnUi()
                    getAllDataAndJump(it)
                }
            }
        }
        refreshLayout.setOnRefreshListener {
            presenter?.run {
                // Unlike the other actions, refresh passes groupId without a null or zero check.
                getFirstPageData(groupId)
            }
        }
        refreshLayout.setOnLoadMoreListener {
            presenter?.run {
                val gId = groupId
                // Without a usable id it closes the footer at once with true, so load-more stays
                // enabled.
                if (gId != null && gId != 0) {
                    loadMoreData(gId)
                } else {
                    view?.finishLoadMore(true)
                }
            }
        }
    }

    /**
     * Besides the listeners, this builds the adapter and starts the first load, reading groupId,
     * groupName and showEdit, so they must be set before it runs.
     */
    override fun initListeners() {
        tv_modify.visibility = if (showEdit) View.VISIBLE else View.GONE
        tv_group_name.text = groupName
        adapter = MemberListAdapter(this).apply {
            // Tapping a row opens that member's detail screen by account; a null memberInfo sends
            // a null account.
            onItemClickListener = {
                ARouter.getInstance().build("/home/memberdetailactivity")
                    .withString("account", it.memberInfo?.account)
                    .navigation()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        presenter?.run {
            groupId?.let {
                if (it == 0) return@run
                view?.showDialogOnUi()
                pageNum = 1
                getData(it)
            }
        }
    }

    /**
     * Adds a page below the existing rows, which suits load-more. Unlike appendMembers, it neither
     * calls setMembers nor updates the empty state.
     */
    override fun showMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            val infoList = arrayListOf<OrgInfo>()
            members?.forEach {
                infoList.add(OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_MEMBER
                    memberInfo = it
                })
            }
            adapter?.members?.addAll(infoList)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Replaces the rows through setMembers and shows layout_empty when the result is null or has
     * zero members.
     */
    override fun appendMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            showEmptyState(members == null || members.isEmpty())
            val infoList = arrayListOf<OrgInfo>()
            members?.forEach {
                infoList.add(OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_MEMBER
                    memberInfo = it
                })
            }
            adapter?.setMembers(infoList)
        }
    }

    /**
     * Opens the edit screen with the given members, and request code 1001 routes its reply to
     * onActivityResult. A null groupId throws before navigating.
     */
    override fun showSelectableMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            ARouter.getInstance().build("/home/savemodifygroupactivity")
                .withSerializable("selected_members", members)
                .withString("group_name", groupName)
                .withInt("group_id", groupId ?: throw NullPointerException())
                .navigation(this, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK reply from the edit screen renames the title and reloads the first page; a
        // missing group_name extra leaves the title null.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            groupName = data?.getStringExtra("group_name")
            tv_group_name.text = groupName
            presenter?.getFirstPageData(groupId)
        }
    }

    override fun createPresenter(): GroupDetailPresenter {
        return GroupDetailPresenter()
    }

    /**
     * Ends only the pull-to-refresh indicator; load-more is closed by finishLoadMore.
     */
    override fun onLoadComplete() {
        runOnUiThread {
            refreshLayout.finishRefresh()
        }
    }

    override fun showEmptyState(isEmpty: Boolean) {
        runOnUiThread {
            layout_empty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * True just closes the footer, while false switches it to the no-more-data state, which stops
     * further load-more.
     */
    override fun finishLoadMore(hasMore: Boolean) {
        runOnUiThread {
            if (hasMore) {
                refreshLayout.finishLoadMore()
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }
}
