/*
 * Declares two LiveData event streams, one for updates and one for dismissals, each carrying a
 * mutable integer payload.
 */
package app.meeting.room.video.state

import com.ralterio.meeting.base.livadatabus.LiveDataEvent

interface RoomApplyEventSource {
    val updateEvent: LiveDataEvent<IntValueEvent>
    val dismissEvent: LiveDataEvent<IntValueEvent>

    class IntValueEvent(
        var value: Int
    )
}
