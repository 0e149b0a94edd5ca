/*
 * Adds an optional join date to the organization member record.
 */
package com.ralterio.meeting.base.model

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import java.util.Date

class MeetHistoryModel : JNIOrgMemberInfo() {
    var joinDate:Date?=null
}
