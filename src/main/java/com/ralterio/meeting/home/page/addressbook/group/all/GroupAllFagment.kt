/*
 * Shows a paged list of groups in a RecyclerView, with pull-to-refresh and load-more. Each load
 * runs GroupListPresenter.fetchGroupList in a GlobalScope coroutine, 20 items per page, and passes
 * the response back through this fragment's GroupListView methods. Those methods switch to the UI
 * thread to change the adapter's shared groups list and the refresh layout. The presenter's
 * currentPage holds the paging position shared by all three load paths.
 */
package com.ralterio.meeting.home.page.addressbook.group.all

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo
import app.common.ToastUtil
import app.ui.BaseFragment
import com.ralterio.meeting.base.mvp.BasePresenter
import group.members.GroupListPresenter
import group.members.GroupListView
import com.ralterio.meeting.home.R
import app.contacts.adapter.GroupListAdapter
import kotlinx.android.synthetic.main.fragment_group_all.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupAllFagment : BaseFragment<GroupListView, GroupListPresenter>(), GroupListView {

    /**
     * Created in initData, so the list callbacks do nothing to the list until then.
     */
    private var adapter: GroupListAdapter? = null
    /**
     * Set by the host; receives the group tapped in the adapter.
     */
    var onItemClickListener: ((JNIGroupInfo) -> Unit)? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): GroupListPresenter = GroupListPresenter()

    override fun getLayoutId() = R.layout.fragment_group_all

    override fun initListeners() {}

    override fun initData() {
        adapter = GroupListAdapter(activity).apply {
            onGroupClickListener = {
                onItemClickListener?.invoke(it)
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        presenter?.apply {
            // The dialog is hidden once the fetch returns, whether it succeeded or failed.
            view?.showDialogOnUi()
            GlobalScope.launch {
                val response = GroupListPresenter.fetchGroupList(this@apply, currentPage, 20)
                view?.hideDialog()
                // Only code 0 counts as success; any other code is passed to showToastRes and the
                // empty state is shown.
                if (response.code == 0) {
                    view?.appendGroupList(response.data.items)

                } else {
                    // 处理错误情况
                    ToastUtil.showToastRes(response.code)
                    view?.showEmptyState(true)
                }
            }

        }
    }

    override fun initViews() {
        // 设置下拉刷新和上拉加载监听器
        refreshLayout.setOnRefreshListener {
            presenter?.apply {
                currentPage = 1  // 下拉刷新时重置页码
                GlobalScope.launch {
                    val response = GroupListPresenter.fetchGroupList(this@apply, currentPage, 20)

                    // Called before the result check, so the refresh spinner stops on failure too.
                    view?.onLoadComplete()
                    if (response.code == 0) {
                        view?.appendGroupList(response.data.items)

                    } else {
                        // 处理错误情况
                        ToastUtil.showToastRes(response.code)
                        view?.showEmptyState(true)
                    }
                }

            }
        }

        refreshLayout.setOnLoadMoreListener {
            presenter?.apply {
                GlobalScope.launch {
                    // The page is only committed after a successful response, so a failed
                    // load-more retries the same page.
                    val nextPage = currentPage + 1  // 上拉加载时页码+1
                    val response = GroupListPresenter.fetchGroupList(this@apply, nextPage, 20)

                    if (response.code == 0) {
                        currentPage = nextPage  // 更新当前页码
                        // Example: totalPages 5 with currentPage now 2 keeps load-more on; with no
                        // pageInfo the comparison is currentPage > currentPage, which is false, so
                        // no more data is reported.
                        view?.finishLoadMore((response.data.pageInfo?.totalPages ?: currentPage) > currentPage)
                        view?.showGroupList(response.data.items)
                    } else {
                        // 处理错误情况
                        ToastUtil.showToastRes(response.code)
                        // Passing true keeps load-more enabled after an error so the user can try
                        // again.
                        view?.finishLoadMore(true)
                    }
                }
            }
        }
    }

    override fun onReleaseResources() {

    }

    override fun showGroupList(groups: ArrayList<JNIGroupInfo>?) {
        // Called from a background coroutine, so the work is posted to the UI thread; if the
        // activity is gone, the update is dropped.
        activity?.runOnUiThread()
        {
            // Adds to the items already shown; a null list adds nothing.
            adapter?.groups?.addAll(groups ?: return@runOnUiThread)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showEmptyState(isEmpty: Boolean) {
        activity?.runOnUiThread()
        {
            empty_group.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    override fun onLoadComplete() {
        activity?.runOnUiThread()
        {
            refreshLayout.finishRefresh()
        }
    }

    override fun appendGroupList(groups: ArrayList<JNIGroupInfo>?) {

        activity?.runOnUiThread()
        {
            // Null or empty input shows the empty view; an empty list still clears the adapter
            // below.
            showEmptyState(groups.isNullOrEmpty())
            if (groups == null) return@runOnUiThread
            // Clears before adding, so this replaces the items already shown instead of adding to
            // them.
            adapter?.groups?.clear()
            adapter?.groups?.addAll(groups)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun finishLoadMore(hasMore: Boolean) {
        activity?.runOnUiThread()
        {
            // The false case marks the end of the list, which stops further load-more calls.
            if (hasMore) {
                refreshLayout.finishLoadMore()
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }
}
