/*
 * Pairs a nullable room id with an integer permission code.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnIMPermission(val roomId: String?, val permission: Int) {

}
