/*
 * Handles taps on the zoom-mode meeting controls, choosing the action by the kind number fixed at
 * construction. Kind 0 calls the activity's exitMeeting and kind 1 sends a KickMembersTask with
 * the shown participant's account to i_2, along with KickMembersObserver. Kind 2 asks the
 * presenter to turn off video, and kind 3 shows loading before checking speak status. Each
 * presenter action is skipped when the activity's presenter is null.
 */
package com.sellavo.video.meeting.room.zoom

import android.view.View

import com.sellavo.video.meeting.room.modeview.zoom.KickMembersObserver
import com.sellavo.video.meeting.room.modeview.zoom.KickMembersTask
import com.sellavo.video.meeting.room.modeview.zoom.MeetingZoomModePresenter

import i.a.a.b.i_2

class ControlClickListener constructor(private val kind: Int,
                                       private val activity: MeetingZoomModeActivity) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (kind) {
      0 -> {
        activity.exitMeeting()
      }
      2 -> {
        val presenter = (activity.presenter as MeetingZoomModePresenter?)
        presenter?.run {
          turnoffVideo()
        }
      }
      1 -> {
        (activity.presenter as MeetingZoomModePresenter?)?.run {
          // If the participant's account is null, the list stays empty and the task is still
          // started with it.
          val list = mutableListOf<String>()
          videoInfo?.participantInfo?.account?.also {
            list.add(it)
          }

          i_2.a(KickMembersTask(this, list))
            .b(i.a.a.f.a.a_4)
            .a(i.a.a.a.a.a.b())
            .a(KickMembersObserver)
        }
      }
      3 -> {
        (activity.presenter as MeetingZoomModePresenter?)?.run {
          view?.showLoading()
          checkSpeakStatus()
        }
      }
      else -> throw NullPointerException()
    }
  }
}
