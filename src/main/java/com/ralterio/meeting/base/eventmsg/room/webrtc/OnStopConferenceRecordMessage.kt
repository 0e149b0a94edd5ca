/*
 * Pairs a boolean stoped flag with an integer reason code.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnStopConferenceRecordMessage(val stoped: Boolean, val reason: Int) {

}
