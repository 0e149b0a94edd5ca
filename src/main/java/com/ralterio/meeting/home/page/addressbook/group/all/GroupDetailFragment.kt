/*
 * Shows the members of one group in a selectable, paged list and keeps a set of selected entries
 * in step with it. initViews reads the group id from the arguments. initData builds the adapter
 * and starts the first page load on a coroutine through the presenter. initListeners wires
 * select-all, pull-to-refresh and load-more to further presenter loads. The presenter answers
 * through the GroupMemberView callbacks, each of which posts to the UI thread before touching the
 * adapter or views, and selection changes go outward through onItemCheckedListener and
 * onAllCheckedListener.
 */
package com.ralterio.meeting.home.page.addressbook.group.all

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import app.contacts.adapter.MemberListAdapter
import group.members.GroupMemberPresenter
import group.members.GroupMemberView
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupDetailFragment : BaseFragment<GroupMemberView, GroupMemberPresenter>(), GroupMemberView {


    /**
     * Null until initViews runs; a null or 0 id means no group, and the page, refresh and
     * load-more paths then skip the presenter call.
     */
    private var groupId: Int? = null
    /**
     * Rows rebuilt in showMembers, appendMembers and onHiddenChanged take their checked state from
     * the entry here whose member account matches.
     */
    private var selectedMembers = mutableSetOf<OrgInfo>()
    var adapter: MemberListAdapter? = null
    var onItemCheckedListener: ((OrgInfo) -> Unit)? = null
    var onAllCheckedListener: ((List<OrgInfo>) -> Unit)? = null
    /**
     * Mirrors the select-all icon; toggling any single row turns it back off.
     */
    var checkAll = false
    /**
     * Keyed by view id, created lazily by findCachedView and emptied when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * On becoming visible, each loaded row copies its checked flag from selectedMembers so changes
     * made to the set while hidden show up. A row with no matching member entry becomes unchecked.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden){
            adapter?.members?.forEach { member ->
                val selectedInfo = selectedMembers.find {
                    it.type == OrgInfo.INFO_TYPE_MEMBER && it.memberInfo?.account == member.memberInfo?.account
                }
                // The matched entry's own flag wins, so an entry found with isSelected false still
                // unchecks the row.
                member.isSelected = selectedInfo?.isSelected ?: false
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stores the caller's set itself rather than a copy, so adds and removes made here are seen by
     * the caller too.
     */
    fun setSelectedMembers(selectedMembers: MutableSet<OrgInfo>) {
        this.selectedMembers = selectedMembers
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, findCachedView would keep handing out views from the destroyed layout
        // after the view is recreated.
        viewCache?.clear()
    }

    override fun createPresenter(): GroupMemberPresenter
    {
        return GroupMemberPresenter()

    }
    override fun initData() {
        adapter = MemberListAdapter(activity).apply {
            selectMode = true
            // Each toggle updates the set, resets select-all to its unchecked icon if it was on,
            // then reports the row.
            onItemSelectListener = { isSelected, orgInfo ->
                if (isSelected) {
                    selectedMembers.add(orgInfo)
                } else {
                    selectedMembers.remove(orgInfo)
                }
                if (checkAll){
                    checkAll = false
                    (findCachedView(R.id.tv_check_all) as TextView).setCompoundDrawablesWithIntrinsicBounds(requireContext().getDrawable(R.drawable.list_chose_all_em),null,null,null)

                }
                onItemCheckedListener?.invoke(orgInfo)
            }
        }
        (findCachedView(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
        // currentPage is reset to 1 before the first load so paging starts from the beginning; the
        // dialog is shown before the coroutine starts.
        presenter?.run {
            val currentGroupId = groupId
            if (currentGroupId != null && currentGroupId!=0) {
                view?.showDialogOnUi()
                currentPage = 1
                // The load runs on a coroutine, which is why every view callback below posts its
                // work to runOnUiThread.
                GlobalScope.launch(){
                    this@run.loadGroupMembers(currentGroupId)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_detail
    }

    override fun initViews() {
        // Bundle.getInt gives 0 for a missing key, so an absent id becomes 0, and null only when
        // there are no arguments.
        groupId = arguments?.getInt("group_id")
    }

    override fun initListeners() {
        (findCachedView(R.id.tv_check_all) as TextView).setOnClickListener {
            // Second tap: unchecks and removes every loaded row, then passes the whole list to
            // onAllCheckedListener.
            if (checkAll){
                checkAll = false
                (findCachedView(R.id.tv_check_all) as TextView).setCompoundDrawablesWithIntrinsicBounds(requireContext().getDrawable(R.drawable.list_chose_all_em),null,null,null)
                adapter?.members?.forEach {  member ->
                    member.isSelected = false
                    selectedMembers.remove(member)
                }
                adapter?.notifyDataSetChanged()
                adapter?.members?.let { onAllCheckedListener?.invoke(it) }
                return@setOnClickListener
            }
            // First tap: asks the presenter for all group members; the result comes back in
            // showFilteredMembers, which marks them all selected.
            checkAll = true
            (findCachedView(R.id.tv_check_all) as TextView).setCompoundDrawablesWithIntrinsicBounds(requireContext().getDrawable(R.drawable.list_chose_all),null,null,null)

            val currentGroupId = groupId
            presenter?.run {
                view?.showDialogOnUi()
                GlobalScope.launch(){
                    this@run.loadAllGroupMembers(currentGroupId)
                }
            }
        }
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            // A refresh restarts at page 1 and reloads the first page; with no usable id it only
            // ends the refresh animation.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter?.run {
                    val currentGroupId = groupId

                    if (currentGroupId != null && currentGroupId != 0) {
                        currentPage = 1
                        GlobalScope.launch(){
                            this@run.loadFirstGroupMembers(currentGroupId)
                        }
                    } else {
                        view?.onLoadComplete()
                    }
                }
            }
        })

        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            // Load-more continues from the presenter's current page; with no usable id it just
            // ends loading normally.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.run {
                    val currentGroupId = groupId

                    if (currentGroupId != null && currentGroupId != 0) {
                        GlobalScope.launch(){
                            this@run.loadMoreGroupMembers(currentGroupId)
                        }
                    } else {
                        view?.finishLoadMore(true)
                    }
                }
            }
        })
    }

    /**
     * Adds a page to the rows already shown, with selection copied from selectedMembers by
     * account. With null input nothing is added, but the list is still redrawn.
     */
    override fun showMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            val newMembers = members?.map { memberData ->
                OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_MEMBER
                    memberInfo = memberData
                    isSelected = selectedMembers.find {
                        it.memberInfo?.account == memberData.account
                    }?.isSelected ?: false
                }
            } ?: emptyList()

            adapter?.run {
                this.members?.addAll(newMembers)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the rows with this page instead of adding to them, and shows the empty layout when
     * the input is null or empty.
     */
    override fun appendMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            showEmptyState(members.isNullOrEmpty())
            val newMembers = members?.map { memberData ->
                OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_MEMBER
                    isSelected = selectedMembers.find {
                        it.memberInfo?.account == memberData.account
                    }?.isSelected ?: false
                    memberInfo = memberData
                }
            } ?: emptyList()
            adapter?.setMembers(newMembers)



        }
    }

    /**
     * Result of select-all: every row arrives checked, is added to the set and is reported in one
     * call. finishLoadMore(false) marks that no more data follows, since the whole group is
     * loaded.
     */
    override fun showFilteredMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {

            finishLoadMore(false)
            showEmptyState(members.isNullOrEmpty())
            val newMembers = members?.map { memberData ->
                OrgInfo().apply {
                    isSelected = true
                    type = OrgInfo.INFO_TYPE_MEMBER
                    memberInfo = memberData
                }
            } ?: emptyList()
            adapter?.setMembers(newMembers)
            selectedMembers.addAll(newMembers)
            onAllCheckedListener?.invoke(newMembers)
        }
    }

    // 按 id 查找布局中的视图并缓存
    fun findCachedView(id: Int): View? {
        // A stored null counts as missing, so an id not found in the layout is searched again on
        // each call. It returns null while the fragment has no view.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    override fun onLoadComplete() {
        // 在主线程中执行UI操作
        activity?.runOnUiThread {
            (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).finishRefresh()
        }
    }

    override fun showEmptyState(isEmpty: Boolean) {
        activity?.runOnUiThread {
            (findCachedView(R.id.layout_empty) as ConstraintLayout).visibility = if (isEmpty) View.VISIBLE else View.GONE
        }

    }
    override fun finishLoadMore(hasMore: Boolean) {
        activity?.runOnUiThread {
            // true ends the load-more animation normally; false switches the footer to its
            // no-more-data state, which stops further load-more.
            if (hasMore)(findCachedView(R.id.refreshLayout) as SmartRefreshLayout).finishLoadMore()
            else (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).finishLoadMoreWithNoMoreData()
        }
    }

    override fun onReleaseResources() {
        // Runs from BaseFragment.onDestroyView, so the cache is cleared there too, and every later
        // lookup goes back to findViewById on the current view.
        viewCache?.clear()
    }
}
