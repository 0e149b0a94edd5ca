/*
 * Function object that reads the presenter's publishing flag afresh on each invocation.
 */
package com.ralterio.meeting.meeting.room.meet

internal class PublishingProvider(private val presenter: MeetPresenter) : () -> Boolean {
	override fun invoke(): Boolean {
		return presenter.publishing
	}
}
