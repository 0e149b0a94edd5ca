/*
 * Shows a paged list of groups in a pull-to-refresh list and opens a group's detail screen when
 * one is tapped. The first page loads when data is initialised, a pull refreshes from page one,
 * and a push loads the next page, each fetching 20 items through GroupPresenter.fetchGroupPage on
 * a coroutine. The presenter's pageNum is the page cursor that these paths share. Results come
 * back through the GroupView methods, which switch to the UI thread before they touch views or the
 * adapter.
 */
package com.ralterio.meeting.home.page.addressbook.group

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.meeting.roomdata.PageResult
import app.ui.BaseFragment
import app.common.ToastUtil
import app.contacts.adapter.GroupListAdapter
import app.contacts.adapter.GroupPresenter
import app.contacts.adapter.GroupView
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import kotlinx.android.synthetic.main.fragment_company_group.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 功能：公司列表
 */
class CompanyGroupFragment : BaseFragment<GroupView, GroupPresenter>(),GroupView {

    /**
     * Created in initAdapter and null until then, so the view callbacks check it before they touch
     * the list.
     */
    private var adapter:GroupListAdapter?=null

    override fun initData() {
        // The adapter must exist before the request starts, since the results are written into its
        // groups list.
        initAdapter()
        doRequest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListeners() {
    }

    override fun createPresenter(): GroupPresenter {
        return GroupPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_company_group
    }

    override fun initViews() {
        //下拉刷新
        refreshLayout.setOnRefreshListener {
            // Copied into a local so that the null check lets the lambda and the coroutine use it
            // as non-null.
            val presenter = presenter
            if (presenter != null) {
                // A refresh always restarts at page one, so the next load-more asks for page 2.
                presenter.pageNum = 1
                GlobalScope.launch {
                    val result = GroupPresenter.fetchGroupPage(presenter, presenter.pageNum, 20)
                    // The refresh indicator is stopped whether the fetch succeeds or fails.
                    presenter.view?.finishRefresh()
                    if(result.code == 0) {
                        // On success the whole list is replaced rather than appended to.
                        presenter.view?.showSearchGroups((result.data as PageResult<JNIGroupInfo>).items)
                    }else{
                        ToastUtil.showToastRes(result.code)
                        presenter.view?.setEmptyVisible(true)
                    }
                }
            }
        }
        //上拉加载
        refreshLayout.setOnLoadMoreListener {
            val presenter = presenter
            if (presenter != null) {
                GlobalScope.launch {
                    // pageNum advances only after a successful fetch, so a failed load-more asks
                    // for the same page on the next attempt.
                    val nextPage = presenter.pageNum + 1
                    val result = GroupPresenter.fetchGroupPage(presenter, nextPage, 20)
                    if(result.code == 0) {
                        presenter.pageNum = nextPage
                        // More pages remain while totalPages exceeds the new pageNum: with 3 pages
                        // in total, loading page 2 keeps loading enabled, and loading page 3
                        // switches to no-more-data.
                        presenter.view?.finishLoadMore((result.data as PageResult<JNIGroupInfo>).pageInfo!!.totalPages > presenter.pageNum)
                        // Later pages are appended after the items already shown.
                        presenter.view?.showGroups((result.data as PageResult<JNIGroupInfo>).items)
                    }else{
                        ToastUtil.showToastRes(result.code)
                        // Passing true ends the loading state without marking the list as
                        // finished, so the user can pull up again.
                        presenter.view?.finishLoadMore(true)
                    }
                }
            }
        }
    }

    //组织列表
    private fun initAdapter() {
        adapter = GroupListAdapter(activity)
        adapter?.onGroupClickListener = {
            ARouter.getInstance().build("/home/groupdetailactivity")
                .withInt("group_id", it.groupId)
                .withString("group_name", it.groupName)
                // The detail screen offers editing only when asked to; the server refuses an edit by
                // anyone but the group's owner.
                .withBoolean("show_edit", true)
                .navigation()
        }
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    //获取组织列表
    private fun doRequest() {
        val presenter = presenter
        if (presenter != null) {
            // The progress dialog is hidden once the fetch returns, on success or failure.
            presenter.view?.showDialogOnUi()
            GlobalScope.launch {
                // Uses whatever page the presenter currently holds rather than forcing page one.
                val result = GroupPresenter.fetchGroupPage(presenter, presenter.pageNum, 20)
                presenter.view?.hideDialog()
                if(result.code == 0) {
                    presenter.view?.showSearchGroups((result.data as PageResult<JNIGroupInfo>).items)
                }else{
                    ToastUtil.showToastRes(result.code)
                    presenter.view?.setEmptyVisible(true)
                }
            }
        }
    }

    override fun showGroups(groups: ArrayList<JNIGroupInfo>?) {
        // These callbacks are invoked from GlobalScope coroutines, whose default dispatcher is not
        // the main thread, so every view update is posted to the UI thread; with no activity
        // attached the update is skipped.
        activity?.runOnUiThread {
            if(adapter != null && groups != null) {
                adapter?.groups?.addAll(groups)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun setEmptyVisible(visibility: Boolean) {
        activity?.runOnUiThread {
            empty_group.visibility = if (visibility) View.VISIBLE else View.GONE
        }
    }

    override fun finishRefresh() {
        activity?.runOnUiThread {
            refreshLayout.finishRefresh()
        }
    }

    override fun showSearchGroups(groups: ArrayList<JNIGroupInfo>?) {
        activity?.runOnUiThread {
            // A null or empty page shows the empty view, and any non-empty page hides it.
            setEmptyVisible((groups == null || groups.isEmpty()))
            if(adapter != null && groups != null) {
                adapter?.groups?.clear()
                adapter?.groups?.addAll(groups)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun finishLoadMore(hasMore: Boolean) {
        activity?.runOnUiThread{
            // When hasMore is false, the refresh layout stops offering further loads.
            if(hasMore){
                refreshLayout.finishLoadMore()
            }else{
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

}
