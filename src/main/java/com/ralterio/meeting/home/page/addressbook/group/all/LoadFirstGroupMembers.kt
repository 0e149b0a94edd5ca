/*
 * Fetches the current page of 20 members and ends the refresh first. On code 0 it hands the items
 * to appendMembers; otherwise it toasts the code and shows the empty state.
 */
package com.ralterio.meeting.home.page.addressbook.group.all

import app.common.ToastUtil
import group.members.GroupMemberPresenter

/**
 * 加载群组成员数据
 */
suspend fun GroupMemberPresenter.loadFirstGroupMembers(curGroupId: Int) {
    val members = GroupMemberPresenter.fetchGroupMembers(this, curGroupId, currentPage, 20, false)
    view?.onLoadComplete()
    if (members.code == 0) {
        view?.appendMembers(members.data.items)
    } else {
        ToastUtil.showToastRes(members.code)
        view?.showEmptyState(true)
    }
}
