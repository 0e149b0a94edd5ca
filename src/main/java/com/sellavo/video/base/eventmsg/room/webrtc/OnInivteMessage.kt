/*
 * Carries invite fields. audioInStatus and videoStatus are plain constructor parameters and are
 * not stored as properties.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class OnInivteMessage(
    var roomId: String?,
    var accountFrom: String?,
    var usernameFrom: String?,
    var expireTime: Long,
    var pwd: String?,
    var userIcon: String?,
    audioInStatus: Boolean,
    videoStatus: Boolean,
) {

}
