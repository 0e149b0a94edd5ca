/*
 * Holds mutable room, sender account and name, and a nullable integer reason.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

class OnRefuseInviteMessage(
        var roomId: String?,
        var accountFrom: String?,
        var usernameFrom: String?,
        var reason: Int?

) {

}
