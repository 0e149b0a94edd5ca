package com.sellavo.video.base.eventmsg.room.webrtc

/**
 * 主持人离开大厅通知
 */
class OnHostLeveMessage {
}
