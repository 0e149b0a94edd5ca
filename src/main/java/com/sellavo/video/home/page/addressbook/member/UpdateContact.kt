/*
 * Saves a member's contact settings through the native protocol and hides loading. A nonzero code
 * is shown as an error. On a zero code, a ContactUpdatedEvent is posted on the LiveDataBus
 * ContactChangeEvent channel, so observers of that channel learn of the change.
 */
package com.sellavo.video.home.page.addressbook.member

import app.video.module.base.util.ErrorHandler
import app.video.module.home.page.addressbook.contacts.event.ContactUpdatedEvent
import app.video.module.home.page.addressbook.event.ContactChangeEvent
import app.video.module.home.page.addressbook.member.MemberDetailPresenter

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

import com.sellavo.video.base.livadatabus.LiveDataBus

suspend fun MemberDetailPresenter.updateContact(info: JNIOrgMemberInfo) {
    val code = JNISudiNetProtocol.updateContact(info)

    view?.hideLoading()

    if (code != 0) {
        ErrorHandler.show(code)
        return
    }

    LiveDataBus.getInstance().createApi(ContactChangeEvent::class.java).contactChanged().post(ContactUpdatedEvent())
}
