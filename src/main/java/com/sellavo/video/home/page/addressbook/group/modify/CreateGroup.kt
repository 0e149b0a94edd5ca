/*
 * Creates a group through the native protocol from the given members' accounts, then hides the
 * view's loading indicator and shows either the failure code or a localized success message before
 * calling the view's onSuccess.
 */
package com.sellavo.video.home.page.addressbook.group.modify

import app.video.module.base.util.ErrorHandler
import app.video.module.home.page.addressbook.group.modify.SaveModifyGroupPresenter
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.home.R

suspend fun SaveModifyGroupPresenter.createGroup(members: List<JNIOrgMemberInfo>, name: String) {
    val accounts = mutableListOf<String>()
    members.forEach { accounts.add(it.account) }

    val code = JNISudiNetProtocol.createGroup(name, accounts.toTypedArray())

    view?.hideLoading()

    // Zero means success; any other code is shown and the function returns without onSuccess.
    if (code != 0) {
        ErrorHandler.show(code)
        return
    }

    val message = view?.context?.resources?.getString(R.string.home_str_create_group_success)
    ErrorHandler.show(message)

    view?.onSuccess()
}
