/*
 * Handles a refused invite. Each member whose account equals the refusing account is removed from
 * the activity's orgMembers, and then the invite list UI and adapter are updated for that removal.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import android.widget.TextView
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage
import com.ralterio.meeting.meeting.R
import androidx.fragment.app.DialogFragment
import java.util.concurrent.CopyOnWriteArrayList

internal fun refuseInviteUpdate(
    members: CopyOnWriteArrayList<SudiOrgMemberInfo>?,
    msg: OnRefuseInviteMessage,
    activity: MeetingRoomModeActivity
) {
    // Loops over a snapshot of members, so removals from activity.orgMembers cannot disturb
    // it; a null members throws.
    val tempList = ArrayList<SudiOrgMemberInfo>()
    tempList.addAll(members!!)
    for (member in tempList) {
        if (member.account == msg.accountFrom) {
            activity.orgMembers?.remove(member)
            // When the list becomes empty, the invite-call entry is hidden and the adapter is
            // dismissed if it is a DialogFragment. Otherwise only the count is refreshed.
            if (activity.orgMembers?.size == 0) {
                activity.findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
                (activity.inviteAdapter as? DialogFragment)?.dismiss()
            } else {
                activity.updateInviteCallCount()
            }
            // This runs after either branch, so the adapter receives the list even when it is
            // empty.
            activity.inviteAdapter?.updateMembers(activity.orgMembers)
        }
    }
}
