/*
 * Function object that runs the presenter's refreshMyParticipant on each call.
 */
package com.ralterio.meeting.meeting.room.meet

internal class RefreshMyParticipantAction(private val presenter: MeetPresenter) : () -> Unit {
	override fun invoke() {
		presenter.refreshMyParticipant()
	}
}
