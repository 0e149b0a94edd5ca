package com.ralterio.meeting.meeting.room.zoom

import android.view.View
import app.meeting.video.presenter.AudioSwitchSource
import com.ralterio.meeting.meeting.room.modeview.zoom.MeetingZoomModePresenter
import app.meeting.video.presenter.NoopConsumer
import t.a.a.b.i

/**
 * index picks the action: 0 leaves, 1 toggles audio, 2 turns video off, 3 checks speak status. Any
 * other value throws NullPointerException when the view is clicked.
 */
class ZoomClickListener(
    private val index: Int,
    private val activity: MeetingZoomModeActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                activity.onEvicted()
            }
            1 -> {
                val presenter = (activity.presenter as MeetingZoomModePresenter?)
                presenter?.run {
                    // Holds at most the one viewed account, and is empty when the participant has
                    // none.
                    val account = mutableListOf<String>()
                    videoItemInfo?.participantInfo?.account?.run {
                        account.add(this)
                    }
                    i.a(AudioSwitchSource(this, account))
                        .b(t.a.a.f.a.a_4)
                        .a(t.a.a.a.a.a.b())
                        .a(NoopConsumer)
                }
            }
            2 -> {
                (activity.presenter as MeetingZoomModePresenter?)?.turnoffVideo()

            }
            3 -> {
                (activity.presenter as MeetingZoomModePresenter?)?.checkSpeakStatus()
            }
            else -> throw NullPointerException()
        }
    }
}
