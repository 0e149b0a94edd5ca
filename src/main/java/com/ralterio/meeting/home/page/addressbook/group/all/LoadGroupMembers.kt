/*
 * Works like the first-page loader but hides the dialog instead of ending the refresh. Code 0
 * passes the 20-member page to appendMembers; anything else toasts and shows empty.
 */
package com.ralterio.meeting.home.page.addressbook.group.all

import app.common.ToastUtil
import group.members.GroupMemberPresenter

/**
 * 加载群组成员数据
 */
suspend fun GroupMemberPresenter.loadGroupMembers(curGroupId: Int) {
    val members = GroupMemberPresenter.fetchGroupMembers(this, curGroupId, currentPage, 20, false)
    view?.hideDialog()
    if (members.code == 0) {
        view?.appendMembers(members.data.items)
    } else {
        ToastUtil.showToastRes(members.code)
        view?.showEmptyState(true)
    }
}
