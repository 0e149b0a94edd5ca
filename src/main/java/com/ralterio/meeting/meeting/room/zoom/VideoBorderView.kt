package com.ralterio.meeting.meeting.room.zoom

/**
 * The highlight border of the zoomed tile. Nothing in the room draws such a border now, so leaving
 * the zoom view has nothing to clear.
 */
object VideoBorderView {
    @JvmStatic
    fun reset() {
    }
}
