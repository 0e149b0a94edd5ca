/*
 * Loads a member's details by account through the native protocol into a fresh JNIOrgMemberInfo
 * passed to the call, hides loading, then shows either the nonzero error code or the member info.
 */
package com.sellavo.video.home.page.addressbook.member

import app.video.module.base.util.ErrorHandler
import app.video.module.home.page.addressbook.member.MemberDetailPresenter

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

suspend fun MemberDetailPresenter.requestViewData(account: String?) {
    val info = JNIOrgMemberInfo()
    val code = JNISudiNetProtocol.getMemberDetails(account, info)

    view?.hideLoading()

    if (code != 0) {
        ErrorHandler.show(code)
        return
    }

    view?.showMemberInfo(info)
}
