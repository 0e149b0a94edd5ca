package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 轮询通知
 */
class PollingNotifyMessage(val enPollingNotify: Int, val account: String)
