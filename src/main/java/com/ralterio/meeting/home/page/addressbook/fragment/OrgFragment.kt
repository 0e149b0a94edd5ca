/*
 * Shows an organization browser with a breadcrumb trail, a paged list of departments and members
 * and, in choose mode, a check-all control. Tapping a breadcrumb or a department sets currentOrgId
 * and asks the presenter for that level. The presenter answers through the OrgView callbacks,
 * which move adapter updates onto the UI thread. selectedOrgs holds the checked items; the host
 * can replace it, and each list that arrives or each return to view re-marks items from it.
 * chooseMode is read from the arguments in initViews and must be set before initData builds the
 * adapter and picks which bars to show.
 */
package com.ralterio.meeting.home.page.addressbook.fragment

import com.alibaba.android.arouter.launcher.ARouter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import app.select.depart.BreadCrumbObserver
import app.select.depart.DepartMemberAdapter
import app.select.depart.EmptyLayoutUpdater
import app.select.depart.OrgView
import e.a.a.d.a.a.events.DepartEvent
import e.a.a.d.a.a.events.OrgEvents
import e.a.a.d.a.a.events.PageNavigateEvent
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.view.BreadCrumbsView
import com.ralterio.meeting.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class OrgFragment : BaseFragment<OrgView, OrgFragmentPresenter>(), OrgView {
    private var adapter: DepartMemberAdapter? = null
    /**
     * Read from the "choose_state" argument and false when absent. It decides whether items can be
     * checked and whether the selected bar or the breadcrumbs are visible.
     */
    private var chooseMode = false
    /**
     * Mirrors the check-all icon. It is reset when a breadcrumb is added or removed and when any
     * item is unchecked.
     */
    var allChecked = false
    private var onItemCheckedListener: ((OrgInfo) -> Unit)? = null
    private var onListSelectedListener: ((List<OrgInfo>) -> Unit)? = null
    private var onRootBackListener: (() -> Unit)? = null
    /**
     * "0" is the organization-structure crumb added in initData, so the first load matches that
     * tab. "-1" is the address-book crumb, and selecting it closes the activity.
     */
    private var currentOrgId: String = "0"
    /**
     * Shared selection across levels. Matching against it uses type plus orgId or account, not
     * object identity.
     */
    private var selectedOrgs: MutableSet<OrgInfo> = mutableSetOf()

    fun setOnItemCheckedListener(listener:(OrgInfo) -> Unit){
        this.onItemCheckedListener = listener
    }

    fun setAllCheckedListener(listener:(List<OrgInfo>) -> Unit){
        this.onListSelectedListener = listener
    }

    /**
     * Shares the caller's set (by reference, as AddressBookFragment does) and re-marks the shown
     * items from it.
     */
    fun setSelectedOrgs(selectedOrgs: MutableSet<OrgInfo>) {
        this.selectedOrgs = selectedOrgs
        // Reuses the re-marking done when the fragment is shown, so visible items reflect the new
        // set at once.
        onHiddenChanged(false)
    }

    fun setOnRootBackListener(listener: () -> Unit) {
        this.onRootBackListener = listener
    }

    override fun getLayoutId(): Int = R.layout.fragment_layout_org

    override fun initViews() {
        arguments?.getBoolean("choose_state", false)?.let { chooseMode = it }
    }

    override fun initListeners() {

        view?.findViewById<BreadCrumbsView>(R.id.view_bread)?.setOnTabListener(object :
            BreadCrumbsView.OnTabListener {
            override fun onTabSelected(tab: BreadCrumbsView.Tab?) {
                // Clears the no-more-data state so paging works again for the newly chosen level.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.setNoMoreData(false)
                // Every tab made by addBreadCrumb carries an "orgId" param, so this reads the id
                // of the chosen level.
                currentOrgId = tab?.params?.getValue("orgId")!!
                if (currentOrgId.equals("-1")) {
                    activity?.finish()
                    return
                }
                presenter?.getData(currentOrgId)
            }

            override fun onTabAdded(tab: BreadCrumbsView.Tab?) {
                // A new level means a new list, so check-all starts off again.
                allChecked = false
                view?.findViewById<TextView>(R.id.tv_check_all)?.apply {
                    this.setCompoundDrawablesWithIntrinsicBounds(
                        this@OrgFragment.resources.getDrawable(R.drawable.list_chose_all_em),
                        null,
                        null,
                        null
                    )
                }
            }

            override fun onTabRemoved(tab: BreadCrumbsView.Tab?) {
                // Going back a level also changes the list, so check-all is reset the same way as
                // when a tab is added.
                allChecked = false
                view?.findViewById<TextView>(R.id.tv_check_all)?.apply {
                    this.setCompoundDrawablesWithIntrinsicBounds(
                        this@OrgFragment.resources.getDrawable(R.drawable.list_chose_all_em),
                        null,
                        null,
                        null
                    )
                }
            }

        })


        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    if (currentOrgId == null) {
                        presenter?.view?.refreshView()
                        return
                    }

                    // A pull-to-refresh restarts paging at page 1 with zero loaded members before
                    // fetching the first page of the current org.
                    presenter?.apply {
                        this.currentPage = 1
                        this.loadingMembers = 0
                        initFirstPageData(this@OrgFragment.currentOrgId)
                    }

                }
            })

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    if (currentOrgId == null) {
                        presenter?.view?.showEmptyView()
                        return
                    }

                    presenter?.apply {
                        // Load-more continues from whatever paging state the presenter holds for
                        // the current org.
                        loadMoreData(this@OrgFragment.currentOrgId)
                    }
                }
            })

        view?.findViewById<TextView>(R.id.tv_check_all)?.setOnClickListener {
            if (allChecked) {
                allChecked = false
                view?.findViewById<TextView>(R.id.tv_check_all)?.apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        this@OrgFragment.resources.getDrawable(R.drawable.list_chose_all_em),
                        null,
                        null,
                        null
                    )
                }


                // Unchecking all clears the flags and removes only the items currently shown;
                // entries picked under other levels stay in the set. The listener then receives
                // the whole shown list.
                adapter?.items?.forEach {
                    it.isSelected = false
                    selectedOrgs.remove(it)
                }
                adapter?.notifyDataSetChanged()

                adapter?.items?.let { onListSelectedListener?.invoke(it) }
            } else {
                allChecked = true
                view?.findViewById<TextView>(R.id.tv_check_all)?.apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        this@OrgFragment.resources.getDrawable(R.drawable.list_chose_all),
                        null,
                        null,
                        null
                    )
                }
                // Checking all does not mark the loaded page here. It asks the presenter for all
                // data of the current org instead.
                presenter?.getAllData(currentOrgId)
            }

        }
    }

    override fun initData() {

        // Choose mode shows the selected bar and hides the breadcrumbs; display mode does the
        // reverse.
        view?.findViewById<ConstraintLayout>(R.id.layout_selected)?.visibility =
            if (chooseMode) View.VISIBLE else View.GONE
        view?.findViewById<BreadCrumbsView>(R.id.view_bread)?.visibility =
            if (chooseMode) View.GONE else View.VISIBLE



        //当前是显示模式还是选择组织架构模式
        adapter = DepartMemberAdapter(activity).apply {
            this@apply.selectable = chooseMode
            // Drilling into a department loads it as the current level, adds a crumb for it and
            // posts a PageNavigateEvent carrying its name and id.
            onPairSelected = { id, name ->
                currentOrgId = id
                addBreadCrumb(id, name)
                presenter?.getData(currentOrgId)

                LiveDataBus.getInstance().createApi(OrgEvents::class.java).navigateEvent.postValue(
                    PageNavigateEvent(
                        OrgFragment::class.java.simpleName,
                        name, id
                    )
                )
            }
            // Keeps selectedOrgs in step with each checkbox. Unchecking any item while allChecked
            // is set drops check-all back to the empty icon; checking an item never turns
            // check-all on.
            onCheckChanged = { isChecked, info ->
                if (isChecked) selectedOrgs.add(info) else selectedOrgs.remove(info)

                if (!isChecked) {
                    if (allChecked) {
                        allChecked = false
                        view?.findViewById<TextView>(R.id.tv_check_all)?.apply {
                            setCompoundDrawablesWithIntrinsicBounds(
                                this@OrgFragment.resources.getDrawable(R.drawable.list_chose_all_em),
                                null,
                                null,
                                null
                            )
                        }
                    }
                }
                onItemCheckedListener?.invoke(info)
            }
            // Opens the member detail route, passing the clicked member's account.
            onMemberClick = {
                ARouter.getInstance().build("/home/memberdetailactivity").withString("account", it)
                    .navigation()

            }
        }
        view?.findViewById<RecyclerView>(R.id.orgRecyclerView)?.layoutManager =
            LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.orgRecyclerView)?.apply {
            adapter = this@OrgFragment.adapter
        }

        val rootStr = resources.getString(R.string.main_tab_address_book)
        // The two fixed crumbs are added in order, "-1" first, then "0"; backEvent treats index 1
        // as the top level.
        addBreadCrumb("-1", rootStr)
        addBreadCrumb(
            "0",
            resources.getString(R.string.str_organizational_structure)
        )

        // Only choose mode listens for breadcrumb events, with the activity as lifecycle owner.
        if(chooseMode){
            if(this.activity != null){
                LiveDataBus.getInstance().createApi(OrgEvents::class.java)
                    .breadCrumbEvent
                    .observe(this.activity!!, BreadCrumbObserver(this))
            }
        }

        presenter?.getData(currentOrgId)
    }

    private fun addBreadCrumb(orgId: String, title: String) {
        val params = mutableMapOf<String, String>().apply {
            put("orgId", orgId)
        }
         view?.findViewById<BreadCrumbsView>(R.id.view_bread)?.addTab(title, params)
    }

    override fun createPresenter(): OrgFragmentPresenter = OrgFragmentPresenter()

    override fun refreshView() {
        activity?.runOnUiThread {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        }
    }

    override fun showDepartments(list: List<OrgInfo>) {
        activity?.runOnUiThread {
            // Queues the task that finishes load-more with no more data, adds every returned item
            // to selectedOrgs, replaces the adapter contents and reports the full list to
            // onListSelectedListener.
            activity?.runOnUiThread(FinishRefreshTask(this))

            selectedOrgs.addAll(list)
            adapter?.apply {
                if (list != null) {
                    this.items.clear()
                    this.items.addAll(list)
                    this.notifyDataSetChanged()
                }
            }

            onListSelectedListener?.invoke(list)
        }
    }

    override fun showMembers(list: List<OrgInfo>) {
        activity?.runOnUiThread {
            // An incoming item is shown checked only if selectedOrgs has an entry of the same type
            // with the same orgId for departments or the same account for members, and that entry
            // is selected. With no match, the item is unchecked.
            list.forEach { target ->
                val isSelected = selectedOrgs.find {
                    if (target.type == OrgInfo.INFO_TYPE_DEPART) {
                        it.type == target.type && it.departInfo?.orgId == target.departInfo?.orgId
                    } else {
                        it.type == target.type && it.memberInfo?.account == target.memberInfo?.account
                    }
                }?.isSelected ?: false
                target.isSelected = isSelected
            }
            adapter?.apply {
                if (list != null) {
                    // Appends instead of replacing, so each page adds to the rows already shown.
                    this.items.addAll(list)
                    this.notifyDataSetChanged()
                }
            }
        }
    }


    override fun hideLoading() {
        // Ends loading in the no-more-data state, the same as showNoMoreData.
        activity?.runOnUiThread(FinishRefreshTask(this))
    }

    override fun showNoMoreData() {
        // Uses the same task as hideLoading, so load-more stops with no more data.
        activity?.runOnUiThread(FinishRefreshTask(this))
    }

    override fun showSearchResults(list: List<OrgInfo>) {
        activity?.runOnUiThread {
            // Toggles the empty layout from whether the results are empty. Results replace the
            // list instead of appending.
            activity?.runOnUiThread(EmptyLayoutUpdater(this, list.isEmpty()))

            list.forEach { target ->
                val isSelected = selectedOrgs.find {
                    if (target.type == OrgInfo.INFO_TYPE_DEPART) {
                        it.type == target.type && it.departInfo?.orgId == target.departInfo?.orgId
                    } else {
                        it.type == target.type && it.memberInfo?.account == target.memberInfo?.account
                    }
                }?.isSelected ?: false
                target.isSelected = isSelected
            }
            adapter?.apply {
                if (list != null) {
                    this.items.clear()
                    this.items.addAll(list)
                    this.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Stops the load-more spinner without setting the no-more-data state.
     */
    override fun showEmptyView() {
        activity?.runOnUiThread {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.finishLoadMore()
        }
    }

    fun backEvent(){
        val selectedIndex = view?.findViewById<BreadCrumbsView>(R.id.view_bread)?.getCurrentIndex()
        // At index 1, display mode closes the activity and choose mode hands control back to the
        // host through onRootBackListener.
        if(selectedIndex == 1 && !chooseMode){
            activity?.finish()
            return
        }else if(selectedIndex == 1 && chooseMode){
            onRootBackListener?.invoke()
            return
        }else{
            // Deeper levels select the previous crumb and post a DepartEvent with an empty
            // payload. The !! relies on the view and its breadcrumbs being present.
            view?.findViewById<BreadCrumbsView>(R.id.view_bread)?.selectTab(selectedIndex!! - 1)

            LiveDataBus.getInstance().createApi(OrgEvents::class.java).departEvent.postValue(
                DepartEvent(
                    OrgFragment::class.java.simpleName, ""))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        // On becoming visible, re-marks every adapter item against selectedOrgs, using the same
        // type and id match as showMembers.
        if(!hidden){
            adapter?.items?.apply {
               this.forEach { target ->
                   val isSelected = selectedOrgs.find {
                       if (target.type == OrgInfo.INFO_TYPE_DEPART) {
                           it.type == target.type && it.departInfo?.orgId == target.departInfo?.orgId
                       } else {
                           it.type == target.type && it.memberInfo?.account == target.memberInfo?.account
                       }
                   }?.isSelected ?: false
                   target.isSelected = isSelected
               }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Holds the fragment so the refresh layout can be reached when the task runs on the UI thread.
     * It finishes load-more with the no-more-data state.
     */
    class FinishRefreshTask(private val fragment: OrgFragment):Runnable{
        override fun run() {
            fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
        }

    }

}
