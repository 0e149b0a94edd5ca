/*
 * Holds one flag, delivered through onServiceExpired, that tells whether the service has expired.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class ServiceExpiredMessage(
    var isExpired: Boolean
)
