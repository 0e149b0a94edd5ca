/*
 * Wraps a single nullable SudiParticipant as a read-only property.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.entity.SudiParticipant

class OnCallAgainEvent(val sudiParticipant: SudiParticipant?) {

}
