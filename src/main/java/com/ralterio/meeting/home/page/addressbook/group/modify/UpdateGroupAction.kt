/*
 * Updates an existing group's name and member accounts through the native protocol, then closes
 * the presenter's dialog and either finishes the screen when the call returns zero or shows the
 * nonzero code through showToastRes.
 */
package com.ralterio.meeting.home.page.addressbook.group.modify

import app.common.ToastUtil
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

fun updateGroupAction(presenter: SaveModifyGroupPresenter, members: MutableList<JNIOrgMemberInfo>, groupId: Int, name: String) {
    val accounts = mutableListOf<String>()
    for (m in members) {
        accounts.add(m.account)
    }
    // throws when the client instance is missing
    RtcEngine.getInstance().impl.roomController ?: throw NullPointerException()
    val ret = JNISudiNetProtocol.updateGroup(groupId, name, accounts.toTypedArray())
    presenter.view?.hideDialog()
    if (ret == 0) {
        presenter.view?.finishWithResult()
    } else {
        ToastUtil.showToastRes(ret)
    }
}
