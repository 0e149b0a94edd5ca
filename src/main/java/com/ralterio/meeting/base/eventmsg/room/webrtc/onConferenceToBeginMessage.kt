/*
 * Carries usename, subject, startTime and endTime for a conference about to begin, all nullable
 * strings.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class onConferenceToBeginMessage(val usename:String?,val subject:String?
                                 , val startTime:String?, val endTime:String?) {
}
