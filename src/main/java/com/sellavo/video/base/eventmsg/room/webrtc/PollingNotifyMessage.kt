package com.sellavo.video.base.eventmsg.room.webrtc

/**
 * desc : 轮询通知消息
 *
 */

class PollingNotifyMessage(
    val enPollingNotify: Int,//轮询通知类型
    val account: String//被轮询人
) {

}
