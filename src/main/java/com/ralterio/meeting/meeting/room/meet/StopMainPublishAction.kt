/*
 * Function object that stops only the presenter's MAIN stream-type publish when invoked.
 */
package com.ralterio.meeting.meeting.room.meet

import com.alvovik.rtcengine.constants.SudiStreamType

internal class StopMainPublishAction(private val presenter: MeetPresenter) : () -> Unit {
	override fun invoke() {
		presenter.stopPublish(SudiStreamType.MAIN)
	}
}
