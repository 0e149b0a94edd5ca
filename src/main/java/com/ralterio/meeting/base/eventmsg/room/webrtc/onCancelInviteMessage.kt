package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 取消呼叫
 */
class onCancelInviteMessage(var roomId: String?, var accountFrom: String?, var usernameFrom: String?) {
}
