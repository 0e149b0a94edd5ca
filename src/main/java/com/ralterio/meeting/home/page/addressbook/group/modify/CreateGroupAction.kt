package com.ralterio.meeting.home.page.addressbook.group.modify

import app.common.ToastUtil
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.home.R

/**
 * Creates the group with the given members and reports the result to the presenter's view.
 */
fun createGroupAction(presenter: SaveModifyGroupPresenter, members: MutableList<JNIOrgMemberInfo>, name: String) {
    // Only the account strings go to the protocol, in the same order as the members.
    val accounts = mutableListOf<String>()
    for (m in members) {
        accounts.add(m.account)
    }
    // throws when the client instance is missing
    RtcEngine.getInstance().impl.roomController ?: throw NullPointerException()
    // Zero means success; any other return code is passed to the toast as it is.
    val ret = JNISudiNetProtocol.createGroup(name, accounts.toTypedArray())
    // The dialog is hidden on both outcomes, before the result is shown.
    presenter.view?.hideDialog()
    if (ret == 0) {
        ToastUtil.showToast(presenter.view?.getActivityContext()?.resources?.getString(R.string.home_str_create_group_success))
        presenter.view?.finishWithResult()
    } else {
        ToastUtil.showToastRes(ret)
    }
}
