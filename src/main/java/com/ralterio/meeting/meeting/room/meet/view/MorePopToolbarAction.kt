package com.ralterio.meeting.meeting.room.meet.view

/**
 * "Restart the delayed toolbar runnable" action for the more popup.
 */
internal class MorePopToolbarAction(
    private val controller: RoomController,
) : () -> Unit {

    override fun invoke() {
        // Passing null drops every pending callback and message on this handler, not only the
        // toolbar runnable.
        controller.animHandler.removeCallbacksAndMessages(null)
        controller.animHandler.postDelayed(controller.toolbarRunnable, controller.ANIM_HOLDER)
    }
}
