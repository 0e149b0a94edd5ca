/*
 * Holds a nullable, mutable list of JNIOrgMemberInfo plus a non-null from string.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import cn.meldenia.netprotocol.JNIOrgMemberInfo

class OnConfirmChooseMembers(var members: ArrayList<JNIOrgMemberInfo>?, var from: String) {
}
