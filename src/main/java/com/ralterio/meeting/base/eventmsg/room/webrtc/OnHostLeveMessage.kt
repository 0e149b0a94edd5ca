/*
 * Holds no fields or behavior, so only its class identifies it.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnHostLeveMessage {

}
