/*
 * Holds four nullable strings (user name, subject, start and end time), with the times kept as
 * text.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class OnConferenceCreatedMessage(
    val usename: String?,
    val subject: String?,
    val startTime: String?,
    val endTime: String?
) {
}
