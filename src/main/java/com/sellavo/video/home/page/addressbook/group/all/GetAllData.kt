/*
 * Fetches one page of up to 20 group members with isSelectAll set, then hides loading whatever the
 * outcome and hands the list, or null, to setAllData.
 */
package com.sellavo.video.home.page.addressbook.group.all

import app.base.util.ErrorHandler
import app.home.addressbook.group.all.GroupDetailFragmentPresenter

suspend fun GroupDetailFragmentPresenter.getAllData(
    curGroupId: Int?
) {
    // With a null group id no request is made and response stays null.
    val response = curGroupId?.let {
        fetchGroupMembers(
            groupId = it,
            pageNum = currentPage,
            pageSize = 20,
            isSelectAll = true
        )
    }
    // A null response gives a null code, so nothing reaches ErrorHandler in that case.
    if (response?.code != 0) response?.code?.let(ErrorHandler::handle)
    view?.hideLoading()
    view?.setAllData(response?.data?.list)
}
