/*
 * Shows the organization's members in a pull-to-refresh list and, when the "chooseState" argument
 * is set, lets the user tick members for a host screen. The presenter loads pages and calls back
 * showMembers (appends a page), showSelectedMembers or showSearchResult (replace the rows), then
 * clearMembers or setLoading to stop the refresh and load-more indicators. Row selection lives in
 * selectedMembers and is copied onto rows by matching member account, so ticks survive page loads
 * and reloads. In choose mode, clicks go to the host through onActionClick, onSelectChanged and
 * onListLoaded; otherwise they open other screens through ARouter.
 */
package com.ralterio.meeting.home.page.addressbook

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.KeyValueStore
import app.home.join.adapter.ChooseMembersClickListener
import app.home.join.adapter.MemberListAdapter
import app.home.join.adapter.MemberSelectView
import app.meeting.member.select.choose.util.MemberSelectConstants
import e.a.a.d.a.a.events.MemberEvents
import app.ui.BaseFragment
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

class AddressBookFragment : BaseFragment<MemberSelectView, AddressBookPresenter>(), MemberSelectView {
    /**
     * Stays null until initData builds it with an attached activity, so every adapter call here is
     * a no-op before that.
     */
    var adapter: MemberListAdapter? = null
    private var chooseMode = false
    var allChecked = false
    /**
     * Host callback, run after each single-row toggle with the toggled item.
     */
    var onSelectChanged: ((model: OrgInfo) -> Unit)? = null
    /**
     * Host callback that receives whole row lists: the search results, or every row after
     * clearAllSelection.
     */
    var onListLoaded: ((list: MutableList<OrgInfo>) -> Unit)? = null
    /**
     * Host callback in choose mode: 101 comes from the organization entry or an ORGANIZE row, 102
     * from the group entry or any other group row.
     */
    var onActionClick: ((action: Int) -> Unit)? = null

    /**
     * 已选择的成员集合
     */
    private var selectedMembers: MutableSet<OrgInfo> = mutableSetOf()

    override fun getLayoutId() = R.layout.fragment_address_book

    override fun initViews() {
        // With no arguments or no key, chooseMode stays false. It must be set before initData,
        // because the adapter copies it into selectMode only once.
        val chooseState = arguments?.getBoolean("chooseState", false)
        chooseState?.let { chooseMode = chooseState }
    }

    override fun initListeners() {

        requireView().findViewById<SmartRefreshLayout>(R.id.view_smart_refresh).run {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter?.run {
                        refreshContacts()
                    }
                }
            })
        }
        // Asks for the page after the presenter's currentPage, e.g. currentPage 2 requests page 3.
        requireView().findViewById<SmartRefreshLayout>(R.id.view_smart_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.let { presenter: AddressBookPresenter ->
                    val page: Int = presenter.currentPage
                    presenter.loadMoreContacts(page + 1)
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_org).setOnClickListener {
            if (chooseMode) {
                AppLogger.getInstance()
                    .log(" " + AddressBookFragment::class.java.simpleName + "  点击组织架构", AppLogger.LogLevel.DEBUG)
                onActionClick?.invoke(101)
            } else
                ARouter.getInstance()
                    .build("/home/orgactivity")
                    .navigation()
        }
        requireView().findViewById<TextView>(R.id.tv_cloud_room).setOnClickListener {
            ARouter.getInstance().build("/home/cloudroomlistactivity")
                .navigation()
        }
        requireView().findViewById<TextView>(R.id.tv_group).setOnClickListener {
            if (chooseMode)
                onActionClick?.invoke(102)
            else ARouter.getInstance()
                .build("/home/grouplistactivity")
                .navigation()
        }
        // Turning select-all on asks the presenter for every contact instead of ticking the loaded
        // rows. Turning it off clears the rows here. Either way, the icon shows the new state.
        requireView().findViewById<TextView>(R.id.tv_check_all).setOnClickListener {
            if (!allChecked) {
                allChecked = true
                presenter?.let { presenter: AddressBookPresenter ->
                    presenter.getAllContacts()
                }
                requireView().findViewById<TextView>(R.id.tv_check_all)?.setCompoundDrawablesWithIntrinsicBounds(
                    requireContext().getDrawable(R.drawable.list_chose_all),
                    null,
                    null,
                    null
                )
            } else {
                allChecked = false
                requireView().findViewById<TextView>(R.id.tv_check_all)?.setCompoundDrawablesWithIntrinsicBounds(
                    requireContext().getDrawable(R.drawable.list_chose_all_em),
                    null,
                    null,
                    null
                )
                clearAllSelection(this)
            }
        }

        // Opens a bubble popup anchored below the add icon. The popup layout's root must be a
        // BubbleLayout, or the cast below throws.
        requireView().findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            val mBubbleDialog = BubbleDialog(activity)
            val popView =
                LayoutInflater.from(activity)
                    .inflate(
                        R.layout.layout_group_create_pop,
                        null
                    )
            mBubbleDialog
                .setPosition(BubbleDialog.Position.BOTTOM)
                .apply {
                    setBubbleLayout(popView as BubbleLayout)
                }
                .setClickedView(requireView().findViewById<ImageView>(R.id.iv_add))
                .show()
            popView.setOnClickListener(ChooseMembersClickListener(mBubbleDialog))
        }

        // observeForever is not bound to the view lifecycle, so the observer can fire with no view
        // and must be removed by hand in onDestroy.
        LiveDataBus.getInstance()
            .createApi(MemberEvents::class.java).getSelectEvent().observeForever(observer)
    }

    override fun initData() {
        // The cloud room entry is always hidden. The top entries show only outside choose mode.
        // The company name falls back to empty when none is stored.
        requireView().findViewById<Group>(R.id.group_cloud_room).setVisibility(View.GONE)
        requireView().findViewById<Group>(R.id.group_top).setVisibility(if (!chooseMode) View.VISIBLE else View.GONE)
        requireView().findViewById<TextView>(R.id.tv_company).setText(KeyValueStore.instance.getString("login_company_name", ""))
        activity?.let {
            adapter = MemberListAdapter(it).apply {
                selectMode = chooseMode
                onMemberClick = { account ->
                    ARouter.getInstance()
                        .build("/home/memberdetailactivity")
                        .withString("account", account)
                        .navigation()
                }
                // The type is forced to member because every account lookup against
                // selectedMembers only matches member-typed entries.
                onSelectChanged = { selected, orgInfo ->
                    orgInfo.type = OrgInfo.INFO_TYPE_MEMBER
                    if (selected)
                        selectedMembers.add(orgInfo)
                    else
                        selectedMembers.remove(orgInfo)
                    if (chooseMode) {
                        // In choose mode, a single toggle ends the select-all state and resets the
                        // adapter's check-all icon to empty.
                        if (allChecked) {
                            allChecked = false
                            this@AddressBookFragment.adapter?.btnCheckAll?.setCompoundDrawablesWithIntrinsicBounds(
                                requireContext().getDrawable(R.drawable.list_chose_all_em),
                                null,
                                null,
                                null
                            )
                        }
                    }
                    this@AddressBookFragment.onSelectChanged?.invoke(orgInfo)
                }
                // Header rows repeat the top entries: ORGANIZE rows act like tv_org, and all other
                // rows act like tv_group.
                onOrgClick = { orgInfo, isExpanded ->
                    if (orgInfo.itemType == OrgInfo.ORGANIZE) {
                        if (chooseMode) {
                            AppLogger.getInstance().log(
                                " " + AddressBookFragment::class.java.simpleName + "  点击组织架构",
                                AppLogger.LogLevel.DEBUG
                            )
                            onActionClick?.invoke(101)
                        } else
                            ARouter.getInstance()
                                .build("/home/orgactivity")
                                .navigation()

                    } else {
                        if (chooseMode)
                            onActionClick?.invoke(102)
                        else {
                            ARouter.getInstance()
                                .build("/home/grouplistactivity")
                                .navigation()
                        }
                    }
                }
                onSelectAllChanged = {
                    allChecked = it
                    if (!allChecked) {
                        presenter?.let { presenter: AddressBookPresenter ->
                            presenter.getAllContacts()
                        }
                    } else {
                        clearAllSelection(this@AddressBookFragment)
                    }
                }
            }
            val manager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.view_recycler).setLayoutManager(manager)
            requireView().findViewById<RecyclerView>(R.id.view_recycler).setAdapter(adapter)
        }
        // Loads the first page. Its rows arrive later through the view callbacks on the UI thread.
        presenter?.let { presenter: AddressBookPresenter ->
            presenter.loadContacts()
        }
    }

    private val observer = object : Observer<MemberSelectConstants> {
        override fun onChanged(t: MemberSelectConstants?) {
            // With no view nothing is reloaded (the reload's clearMembers would need the view); a
            // rebuilt view loads the contacts again in initData.
            val root = view ?: return
            // Re-enables load-more, which setLoading(false) may have switched off with the
            // no-more-data state.
            root.findViewById<SmartRefreshLayout>(R.id.view_smart_refresh).setNoMoreData(false)
            presenter?.let { presenter: AddressBookPresenter ->
                presenter.refreshContacts()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, each row's tick is recomputed from selectedMembers by
        // account. For example, if the set holds account a ticked and the rows are a and b, a
        // becomes ticked and b unticked.
        if (!hidden) {
            adapter?.items?.forEach { orgInfo: OrgInfo ->
                val firstOrNull = selectedMembers.firstOrNull { it.type == OrgInfo.INFO_TYPE_MEMBER && it.memberInfo?.account == orgInfo.memberInfo?.account }
                orgInfo.isSelected = firstOrNull?.isSelected ?: false
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun createPresenter() = AddressBookPresenter()

    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.getInstance().createApi(MemberEvents::class.java).getSelectEvent().removeObserver(observer)
    }

    companion object {
        /**
         * Unticks every loaded row, makes it member-typed and drops it from selectedMembers.
         * Selected members not currently in the adapter stay in the set. The full row list is then
         * sent to onListLoaded so the host can update too.
         */
        fun clearAllSelection(addressBookFragment: AddressBookFragment) {
            val list = mutableListOf<OrgInfo>()
            addressBookFragment.adapter?.items?.forEach { orgInfo: OrgInfo ->
                orgInfo.isSelected = false
                orgInfo.type = OrgInfo.INFO_TYPE_MEMBER
                list.add(orgInfo)
                addressBookFragment.selectedMembers.remove(orgInfo)
            }
            addressBookFragment.adapter?.notifyDataSetChanged()
            addressBookFragment.onListLoaded?.invoke(list)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Replaces the rows with the results, all ticked and added to selectedMembers. A null list
     * leaves an empty list. setLoading(false) first marks load-more as finished with no more data.
     */
    override fun showSearchResult(members: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            setLoading(false)
            mutableListOf<OrgInfo>().apply {
                members?.forEach {
                    this.add(OrgInfo().apply {
                        type = OrgInfo.INFO_TYPE_MEMBER
                        isSelected = true
                        memberInfo = it
                    })
                }
                selectedMembers.addAll(this)
                adapter?.setItems(this)
                onListLoaded?.invoke(this)
            }
        }
    }

    /**
     * Replaces the rows with the given members. Each row takes its tick from the selectedMembers
     * entry with the same account, or stays unticked. Unlike showSearchResult, it does not notify
     * onListLoaded.
     */
    override fun showSelectedMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            chooseMode.let {
                mutableListOf<OrgInfo>().apply {
                    members?.forEach {
                        this.add(OrgInfo().apply {
                            type = OrgInfo.INFO_TYPE_MEMBER
                            memberInfo = it
                            val firstOrNull = selectedMembers.firstOrNull { orgInfo -> orgInfo.type == OrgInfo.INFO_TYPE_MEMBER && orgInfo.memberInfo?.account == memberInfo?.account }
                            isSelected = firstOrNull?.isSelected ?: false
                        })

                    }
                    adapter?.setItems(this)
                }
            }
        }
    }

    /**
     * The fragment keeps the caller's set itself, not a copy, so later toggles here also change
     * the caller's set. Loaded rows are then re-ticked against it by account.
     */
    fun setSelectedMembers(selectedMembers: MutableSet<OrgInfo>) {
        this.selectedMembers.apply {
            this@AddressBookFragment.selectedMembers = selectedMembers
            adapter?.items?.forEach { orgInfo: OrgInfo ->
                val firstOrNull = selectedMembers.firstOrNull { it.type == OrgInfo.INFO_TYPE_MEMBER && it.memberInfo?.account == orgInfo.memberInfo?.account }
                orgInfo.isSelected = firstOrNull?.isSelected ?: false
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Appends a page to the current rows rather than replacing them. The ticks come from
     * selectedMembers, so members chosen earlier stay ticked. A null list appends nothing but
     * still rebinds.
     */
    override fun showMembers(members: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            mutableListOf<OrgInfo>().apply {
                members?.forEach { jniOrgMemberInfo: JNIOrgMemberInfo? ->
                    this.add(OrgInfo().apply {
                        type = OrgInfo.INFO_TYPE_MEMBER
                        val firstOrNull = selectedMembers.firstOrNull { orgInfo -> orgInfo.type == OrgInfo.INFO_TYPE_MEMBER && orgInfo.memberInfo?.account == jniOrgMemberInfo?.account }
                        isSelected = firstOrNull?.isSelected ?: false
                        memberInfo = jniOrgMemberInfo
                    })
                }
                adapter?.items?.addAll(this)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only ends the pull-to-refresh indicator; the loaded rows are left as they are.
     */
    override fun clearMembers() {
        activity?.runOnUiThread {
            requireView().findViewById<SmartRefreshLayout>(R.id.view_smart_refresh).finishRefresh()
        }
    }

    /**
     * true ends a load-more normally; false ends it with no more data, which blocks load-more
     * until the select observer resets it.
     */
    override fun setLoading(loading: Boolean) {
        activity?.runOnUiThread {
            if (loading)
                requireView().findViewById<SmartRefreshLayout>(R.id.view_smart_refresh).finishLoadMore()
            else
                requireView().findViewById<SmartRefreshLayout>(R.id.view_smart_refresh).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Before super.onCreate, a recreated fragment reapplies the hidden or shown state saved in
     * onSaveInstanceState through a fragment transaction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            AppLogger.getInstance().log("$tag onCreate savedInstanceState:$savedInstanceState", AppLogger.LogLevel.DEBUG)
            val isHidden = savedInstanceState.getBoolean(hiddenTag)
            val fragmentMgr = activity?.supportFragmentManager
            // 按保存的隐藏状态恢复隐藏或显示
            fragmentMgr?.let {
                val transaction = it.beginTransaction()
                if (isHidden) {
                    transaction.hide(this)
                } else {
                    transaction.show(this)
                }
                transaction.commit()
            }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Saves the current hidden flag under hiddenTag for onCreate to read.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(hiddenTag, isHidden)
    }
}
