/*
 * Fetches one member's details by account through the native protocol, closes the loading dialog,
 * then toasts a non-zero error code or shows the filled member info.
 */
package com.ralterio.meeting.home.page.addressbook.member

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import app.common.ToastUtil

fun MemberDetailPresenter.requestViewData(memberAccount: String) {
    val memberInfo = JNIOrgMemberInfo()
    var nRet = JNISudiNetProtocol.getMemberDetails(memberAccount, memberInfo)
    view?.hideDialog()
    if (nRet != 0) {
        ToastUtil.showToastRes(nRet)
    } else {
        view?.showSelectedMember(memberInfo)
    }

}
