/*
 * Wraps a nullable Long start-recording time as a read-only property.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnStartConferenceRecordMessage(val startRecordingTime: Long?) {

}
