package com.ralterio.meeting.meeting.room.meet.view

/**
 * "Raise hand / lower hand" action for the more popup.
 */
internal class MorePopRaiseHandAction(
    private val controller: RoomController,
) : (Boolean) -> Unit {

    override fun invoke(isRaise: Boolean) {
        // When no raise-hand block is set, the click does nothing.
        controller.raiseHandToSpeaker?.invoke(isRaise)
    }
}
