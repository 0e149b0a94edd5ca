/*
 * Cancels every pending invitation at once: all accounts from controller.inviteMembers go to the
 * engine in one cancelInvite call, and InviteCancelCallback gets the same list; a null or empty
 * list returns without calling the engine.
 */
package com.ralterio.meeting.meeting.room.meet.view

import app.rtc.RtcEngine

internal class InviteListPopShower(
    private val controller: RoomController
) : () -> Unit {
    /** 邀请列表弹窗的全部取消：对列表中所有成员取消邀请 */
    override fun invoke() {
        val invitePeerList = controller.inviteMembers
        if (invitePeerList == null || invitePeerList.size == 0) return

        val accounts = ArrayList<String>()
        invitePeerList.forEach { member ->
            accounts.add(member.account)
        }
        RtcEngine.getInstance().cancelInvite(
            controller.roomId,
            accounts.toTypedArray<String?>(),
            InviteCancelCallback(controller, invitePeerList)
        )
    }
}
