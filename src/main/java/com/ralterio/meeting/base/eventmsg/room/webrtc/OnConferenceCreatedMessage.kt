/*
 * Holds four nullable read-only strings, usename, subject, startTime and endTime, kept as given
 * text.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnConferenceCreatedMessage(val usename: String?,
                                 val subject: String?,
                                 val startTime: String?,
                                 val endTime: String?

) {

}
