package com.ralterio.meeting.meeting.room.meet.view

/**
 * "IM/Chat click" action for the more popup.
 */
internal class MorePopImAction(
    private val controller: RoomController,
) : () -> Unit {

    override fun invoke() {
        // When no IM click block is set, the click does nothing.
        controller.imClickBlock?.invoke()
    }
}
