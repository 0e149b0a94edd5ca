/*
 * Calls the presenter's checkInvite when invoked, and does nothing when the presenter is null.
 */
package com.sellavo.video.meeting.room.mode

internal class InviteAction(
    private val activity: MeetingRoomModeActivity
) : () -> Unit {

    override fun invoke() {
        val p = activity.presenter as MeetingRoomModePresenter?
        p?.run {
            checkInvite()
        }
    }
}
