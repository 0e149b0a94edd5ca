/*
 * Function object that forwards a (mode, streams, index) call unchanged to the presenter's
 * pauseOrResumePullStream, so code expecting a plain three-argument lambda can drive pull pausing.
 */
package com.ralterio.meeting.meeting.room.meet

import com.alvovik.rtcengine.entity.SudiStream
import java.util.concurrent.CopyOnWriteArrayList

internal class PauseOrResumePullAction(private val presenter: MeetPresenter) :
	(Int, CopyOnWriteArrayList<SudiStream>, Int) -> Unit {
	override fun invoke(mode: Int, streams: CopyOnWriteArrayList<SudiStream>, index: Int) {
		presenter.pauseOrResumePullStream(mode, streams, index)
	}
}
