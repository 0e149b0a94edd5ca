/*
 * Wraps a single read-only boolean result.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnPushLogResultMessage(val result: Boolean) {

}
