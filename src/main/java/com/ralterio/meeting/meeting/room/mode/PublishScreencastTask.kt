/*
 * Runs when the screencast publish task fires. Unless the activity is flagged as in background, it
 * launches the screen-share-revoked handling on the main scope, then always clears that flag.
 */
package com.ralterio.meeting.meeting.room.mode

import app.engine.RtcEngineImpl
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PublishScreencastTask(private val callback: ScreenShareStartCallback) : RtcEngineImpl.RoomTask {
    override fun execute() {
        if (!callback.activity.inBackground) {
            MainScope().launch { ScreenShareRevokedHandler(callback.activity).onScreenShareRevoked() }
        }
        callback.activity.inBackground = false
    }
}
