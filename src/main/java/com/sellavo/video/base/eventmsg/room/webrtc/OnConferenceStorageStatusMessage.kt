/*
 * Wraps one read-only integer status code; its values are not defined here.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class OnConferenceStorageStatusMessage(val status: Int) {
}
