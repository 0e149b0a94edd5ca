package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 房间自动续期
 */
class RoomAutoProlongMessage(val roomId: String?, val ruid: String?)
