/*
 * Delegates to the activity so it shows its host fragment.
 */
package com.ralterio.meeting.meeting.room.meet

class ShowHostFragmentAction(private val activity: MeetingActivity) : Function0<Unit> {
    override fun invoke() {
        activity.showHostFragment()
    }
}
