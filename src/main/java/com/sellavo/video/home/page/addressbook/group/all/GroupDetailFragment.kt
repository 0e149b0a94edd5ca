/*
 * Shows one group's members in a checkable list backed by GroupDetailAdapter, and keeps a set of
 * selected OrgInfo entries that the host can follow through onItemSelected and onMembersLoaded.
 * The presenter fetches data on coroutines and calls back into setMembers, addMembers or
 * loadMembers. Each of these switches to the UI thread and wraps every JNIOrgMemberInfo as a
 * type-1 OrgInfo. A selection survives a reload because each new entry copies isSelected from the
 * entry in selectedMembers with the same account. A null or 0 groupId skips the initial load,
 * makes refresh just stop and makes load-more report that no data is left.
 */
package com.sellavo.video.home.page.addressbook.group.all

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.video.core.base.util.CoroutineHelper
import app.video.core.base.mvp.BaseFragment
import app.video.core.base.mvp.BasePresenter
import app.video.core.home.page.addressbook.group.GroupDetailAdapter
import app.video.core.home.page.addressbook.group.detail.GroupDetailPresenter
import app.video.core.home.page.addressbook.group.detail.GroupDetailView
import b.k.a.a.b.c.e
import b.k.a.a.b.c.g_2
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.home.R
import kotlinx.android.synthetic.main.fragment_group_detail.*
import l.a.r0

class GroupDetailFragment : BaseFragment(),GroupDetailView {
    private var groupId: Int? = null
    private var adapter: GroupDetailAdapter? = null
    var onItemSelected: ((OrgInfo) -> Unit)? = null
    /**
     * Tracks the select-all toggle; any single item change turns it off so the icon goes back to
     * the empty variant.
     */
    private var isAllChecked = false
    /**
     * Other code finds entries here by memberInfo.account, while add and remove rely on the set's
     * own equality for OrgInfo.
     */
    private val selectedMembers = mutableSetOf<OrgInfo>()  // 存储选中的成员
    /**
     * Receives the fully selected list after a select-all load, and the adapter's whole item list
     * after unselect-all.
     */
    var onMembersLoaded: ((List<OrgInfo>) -> Unit)? = null


    override fun initViews() {

        adapter = GroupDetailAdapter(A()).apply {
            isCheckable = true
            // Besides updating the set, this callback turns select-all off if it was on, so the
            // toggle never shows everything as checked after a manual change.
            onCheckChanged = { isChecked, info ->
                // 更新选中状态
                if (isChecked) {
                    selectedMembers.add(info)
                } else {
                    selectedMembers.remove(info)
                }

                if (isAllChecked) {
                    isAllChecked = false
                    tv_check_all.setCompoundDrawablesWithIntrinsicBounds(
                        this@GroupDetailFragment.e0().getDrawable(R.drawable.list_chose_all_em), null, null, null
                    )
                }
                onItemSelected?.invoke(info)
            }
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@GroupDetailFragment.A())
            adapter = this@GroupDetailFragment.adapter
        }
        (presenter as GroupDetailPresenter?)?.let { presenter->
            groupId?.let {
                // A group id of 0 counts as no group, so nothing is requested and the loading
                // indicator is not shown.
                if(it != 0){
                    presenter.view?.showLoading()
                    // Resetting to page 1 makes getData start from the first page, even if earlier
                    // paging moved it forward.
                    presenter.pageNum = 1
                    CoroutineHelper.launch(
                        r0,
                        block = presenter.getData(it)
                    )
                }
            }

        }
    }
    override fun initArgs() {
        groupId = f_2?.getInt("group_id")
    }
    override fun getLayoutId(): Int = R.layout.fragment_group_detail

    override fun createPresenter(): BasePresenter = GroupDetailPresenter()

    override fun setListeners() {
        tv_check_all.setOnClickListener {
            // Unselecting is handled locally with no presenter call, and only the adapter's items
            // are removed from the set.
            if(isAllChecked){
                isAllChecked = false
                tv_check_all.setCompoundDrawablesWithIntrinsicBounds(
                    e0().getDrawable(R.drawable.list_chose_all_em), null, null, null
                )
                adapter?.items?.forEach {
                    it.isSelected = false
                    selectedMembers.remove(it)
                }
                adapter?.notifyDataSetChanged()
                adapter?.items?.let { it1 -> onMembersLoaded?.invoke(it1) }
            }else{
                // Selecting does not mark items here; the presenter's getAllData reply comes back
                // through loadMembers, which marks every member.
                isAllChecked = true
                tv_check_all.setCompoundDrawablesWithIntrinsicBounds(
                    e0().getDrawable(R.drawable.list_chose_all), null, null, null
                )
                // 加载所有数据并刷新UI
                (presenter as GroupDetailPresenter?)?.let { presenter->
                    presenter.view?.showLoading()
                    CoroutineHelper.launch(
                        r0,
                        block = presenter.getAllData(groupId)
                    )

                }
            }


        }

        // 下拉刷新
        refreshLayout.f0 = g_2 {
            (presenter as GroupDetailPresenter?)?.let { presenter->
                groupId.let {
                    // Without a usable group id, refresh still has to end, so stopRefreshing is
                    // called directly.
                    if(it != null && it != 0){
                        presenter.pageNum = 1
                        CoroutineHelper.launch(
                            r0,
                            block = presenter.getFirstPageData(it)
                        )
                    }else{
                        presenter.view?.stopRefreshing()
                    }
                }

            }
        }

        // 上拉加载
        refreshLayout.a(e {
            (presenter as GroupDetailPresenter?)?.let { presenter->
                groupId.let {
                    // Without a group id, load-more reports true (no more data), the same value
                    // used when paging is finished.
                    if(it != null && it != 0){
                        CoroutineHelper.launch(
                            r0,
                            block = presenter.loadMoreData(it)
                        )
                    }else{
                        presenter.view?.finishLoadMore(true)
                    }
                }

            }

        })
    }
    /**
     * Appends a page instead of replacing the list. For example, an account chosen earlier and
     * then loaded again on a later page comes back checked, because the flag is copied from the
     * set.
     */
    override fun addMembers(members: java.util.ArrayList<cn.meldenia.netprotocol.JNIOrgMemberInfo>?) {
        A()?.runOnUiThread {
            val newMembers = mutableListOf<OrgInfo>()
            members?.forEach { member ->
                val orgInfo = OrgInfo().apply {
                    type = 1
                    memberInfo = member
                    // 检查是否已选中
                    val existingSelected = selectedMembers.find {
                        it.memberInfo?.account == member.account
                    }
                    isSelected = existingSelected?.isSelected ?: false
                }
                newMembers.add(orgInfo)
            }
            adapter?.items?.addAll(newMembers)
            adapter?.notifyDataSetChanged()
        }
    }
    override fun setMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        A()?.runOnUiThread {
            // Null counts as empty here, and a null list is replaced by an empty one before
            // setData.
            showEmpty(members.isNullOrEmpty())
            val orgMembers = members?.map {
                OrgInfo().apply {
                    type = 1
                    // 检查是否已选中
                    val existingSelected = selectedMembers.find {
                        member -> member.memberInfo?.account == it.account
                    }
                    isSelected = existingSelected?.isSelected ?: false
                    memberInfo = it
                }
            } ?: arrayListOf()
            adapter?.setData(orgMembers)
        }
    }

    override fun stopRefreshing() {
        A()?.runOnUiThread {
            refreshLayout.c()
        }

    }

    override fun showEmpty(isEmpty: Boolean) {
        A()?.runOnUiThread {
            layout_empty.apply {
                visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
        }

    }

    /**
     * isAll chooses which finish call runs on refreshLayout; loadMembers always passes false.
     */
    override fun finishLoadMore(isAll: Boolean) {
        A()?.runOnUiThread {
            if(isAll){
                // 没有更多数据
                refreshLayout.a()
            }else{
                // 有更多数据
                refreshLayout.b()
            }
        }


    }

    override fun loadMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        A()?.runOnUiThread {
            // Reports that more data is available even though the whole group has just replaced
            // the list.
            finishLoadMore(false)
            showEmpty(members.isNullOrEmpty())
            val orgMembers = members?.map {
                OrgInfo().apply {
                    // Each member of the full group starts selected, and the same objects are
                    // added to the set so later account lookups find them as selected.
                    isSelected = true
                    type = 1
                    memberInfo = it
                }
            } ?: arrayListOf()
            adapter?.setData(orgMembers)
            // 更新选中的成员集合
            selectedMembers.addAll(orgMembers)
            onMembersLoaded?.invoke(orgMembers)
        }
    }

    // 当Fragment可见性改变时同步选中状态
    override fun s(hidden: Boolean) {
        // When the fragment becomes visible, each item's check is rebuilt from the set by account.
        // An item with no matching type-1 entry becomes unchecked.
        if (!hidden) {
            // 当前Fragment显示时，更新UI显示选中状态
            adapter?.items?.forEach { orgInfo ->
                val isSelected = selectedMembers.find {
                    it.type == 1 && it.memberInfo?.account == orgInfo.memberInfo?.account
                }?.isSelected ?: false
                orgInfo.isSelected = isSelected
            }
            adapter?.notifyDataSetChanged()
        }
    }


}
