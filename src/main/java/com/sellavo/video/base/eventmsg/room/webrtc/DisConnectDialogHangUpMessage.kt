/*
 * Empty marker class: its type alone is the message, and it has no fields.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class DisConnectDialogHangUpMessage {
}
