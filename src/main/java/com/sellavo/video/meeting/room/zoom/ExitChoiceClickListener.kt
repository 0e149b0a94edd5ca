/*
 * Handles the two end-meeting dialog choices. Choice 0 calls the presenter's exitRoom(2) and
 * choice 1 calls exitRoom(1); both then close the screen through exitMeeting, which runs even when
 * the presenter is null.
 */
package com.sellavo.video.meeting.room.zoom

import android.view.View

import com.sellavo.video.meeting.room.modeview.zoom.MeetingZoomModePresenter

class ExitChoiceClickListener constructor(private val choice: Int,
                                          private val activity: MeetingZoomModeActivity) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (choice) {
      0 -> {
        (activity.presenter as MeetingZoomModePresenter?)?.apply {
          exitRoom(2)
        }
        activity.exitMeeting()
      }
      1 -> {
        (activity.presenter as MeetingZoomModePresenter?)?.apply {
          exitRoom(1)
        }
        activity.exitMeeting()
      }
      else -> throw NullPointerException()
    }
  }
}
