/*
 * Pushes the current orgMembers into the invite adapter, then either hides the invite list label
 * or refreshes the invite count.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import android.widget.TextView

import com.ralterio.meeting.meeting.R

/**
 * 刷新邀请人员列表
 */
internal class RefreshInviteListTask(private val activity: MeetingRoomModeActivity) {

    fun run() {
        activity.inviteAdapter?.updateMembers(activity.orgMembers)
        // A null list is not treated as empty. It goes to updateInviteCallCount, and only a
        // non-null list of size 0 hides the label.
        if (activity.orgMembers != null && activity.orgMembers?.size == 0) {
            activity.findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
        } else {
            activity.updateInviteCallCount()
        }
    }
}
