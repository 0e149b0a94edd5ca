/*
 * Function object that starts the presenter's local preview when invoked.
 */
package com.ralterio.meeting.meeting.room.meet

internal class StartPreviewAction(private val presenter: MeetPresenter) : () -> Unit {
	override fun invoke() {
		presenter.startPreview()
	}
}
