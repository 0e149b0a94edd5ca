package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 *  服务过期
 */
class ServiceExpiredMessage(var isExpired: Boolean)
