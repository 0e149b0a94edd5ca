/*
 * Shows the company's groups as a paged list in a RecyclerView, with pull-to-refresh and load-more
 * forwarded to CompanyGroupPresenter. The presenter reports back through the CompanyGroupView
 * callbacks from a background coroutine, so each callback posts its view work to the UI thread.
 * The adapter is built in initData, and list callbacks that arrive before then are dropped.
 * Tapping a row opens the group detail route with that group's id and name.
 */
package com.sellavo.video.home.page.addressbook.group

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseFragment
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.home.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_company_group.*

class CompanyGroupFragment : BaseFragment(), CompanyGroupView {

    override fun createPresenter(): BasePresenter {
        return CompanyGroupPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_company_group
    }


    private var adapter: GroupAllAdapter? = null

    override fun initData() {
        // List callbacks are guarded by adapter?.let, so data that arrives before this assignment
        // is ignored.
        adapter = GroupAllAdapter(activity).apply {
            onItemClick = {
                ARouter.getInstance().build("/home/groupdetailactivity")
                    .withInt("group_id", it.groupId)
                    .withString("group_name", it.groupName)
                    .navigation()
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        (presenter as CompanyGroupPresenter?)?.let {
            // The presenter hides this loading state once the first page returns, on both success
            // and failure.
            it.view?.showLoading()
            it.getGroupList()
        }
    }

    override fun initListener() {
        refreshLayout.apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    (presenter as CompanyGroupPresenter?)?.let {
                        // Refresh starts over from page 1, and load-more counts on from it. For
                        // example, after pages 1 to 3 have loaded, page is 3; a refresh sets it to
                        // 1, so the next load-more asks for page 2.
                        it.page = 1
                        it.getFirstPageData()
                    }
                }
            })

            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    (presenter as CompanyGroupPresenter?)?.let {
                        it.loadMoreData()
                    }
                }
            })
        }
    }

    override fun appendGroups(list: ArrayList<JNIGroupInfo>?) {
        // The presenter calls this from a GlobalScope coroutine. If the fragment has no activity
        // at that moment, the update is skipped.
        activity?.runOnUiThread {
            adapter?.let {
                // A null list leaves the current rows unchanged. Otherwise the new rows are added
                // after the existing ones.
                list?.let { list ->
                    it.data.addAll(list)
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    override fun showEmptyState(isEmpty: Boolean) {
        activity?.runOnUiThread {
            empty_group.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    override fun setLoadMoreState(hasMore: Boolean) {
        activity?.runOnUiThread {
            refreshLayout.apply {
                // Without more pages, the footer is marked as having no more data rather than just
                // closing.
                if (hasMore) {
                    finishLoadMore()
                } else {
                    finishLoadMoreWithNoMoreData()
                }
            }
        }
    }

    override fun finishRefresh() {
        activity?.runOnUiThread {
            refreshLayout.finishRefresh()
        }
    }

    override fun showGroups(list: ArrayList<JNIGroupInfo>?) {
        activity?.runOnUiThread {
            // The empty state is worked out before the null check. So a null list shows the empty
            // view but keeps whatever rows were already there.
            showEmptyState(list.isNullOrEmpty())
            adapter?.let {
                list?.let { list ->
                    it.data.clear()
                    it.data.addAll(list)
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView() {
    }
}
