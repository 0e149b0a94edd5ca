/*
 * Pairs a SudiOrgMemberInfo with an integer position, both non-null and read-only.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo

class OnHangupCallItemMessage(val orgInfo: SudiOrgMemberInfo, val position: Int) {

}
