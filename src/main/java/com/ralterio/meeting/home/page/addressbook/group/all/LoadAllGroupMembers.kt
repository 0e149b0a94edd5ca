/*
 * Fetches a 20-member page with the flag true, toasts any non-zero code, hides the dialog and
 * shows the items; a null id skips the fetch.
 */
package com.ralterio.meeting.home.page.addressbook.group.all

import app.common.ToastUtil
import group.members.GroupMemberPresenter

/**
 * 展示群组下的所有成员
 */
suspend fun GroupMemberPresenter.loadAllGroupMembers(curGroupId: Int?) {
    val members = curGroupId?.let {
        GroupMemberPresenter.fetchGroupMembers(this, it, currentPage, 20, true)
    }
    if (members?.code ?: 0 != 0)
        members?.code?.let { ToastUtil.showToastRes(it) }
    view?.hideDialog()
    view?.showFilteredMembers(members?.data?.items)
}
