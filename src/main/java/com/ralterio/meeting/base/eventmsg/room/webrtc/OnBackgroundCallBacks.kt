package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * @Description 是不是处于后台
 */
class OnBackgroundCallBacks(val isBackground: Boolean) {
}
