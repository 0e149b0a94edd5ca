/*
 * Function object that has the presenter update its videos and notify the layout.
 */
package com.ralterio.meeting.meeting.room.meet

internal class UpdateVideosAction(private val presenter: MeetPresenter) : () -> Unit {
	override fun invoke() {
		presenter.updateVideosAndNotifyLayout()
	}
}
