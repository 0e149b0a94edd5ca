package com.ralterio.meeting.meeting.room.meet.view

import app.callback.TaskCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class RoomControllerSwitchCameraCallback(
    private val controller: RoomController,
) : TaskCallback {
    /**
     * The camera-switch block is launched on the main scope, not run inline.
     */
    override fun onDone() {
        MainScope().launch {
            controller.switchCameraBlock?.invoke()
        }
    }
}
