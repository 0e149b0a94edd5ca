/*
 * Carries one read-only, nullable Long start time for a recording.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class OnStartConferenceRecordMessage(val startRecordingTime: Long?) {
}
