/*
 * Holds a room id, subject, creator and start time, plus minutesAheadOfSchedule as an integer.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnCoutDownMsg(val roomId: String?,
                    val subject: String?,
                    val creator: String?,
                    val startTime: String?,
                    val minutesAheadOfSchedule: Int
) {

}
