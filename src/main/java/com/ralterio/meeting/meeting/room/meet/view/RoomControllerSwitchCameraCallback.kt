package com.ralterio.meeting.meeting.room.meet.view

import app.callback.TaskCallback
import app.common.CoroutineLauncher

internal class RoomControllerSwitchCameraCallback(
    private val controller: RoomController,
) : TaskCallback {
    /**
     * The camera-switch block is launched through CoroutineLauncher, not run inline.
     */
    override fun onDone() {
        CoroutineLauncher.launch(CoroutineLauncher.defaultScope()) {
            controller.switchCameraBlock?.invoke()
        }
    }
}
