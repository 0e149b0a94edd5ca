/*
 * Declares SudiMessage, an empty class with no members or behavior.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class SudiMessage {

}
