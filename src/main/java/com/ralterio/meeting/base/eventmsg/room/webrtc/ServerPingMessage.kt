package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 服务器ping
 */
class ServerPingMessage(var delay: Long)
