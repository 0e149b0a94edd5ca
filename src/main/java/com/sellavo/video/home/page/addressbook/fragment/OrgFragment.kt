package com.sellavo.video.home.page.addressbook.fragment

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.module.base.mvp.BaseFragment
import app.video.module.home.page.addressbook.event.OrgBackEvent
import app.video.module.home.page.addressbook.event.OrgSelectEvent
import app.video.module.home.page.addressbook.event.SelectEventKey
import app.video.module.home.page.addressbook.org.OrgEmptyRunnable
import app.video.module.home.page.addressbook.org.OrgFragmentAdapter
import app.video.module.home.page.addressbook.org.OrgFragmentView
import app.video.module.home.page.addressbook.org.OrgObserver
import b.k.a.a.b.c.e
import b.k.a.a.b.c.g_2
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.view.BreadCrumbsView
import com.sellavo.video.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/*
 ** name OrgFragment.kt
 ** desc 同事Fragment
*/
class OrgFragment : BaseFragment<OrgFragmentView, OrgFragmentPresenter>(),
    OrgFragmentView {

    private var orgAdapter: OrgFragmentAdapter? = null
    private var chooseMode: Boolean = false
    private var allChecked: Boolean = false
    /**
     * "0" matches the organization-structure crumb added in initView, so the first getData call
     * loads that top level.
     */
    private var currentOrgId: String = "0"

    /**
     * 已选择的机构列表，用于记录用户跨层级的选择状态
     */
    private val selectedItems = mutableSetOf<OrgInfo>()

    /**
     * Item选中回调，当用户选择或取消选择成员/机构时触发
     */
    var onItemSelectedListener: ((OrgInfo) -> Unit)? = null

    /**
     * 列表回调，全选数据加载完成或取消全选时触发
     */
    var onListReadyListener: ((List<OrgInfo>) -> Unit)? = null

    /**
     * 返回键拦截回调，用于处理选择模式下的返回事件
     */
    var onBackPressedCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_layout_org
    }

    /**
     * With no arguments, or no "choose_state" key, chooseMode stays false.
     */
    override fun readArguments() {
        arguments?.getBoolean("choose_state", false)?.let {
            chooseMode = it
        }
    }

    override fun initView() {
        // 已选成员列表仅在选择模式下显示
        requireView().findViewById<ConstraintLayout>(R.id.layout_selected)
            .visibility = if (chooseMode) View.VISIBLE else View.GONE
        // 面包屑导航在非选择模式下显示
        requireView().findViewById<BreadCrumbsView>(R.id.view_bread)
            .visibility = if (!chooseMode) View.VISIBLE else View.GONE

        // 初始化适配器
        orgAdapter = OrgFragmentAdapter(activity).apply {
            // The adapter copies chooseMode once, at creation, so readArguments must run before
            // initView.
            this.chooseMode = this@OrgFragment.chooseMode

            // 机构点击处理
            onOrgClick = { id, name ->
                currentOrgId = id
                addBreadCrumb(id, name)
                (presenter as OrgFragmentPresenter?)?.getData(currentOrgId)
                LiveDataBus.default.createApi(SelectEventKey::class.java)
                    .stickyEvent.postValue(
                        OrgSelectEvent(
                            this@OrgFragment.javaClass.simpleName,
                            name = name,
                            account = id
                        )
                    )
            }
        }

        // 机构ID点击处理
        orgAdapter?.onOrgIdClick = {

        }

        // 项目选中处理
        orgAdapter?.onItemChecked = { isChoose, item ->
            if (isChoose) {
                // Adding and removing rely on OrgInfo equality. Restoring selection elsewhere
                // matches by type and by orgId or account instead.
                selectedItems.add(item)
            } else {
                selectedItems.remove(item)
            }
            if (!isChoose && allChecked) {
                // Unchecking any single item drops the select-all state and its icon. Other items
                // stay checked.
                allChecked = false
                requireView().findViewById<TextView>(R.id.tv_check_all)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.list_chose_all_em),
                        null,
                        null,
                        null
                    )
            }
            onItemSelectedListener?.invoke(item)
        }

        // 设置RecyclerView
        requireView().findViewById<RecyclerView>(R.id.orgRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = orgAdapter
        }

        // 初始化面包屑导航
        addBreadCrumb("-1", resources.getString(R.string.main_tab_address_book))
        // Order matters: "-1" lands at index 0 and "0" at index 1. handleBackPress treats index 1
        // as the top level.
        addBreadCrumb("0", resources.getString(R.string.str_organizational_structure))

        // 选择模式下监听select事件
        if (chooseMode) {
            // The observer is bound to the activity's lifecycle, not the fragment view's. It is
            // registered only in choose mode.
            activity?.let {
                LiveDataBus.default.createApi(SelectEventKey::class.java)
                    .eventObservable
                    .observe(it, OrgObserver(this))
            }
        }

        (presenter as OrgFragmentPresenter?)?.getData(currentOrgId)
    }

    override fun setupListeners() {
        // 面包屑导航监听
        requireView().findViewById<BreadCrumbsView>(R.id.view_bread).setOnTabListener(object : BreadCrumbsView.OnTabListener {
            override fun onTabAdded(tab: BreadCrumbsView.Tab?) {
                // Select-all applies only to the level shown, so adding or removing a crumb resets
                // it.
                allChecked = false
                requireView().findViewById<TextView>(R.id.tv_check_all)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.list_chose_all_em),
                        null,
                        null,
                        null
                    )
            }

            override fun onTabSelected(tab: BreadCrumbsView.Tab?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).c(false)
                // "!!" throws if a tab has no "orgId". Every tab added through addBreadCrumb
                // carries one.
                currentOrgId = tab?.params?.getValue("orgId")!!
                // The "-1" crumb is the address-book root: selecting it closes the activity
                // instead of loading data.
                if (currentOrgId == "-1") {
                    activity?.finish()
                    return
                }
                (presenter as OrgFragmentPresenter?)?.getData(currentOrgId)
            }

            override fun onTabRemoved(tab: BreadCrumbsView.Tab?) {
                allChecked = false
                requireView().findViewById<TextView>(R.id.tv_check_all)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.list_chose_all_em),
                        null,
                        null,
                        null
                    )
            }
        })

        // 刷新和加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            f0 = g_2 {
                (presenter as OrgFragmentPresenter?)?.initFirstPageData(currentOrgId)
            }
            // currentOrgId is read when paging fires, so more data always comes from the level
            // currently shown.
            a(e {
                (presenter as OrgFragmentPresenter?)?.let { presenter ->
                    presenter.loadMoreData(currentOrgId)
                }
            })
        }

        // 全选/取消全选
        requireView().findViewById<TextView>(R.id.tv_check_all).setOnClickListener {
            if (allChecked) {
                // 取消全选
                allChecked = false
                requireView().findViewById<TextView>(R.id.tv_check_all)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.list_chose_all_em),
                        null,
                        null,
                        null
                    )
                // 批量处理取消选中状态
                orgAdapter?.items?.forEach { item ->
                    item.isSelected = false
                    // Only items on the current page are removed. Selections made on other levels
                    // stay in selectedItems.
                    selectedItems.remove(item)
                }
                orgAdapter?.notifyDataSetChanged()
                // The listener gets the current items, now all unselected.
                orgAdapter?.items?.let { onListReadyListener?.invoke(it) }
            } else {
                // 全选
                allChecked = true
                requireView().findViewById<TextView>(R.id.tv_check_all)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.list_chose_all),
                        null,
                        null,
                        null
                    )
                (presenter as OrgFragmentPresenter?)?.getAllData(currentOrgId)
            }
        }
    }

    /**
     * 处理返回键
     * 在第一层且处于选择模式时调用onBackPressedCallback回调
     */
    fun handleBackPress() {
        val breadCrumbsView = requireView().findViewById<BreadCrumbsView>(R.id.view_bread)
        when {
            // Index 1 is the "0" crumb. Back from there either leaves the activity or defers to
            // the callback, depending on chooseMode.
            breadCrumbsView.currentIndex == 1 && !chooseMode ->
                activity?.finish()
            breadCrumbsView.currentIndex == 1 && chooseMode ->
                onBackPressedCallback?.invoke()
            else -> {
                // Otherwise move one crumb up and post an OrgBackEvent with an empty second
                // argument.
                breadCrumbsView.selectTab(breadCrumbsView.currentIndex - 1)
                LiveDataBus.default.createApi(SelectEventKey::class.java)
                    .event.postValue(
                        OrgBackEvent(
                            this.javaClass.simpleName,
                            ""
                        )
                    )
            }
        }
    }

    override fun createPresenter(): OrgFragmentPresenter {
        return OrgFragmentPresenter()
    }

    /**
     * Each view callback wraps its work in runOnUiThread. If the activity is gone, the update is
     * dropped.
     */
    override fun showOrgList(list: MutableList<OrgInfo>) {
        activity?.runOnUiThread {
            // This already runs on the UI thread, so Activity.runOnUiThread runs the runnable
            // immediately, before the adapter changes.
            activity?.runOnUiThread(OrgFragmentFinishRunnable(this))
            // Every delivered item is recorded as selected. Their isSelected flags are not touched
            // here.
            selectedItems.addAll(list)
            orgAdapter?.apply {
                items.clear()
                items.addAll(list)
                notifyDataSetChanged()
            }
            onListReadyListener?.invoke(list)
        }
    }

    override fun finishRefresh() {
        activity?.runOnUiThread {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).c()
        }
    }

    override fun finishLoadMore() {
        activity?.runOnUiThread {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).a()
        }
    }

    override fun appendOrgList(list: List<OrgInfo>) {
        activity?.runOnUiThread {
            list.forEach { item ->
                // 根据已选列表恢复选择状态
                item.isSelected = selectedItems.find {
                    if (item.type == 0) {
                        it.type == item.type && it.departInfo?.orgId == item.departInfo?.orgId
                    } else {
                        it.type == item.type && it.memberInfo?.account == item.memberInfo?.account
                    }
                }?.isSelected ?: false
            }
            orgAdapter?.apply {
                items.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    override fun replaceOrgList(list: MutableList<OrgInfo>) {
        activity?.runOnUiThread {
            // This runs at once, before the refill, with the empty flag taken from the incoming
            // list.
            activity?.runOnUiThread(OrgEmptyRunnable(this, list.isEmpty()))
            list.forEach { item ->
                // 根据已选列表恢复选择状态
                item.isSelected = selectedItems.find {
                    if (item.type == 0) {
                        it.type == item.type && it.departInfo?.orgId == item.departInfo?.orgId
                    } else {
                        it.type == item.type && it.memberInfo?.account == item.memberInfo?.account
                    }
                }?.isSelected ?: false
            }
            orgAdapter?.apply {
                items.clear()
                items.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 添加面包屑导航
     */
    fun addBreadCrumb(orgId: String, title: String) {
        requireView().findViewById<BreadCrumbsView>(R.id.view_bread).addTab(
            title,
            mutableMapOf("orgId" to orgId)
        )
    }

    /**
     * 为false时根据已选列表刷新当前列表的选中状态
     */
    override fun onChooseModeChanged(isChooseMode: Boolean) {
        // Flags are re-synced from selectedItems only when leaving choose mode. Entering it
        // changes nothing.
        if (!isChooseMode) {
            orgAdapter?.items?.forEach { item ->
                item.isSelected = selectedItems.find {
                    if (item.type == 0) {
                        it.type == item.type && it.departInfo?.orgId == item.departInfo?.orgId
                    } else {
                        it.type == item.type && it.memberInfo?.account == item.memberInfo?.account
                    }
                }?.isSelected ?: false
            }
            orgAdapter?.notifyDataSetChanged()
        }
    }

    override fun hideLoading() {
        activity?.runOnUiThread(OrgFragmentFinishRunnable(this))
    }
}
