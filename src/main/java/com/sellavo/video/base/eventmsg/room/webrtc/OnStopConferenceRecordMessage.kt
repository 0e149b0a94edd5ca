/*
 * Carries a read-only stopped flag together with an integer reason code.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class OnStopConferenceRecordMessage(val stoped: Boolean, val reason: Int) {
}
