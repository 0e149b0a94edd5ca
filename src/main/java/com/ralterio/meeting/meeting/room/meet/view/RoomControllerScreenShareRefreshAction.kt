/*
 * Restarts the toolbar countdown by clearing every pending animHandler message, then reposting
 * toolbarRunnable after ANIM_HOLDER.
 */
package com.ralterio.meeting.meeting.room.meet.view

internal class RoomControllerScreenShareRefreshAction(
    private val controller: RoomController,
) : () -> Unit {
    override fun invoke() {
        controller.animHandler.removeCallbacksAndMessages(null)
        controller.animHandler.postDelayed(controller.toolbarRunnable, controller.ANIM_HOLDER)
    }
}
