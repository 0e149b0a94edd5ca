/*
 * Wraps a single integer storage status as a read-only property.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnConferenceStorageStatusMessage(val status: Int) {

}
