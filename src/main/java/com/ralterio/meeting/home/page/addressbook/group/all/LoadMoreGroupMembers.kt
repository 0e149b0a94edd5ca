/*
 * Fetches the page after currentPage and, only on code 0, advances currentPage and adds the items
 * via showMembers; a failure toasts and keeps the page.
 */
package com.ralterio.meeting.home.page.addressbook.group.all

import app.common.ToastUtil
import group.members.GroupMemberPresenter

/**
 * 加载群组成员数据
 */
suspend fun GroupMemberPresenter.loadMoreGroupMembers(curGroupId: Int) {
    val members = GroupMemberPresenter.fetchGroupMembers(this, curGroupId, currentPage + 1, 20, false)
    if (members.code == 0) {
        currentPage += 1
        // With totalPages 3 and currentPage now 3, this passes false.
        view?.finishLoadMore(members.data.pageInfo!!.totalPages > currentPage)
        view?.showMembers(members.data.items)
    } else {
        ToastUtil.showToastRes(members.code)
        view?.finishLoadMore(true)
    }
}
