/*
 * Pairs a SudiStream with its voice mode SudiSwitch state, which may be null.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiSwitch
import com.alvovik.rtcengine.entity.SudiStream

class onVoiceModeUpdateMessage(var stream: SudiStream, var state:SudiSwitch?) {
}
