/*
 * Updates a group's name and member accounts by id through the native protocol, hides the loading
 * indicator, and calls the view's onSuccess on a zero code, with no success message.
 */
package com.sellavo.video.home.page.addressbook.group.modify

import app.video.module.base.util.ErrorHandler
import app.video.module.home.page.addressbook.group.modify.SaveModifyGroupPresenter
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

suspend fun SaveModifyGroupPresenter.updateGroup(members: List<JNIOrgMemberInfo>, groupId: Int, name: String) {
    val accounts = mutableListOf<String>()
    members.forEach { accounts.add(it.account) }

    val code = JNISudiNetProtocol.updateGroup(groupId, name, accounts.toTypedArray())

    view?.hideLoading()

    // Any nonzero code is shown and the view is not told of success.
    if (code != 0) {
        ErrorHandler.show(code)
        return
    }

    view?.onSuccess()
}
