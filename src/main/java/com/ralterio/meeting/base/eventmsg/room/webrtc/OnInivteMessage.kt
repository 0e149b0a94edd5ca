/*
 * Holds an invitation's room, subject, inviter, expiry time, password, icon, and audio and video
 * status flags.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import java.io.Serializable

/**
 * Implements java.io.Serializable, so any property added here must also be serializable.
 */
class OnInivteMessage(
        var roomId: String?, //roomid
        var subject: String?, //邀请主题
        var accountFrom: String?, //邀请人账号
        var usernameFrom: String?, //邀请人名称
        var expireTime: Double, //过期时间
        var pwd: String?,
        var userIcon: String?,//被呼叫人头像

        var audioInStatus:Boolean,
        var videoStatus:Boolean
):Serializable {

}
