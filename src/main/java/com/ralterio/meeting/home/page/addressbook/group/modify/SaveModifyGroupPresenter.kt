package com.ralterio.meeting.home.page.addressbook.group.modify

import app.contacts.adapter.editgroup.MemberRemoveView
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Saves the group off the main thread: createGroupAction for a new group, updateGroupAction for
 * an existing one. Both hide the dialog shown here and tell the view to refresh on success.
 */
class SaveModifyGroupPresenter : BasePresenter<MemberRemoveView>() {
    fun createGroup(members: MutableList<JNIOrgMemberInfo>, name: String) {
        view?.showDialogOnUi()
        GlobalScope.launch { createGroupAction(this@SaveModifyGroupPresenter, members, name) }
    }

    fun updateGroup(members: MutableList<JNIOrgMemberInfo>, groupId: Int, name: String) {
        view?.showDialogOnUi()
        GlobalScope.launch { updateGroupAction(this@SaveModifyGroupPresenter, members, groupId, name) }
    }
}
