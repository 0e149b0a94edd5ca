/*
 * Loads pages of 20 groups through fetchGroupPage inside GlobalScope coroutines and pushes the
 * results to the view. getGroupList does the first load, getFirstPageData the refresh, and
 * loadMoreData the next page. page holds the last page loaded successfully. Any non-zero code goes
 * to ErrorHandler.
 */
package com.sellavo.video.home.page.addressbook.group

import com.sellavo.video.base.model.PageResponse
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.base.util.ErrorHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CompanyGroupPresenter : BasePresenter() {
    var page = 1
    fun loadMoreData() {
        GlobalScope.launch {
            // page only moves forward on success, so a failed load asks for the same page again.
            // For example, page 2 asks for 3, and on failure it stays at 2.
            val nextPage = page + 1
            val resultPair = fetchGroupPage(this@CompanyGroupPresenter, nextPage, 20)

            if (resultPair.code == 0) {
                // The has-more flag compares totalPages with the new page. With 5 total pages and
                // page 5, 5 > 5 is false, so there is no more data.
                page = nextPage
                (view as CompanyGroupView?)?.setLoadMoreState((resultPair.data as PageResponse).pageInfo?.totalPages!! > page)

                (view as CompanyGroupView?)?.appendGroups((resultPair.data as PageResponse).list)
                return@launch
            }
            // After an error, the footer is left able to load again.
            ErrorHandler.handleError(resultPair.code)
            (view as CompanyGroupView?)?.setLoadMoreState(true)
        }
    }

    fun getFirstPageData() {
        GlobalScope.launch {
            // This uses page as it stands, which the fragment sets to 1 just before calling.
            val resultPair = fetchGroupPage(this@CompanyGroupPresenter, page, 20)

            (view as CompanyGroupView?)?.finishRefresh()
            if (resultPair.code == 0) {
                (view as CompanyGroupView?)?.showGroups((resultPair.data as PageResponse).list)
                return@launch
            }
            ErrorHandler.handleError(resultPair.code)
            (view as CompanyGroupView?)?.showEmptyState(true)
        }
    }

    fun getGroupList() {
        GlobalScope.launch {
            val resultPair = fetchGroupPage(this@CompanyGroupPresenter, page, 20)

            // Loading is hidden before the code is checked, so it also ends on failure.
            view?.hideLoading()
            if (resultPair.code == 0) {
                (view as CompanyGroupView?)?.showGroups((resultPair.data as PageResponse).list)
                return@launch
            }
            ErrorHandler.handleError(resultPair.code)
            (view as CompanyGroupView?)?.showEmptyState(true)
        }
    }
}
