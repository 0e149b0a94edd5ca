/*
 * Bundles a nullable room id, a boolean status and a nullable JNIBarrage.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage

class OnScrollBarrageMessage(val roomId: String?, val status: Boolean, val barrage: JNIBarrage?) {

}
