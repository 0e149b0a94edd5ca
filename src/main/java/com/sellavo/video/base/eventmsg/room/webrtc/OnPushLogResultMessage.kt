/*
 * Wraps a single read-only boolean result flag set at construction.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

class OnPushLogResultMessage(val result: Boolean) {
}
