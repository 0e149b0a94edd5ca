/*
 * Stamps each non-null given invitee with the current time, redraws the invite dialog from
 * inviteMembers, then schedules the hang-up timer.
 */
package com.ralterio.meeting.meeting.room.meet.view

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo

internal fun RoomController.updateInviteTimes(sudiOrgMemberInfoList: List<SudiOrgMemberInfo?>?) {
    sudiOrgMemberInfoList?.forEach {
        it?.callTimes = System.currentTimeMillis()
    }
    inviteCallListDialog?.updateMembers(inviteMembers)
    scheduleInviteHangUp()
}
