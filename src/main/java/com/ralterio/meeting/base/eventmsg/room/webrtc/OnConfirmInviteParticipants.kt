/*
 * Wraps a read-only, non-null list of SudiOrgMemberInfo entries.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo

class OnConfirmInviteParticipants(val orgInfos: List<SudiOrgMemberInfo>) {

}
