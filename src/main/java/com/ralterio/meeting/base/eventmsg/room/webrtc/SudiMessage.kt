/*
 * Declares SudiMessage, a class with no properties, constructor parameters or methods.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class SudiMessage
