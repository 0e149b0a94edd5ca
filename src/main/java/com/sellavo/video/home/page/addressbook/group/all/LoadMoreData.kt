/*
 * Fetches the page after currentPage and appends it, moving the page counter forward only when the
 * request succeeds.
 */
package com.sellavo.video.home.page.addressbook.group.all

import app.base.util.ErrorHandler
import app.home.addressbook.group.all.GroupDetailFragmentPresenter

suspend fun GroupDetailFragmentPresenter.loadMoreData(curGroupId: Int) {
    val response = fetchGroupMembers(
        groupId = curGroupId,
        pageNum = currentPage + 1,
        pageSize = 20,
        isSelectAll = false
    )

    when (response.code) {
        0 -> {
            // The counter moves only on code 0, so a failed request retries the same page. For
            // example, with totalPages 3, after page 3 loads currentPage is 3; 3 > 3 is false, so
            // load-more is switched off.
            currentPage++
            view?.setLoadMoreEnabled(
                response.data?.pageInfo?.totalPages!! > currentPage
            )
            view?.appendData(response.data?.list)
        }

        else -> {
            response.code.let(ErrorHandler::handle)
            // Re-enabling load-more after a failure lets the user request the same page again.
            view?.setLoadMoreEnabled(true)
        }
    }
}
