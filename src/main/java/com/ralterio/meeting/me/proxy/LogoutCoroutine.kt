/*
 * Calls the native logout on the calling thread and returns its result code.
 */
package com.ralterio.meeting.me.proxy

import cn.meldenia.netprotocol.JNISudiNetProtocol

import app.rtc.RtcEngine

fun logoutBlocking(): Int {
    // Throws NullPointerException when the room controller is null, before the native call runs.
    if (RtcEngine.getInstance().impl.roomController == null) throw NullPointerException()
    return JNISudiNetProtocol.logout()
}
