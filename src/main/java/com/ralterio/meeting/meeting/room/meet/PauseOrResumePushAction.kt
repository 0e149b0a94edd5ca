/*
 * Function object that passes a stream id, stream type and state straight to the presenter's
 * pauseOrResumePushStream, adding no logic of its own.
 */
package com.ralterio.meeting.meeting.room.meet

import com.alvovik.rtcengine.constants.SudiStreamType

internal class PauseOrResumePushAction(private val presenter: MeetPresenter) :
	(String?, SudiStreamType, Int) -> Unit {
	override fun invoke(streamId: String?, streamType: SudiStreamType, state: Int) {
		presenter.pauseOrResumePushStream(streamId, streamType, state)
	}
}
