/*
 * Shows a paged list of groups in a RecyclerView inside a pull-to-refresh layout, fetching pages
 * of 20 through the presenter's requestGroupPage inside GlobalScope coroutines. The first load in
 * initData and a pull-down refresh both replace the adapter's list through showRefreshedGroupList,
 * while load-more appends through showGroupList. The presenter's page field is the state shared by
 * all three request paths. The view methods defined here wrap their UI work in runOnUiThread,
 * because the coroutines launched without a dispatcher resume off the main thread.
 */
package com.sellavo.video.home.page.addressbook.group.all

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.lib.common.mvp.BaseFragment
import app.core.lib.common.mvp.BasePresenter
import app.core.lib.common.util.ErrorHandler
import app.core.lib.home.page.addressbook.group.GroupAllAdapter
import app.core.lib.home.page.addressbook.group.all.GroupAllPresenter
import app.core.lib.home.page.addressbook.group.all.GroupAllView
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo
import com.sellavo.video.home.R
import kotlinx.android.synthetic.main.fragment_group_all.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupAllFagment : BaseFragment(), GroupAllView {

    override val layoutId: Int
        get() = R.layout.fragment_group_all

    override fun createPresenter(): BasePresenter = GroupAllPresenter()

    override fun onPageReady() {

    }

    override fun initRefreshListeners() {
        refreshLayout.apply {
            setOnRefreshListener {
                (presenter as GroupAllPresenter?)?.let {
                    // The page is reset to 1 before requesting, so a refresh reloads the first
                    // page and the next load-more asks for page 2.
                    it.page = 1
                    GlobalScope.launch {
                        val resp = it.requestGroupPage(it.page, 20)
                        (it.view as GroupAllView?)?.finishRefresh()
                        // 判断数据请求是否完成
                        if (resp.code == 0) {
                            // 数据获取完成，展示群组列表，若群组列表为空则显示空状态
                            (it.view as GroupAllView?)?.showRefreshedGroupList(resp.data.list)
                        } else {
                            ErrorHandler.handleError(resp.code)
                            // 数据获取失败，展示空状态
                            (it.view as GroupAllView?)?.showEmptyState(true)
                        }
                    }
                }
            }
            setOnLoadMoreListener {
                (presenter as GroupAllPresenter?)?.let {
                    GlobalScope.launch {
                        // The next page is only computed here and is committed after a successful
                        // response. If a request for page 4 fails while page is 3, page stays 3,
                        // and the next attempt asks for page 4 again.
                        val nextPage = it.page + 1
                        val resp = it.requestGroupPage(nextPage, 20)
                        // 判断数据请求是否完成
                        if (resp.code == 0) {
                            // 数据获取完成，将页码自增，判断是否尚有下一页，展示群组列表
                            it.page = nextPage
                            (it.view as GroupAllView?)?.apply {
                                // 判断是否有下一页，更新上拉加载状态
                                finishLoading(resp.data.pageInfo?.totalPages!! > it.page)
                                // 展示群组列表
                                showGroupList(resp.data.list)
                            }
                        } else {
                            ErrorHandler.handleError(resp.code)
                            // 数据获取失败，结束上拉刷新
                            (it.view as GroupAllView?)?.finishLoading(true)
                        }
                    }
                }
            }
        }
    }

    override fun showGroupList(groups: ArrayList<JNIGroupInfo>?) {
        (activity)?.let {
            it.runOnUiThread {
                // 将上拉加载的群组追加到列表
                adapter?.apply {
                    groups?.let {
                        // Appends to the existing items without clearing them. A null list leaves
                        // the adapter untouched and skips the notify.
                        groupList.addAll(it)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun showEmptyState(visible: Boolean) {
        (activity)?.let {
            it.runOnUiThread {
                // 控制列表是否显示空状态
                empty_group.apply {
                    this.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Stays null until initData runs, so any view method that calls adapter?.apply before then
     * does nothing.
     */
    private var adapter: GroupAllAdapter? = null

    override fun initData() {
        // 初始化RecyclerView
        adapter = GroupAllAdapter(activity).apply {
            // Forwards the clicked group to itemClickListener. If no listener is set, the click is
            // ignored.
            onItemClick = {
                itemClickListener?.invoke(it)
            }
        }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
        }

        recyclerView.adapter = adapter
        // 加载群组列表
        val presenter = presenter as GroupAllPresenter?
        presenter?.let {
            // 展示Loading
            (it.view as GroupAllView?)?.showLoading()
            GlobalScope.launch {
                // Requests whatever page the presenter currently holds, not a fixed first page.
                val resp = it.requestGroupPage(it.page, 20)
                // 关闭Loading
                (it.view as GroupAllView?)?.hideLoading()
                // 判断数据请求是否完成
                if (resp.code == 0) {
                    // 数据获取完成，展示群组列表并启动RecyclerView刷新，若群组列表为空显示空状态
                    (it.view as GroupAllView?)?.showRefreshedGroupList(resp.data.list)
                } else {
                    ErrorHandler.handleError(resp.code)
                    // 数据获取失败，展示空状态
                    (it.view as GroupAllView?)?.showEmptyState(true)
                }
            }
        }
    }

    override fun finishRefresh() {
        (activity)?.let {
            it.runOnUiThread {
                // 结束下拉刷新
                refreshLayout.finishRefresh()
            }
        }
    }

    override fun showRefreshedGroupList(groups: ArrayList<JNIGroupInfo>?) {
        (activity)?.let {
            it.runOnUiThread {
                // 展示下拉刷新后的群组列表，并判断是否为空显示空状态
                showEmptyState((groups.isNullOrEmpty()))
                adapter?.apply {
                    groups?.let {
                        groupList.clear()
                        groupList.addAll(groups)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun finishLoading(hasMore: Boolean) {
        (activity)?.let {
            it.runOnUiThread {
                // 设置上拉加载RefreshLayout并结束加载
                if (hasMore) refreshLayout.finishLoadMore() else refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Set by the host. It receives the group that the adapter reports as clicked.
     */
    var itemClickListener: ((group: JNIGroupInfo) -> Unit)? = null

}
