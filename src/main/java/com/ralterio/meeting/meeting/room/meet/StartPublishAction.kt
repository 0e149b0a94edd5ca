/*
 * Function object that calls the presenter's startPublish on each invocation.
 */
package com.ralterio.meeting.meeting.room.meet

internal class StartPublishAction(private val presenter: MeetPresenter) : () -> Unit {
	override fun invoke() {
		presenter.startPublish()
	}
}
