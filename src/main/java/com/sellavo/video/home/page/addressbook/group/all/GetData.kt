/*
 * Fetches the presenter's current page of up to 20 group members without select-all. It then
 * either shows them, or passes the error code to ErrorHandler and shows the empty state.
 */
package com.sellavo.video.home.page.addressbook.group.all

import app.base.util.ErrorHandler
import app.home.addressbook.group.all.GroupDetailFragmentPresenter

suspend fun GroupDetailFragmentPresenter.getData(
    curGroupId: Int
) {
    val response = fetchGroupMembers(
        groupId = curGroupId,
        pageNum = currentPage,
        pageSize = 20,
        isSelectAll = false
    )
    // Loading is hidden before branching, so both success and failure clear it.
    view?.hideLoading()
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
