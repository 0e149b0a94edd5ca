/*
 * Pairs a nullable room id with a nullable JNIIMMessage, both read-only.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage

class OnIMMessage(
        val roomId: String?,
        val message: JNIIMMessage?
) {

}
