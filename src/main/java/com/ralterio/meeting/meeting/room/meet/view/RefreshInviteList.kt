package com.ralterio.meeting.meeting.room.meet.view

import android.view.View
import android.widget.TextView
import com.ralterio.meeting.meeting.R

internal class RefreshInviteList(private val controller: RoomController) {
    /** 刷新邀请列表 dialog 与已邀请成员计数 */
    fun run() {
        controller.inviteCallListDialog?.updateMembers(controller.inviteMembers)
        // A null inviteMembers is not treated as empty, so it goes to updateInviteCount.
        if (controller.inviteMembers?.size == 0) {
            controller.findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
        } else {
            controller.updateInviteCount()
        }
    }
}
