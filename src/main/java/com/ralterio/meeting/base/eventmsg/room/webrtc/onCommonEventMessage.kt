/*
 * Wraps one SudiCommonEvent so it can be passed around as a message object.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiCommonEvent

class onCommonEventMessage(var onCommonEvent: SudiCommonEvent){
}
