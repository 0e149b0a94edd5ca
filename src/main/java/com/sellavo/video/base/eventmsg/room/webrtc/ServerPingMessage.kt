/*
 * Holds the single delay value that is delivered through onNetServerPing.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class ServerPingMessage(
    var delay: Long
)
