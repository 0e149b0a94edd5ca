/*
 * When invoked, closes this activity's room through its presenter, if one exists.
 */
package com.ralterio.meeting.meeting.room.meet

internal class MeetingDelayedCloseAction(private val meetingActivity: MeetingActivity) : Function0<Unit> {
    override fun invoke() {
        val presenter = meetingActivity.presenter
        presenter?.closeRoom(meetingActivity.roomId)
    }
}
