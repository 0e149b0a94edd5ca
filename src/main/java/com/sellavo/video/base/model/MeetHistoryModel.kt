/*
 * Adds a nullable join date to the inherited member info; it stays null until assigned.
 */
package com.sellavo.video.base.model

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import java.util.Date

class MeetHistoryModel : JNIOrgMemberInfo() {

    var joinDate: Date? = null

}
