package com.ralterio.meeting.meeting.room.mode

import app.common.CoroutineLauncher
import app.rtc.engine.screencast.ScreencastPublisher

class PublishScreencastTask(private val callback: ScreenShareStartCallback) : ScreencastPublisher.RoomTask {
    override fun execute() {
        // The launch is skipped once when inBackground is set; the flag is then cleared so later
        // calls launch.
        if (!callback.activity.inBackground) {
            CoroutineLauncher.launch(
                CoroutineLauncher.getScope(),
                block = PublishScreencastBlock(this)
            )
        }
        callback.activity.inBackground = false
    }
}
