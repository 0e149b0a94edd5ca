/*
 * Result callback for setProxyServer that ignores both connection and error results.
 */
package com.ralterio.meeting.me.proxy

import com.alvovik.rtcengine.constants.SudiErrorCode

import app.callback.RoomJoinCallback

class ProxyEmptyCallback : RoomJoinCallback {
    override fun onConnected() {
    }

    override fun onError(errorCode: SudiErrorCode?, errorMessage: String?) {
    }

}
