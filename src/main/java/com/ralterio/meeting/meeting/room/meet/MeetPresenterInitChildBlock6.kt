package com.ralterio.meeting.meeting.room.meet

/**
 * Takes no arguments and delegates to refreshMyParticipant on the presenter.
 */
internal class MeetPresenterInitChildBlock6(private val presenter: MeetPresenter) : () -> Unit {
	override fun invoke() {
		presenter.refreshMyParticipant()
	}
}
