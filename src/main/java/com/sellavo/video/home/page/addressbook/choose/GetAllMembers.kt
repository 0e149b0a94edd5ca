/*
 * Expands a selection of departments and single members into a full member list through a native
 * protocol call, then shows that list or reports the error code. Departments contribute their org
 * ids and members their accounts, and entries of any other type or with missing info are skipped.
 */
package com.sellavo.video.home.page.addressbook.choose

import com.app.video.base.util.ErrorHandler
import com.app.video.home.page.addressbook.choose.ChooseMemberPresenter
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.base.entity.OrgInfo
import com.rtc.meeting.MeetingManager

class GetAllMembers(
    private val presenter: ChooseMemberPresenter,
    private val data: MutableSet<OrgInfo>
) {

    fun run() {
        val ids = arrayListOf<Int>()
        val accounts = arrayListOf<String>()
        // type 0 is a department, type 1 a single member
        data.forEach {
            it.type?.let { t ->
                if (t == 0) {
                    it.departInfo?.let { depart ->
                        ids.add(depart.orgId)
                    }
                }
            }
            if(it.type == 1) {
                it.memberInfo?.let { m ->
                    m.account?.let { account ->
                        accounts.add(account)
                    }
                }
            }
        }
        val members = arrayListOf<JNIOrgMemberInfo>()
        // A missing meeting joiner aborts with NullPointerException before any lookup is made.
        if (MeetingManager.client.joiner == null) {
            throw NullPointerException()
        }
        // Fills members in place and returns a result code, where zero means success.
        val code = JNISudiNetProtocol.getOrgMemberRecursively(ids, accounts, members)
        presenter.view?.hideLoading()
        if (code != 0) {
            ErrorHandler.handle(code)
        } else {
            presenter.view?.showMembers(members)
        }
    }
}
