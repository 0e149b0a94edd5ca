/*
 * Makes the same request as getData at the presenter's current page, but ends a pull-to-refresh
 * instead of hiding a loading indicator. Code 0 replaces the list; any other code shows the empty
 * state.
 */
package com.sellavo.video.home.page.addressbook.group.all

import app.base.util.ErrorHandler
import app.home.addressbook.group.all.GroupDetailFragmentPresenter

suspend fun GroupDetailFragmentPresenter.getFirstPageData(
    curGroupId: Int,
) {
    // currentPage is not reset here, so the page fetched is whatever the caller left in it.
    val response = fetchGroupMembers(
        groupId = curGroupId,
        pageNum = currentPage,
        pageSize = 20,
        isSelectAll = false
    )
    view?.finishRefresh()
    when (response.code) {
        0 -> {
            view?.setData(response.data.list)
        }

        else -> {
            response.code.let(ErrorHandler::handle)
            view?.showEmpty(true)
        }
    }
}
