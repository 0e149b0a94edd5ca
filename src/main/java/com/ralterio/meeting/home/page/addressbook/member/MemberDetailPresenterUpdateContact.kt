/*
 * Sends an edited contact through the native protocol and closes the dialog. A non-zero code shows
 * an error toast. On zero, it shows the engine's message for that code and posts a select event on
 * the bus so that MemberEvents observers can react.
 */
package com.ralterio.meeting.home.page.addressbook.member

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import app.common.ToastUtil
import e.a.a.d.a.a.events.MemberEvents
import app.meeting.member.select.choose.util.MemberSelectConstants
import app.rtc.RtcEngine

fun MemberDetailPresenter.updateContact(contact: JNIOrgMemberInfo) {
    var nRet = JNISudiNetProtocol.updateContact(contact)
    view?.hideDialog()
    if (nRet != 0) {
        ToastUtil.showToastRes(nRet)
    } else {
        ToastUtil.showToast(RtcEngine.getInstance().codeToMessage(nRet))
        // LiveData postValue lets this event be delivered even when the call runs off the main
        // thread.
        LiveDataBus
            .getInstance()
            .createApi(MemberEvents::class.java)
            .selectEvent.postValue(MemberSelectConstants())
    }

}
