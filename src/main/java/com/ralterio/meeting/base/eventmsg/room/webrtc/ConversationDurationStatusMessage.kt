/*
 * Constructor takes status, hours and minutes as plain parameters, not as properties.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class ConversationDurationStatusMessage(status: Int, hours: Int, minutes: Int) {

}
