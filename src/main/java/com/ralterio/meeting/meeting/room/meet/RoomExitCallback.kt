/*
 * Ends the meeting from the activity: after the shared cleanup, an active recording is stopped on
 * the RTC engine and the room controller is given a success status, then the room is left or
 * closed.
 */
package com.ralterio.meeting.meeting.room.meet

import app.rtc.RtcEngine
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meet.view.RoomController
import com.alvovik.rtcengine.constants.SudiErrorCode

class RoomExitCallback(private val activity: MeetingActivity) : Function1<Boolean, Unit> {
    override fun invoke(isHost: Boolean) {
        // Cleanup runs before the presenter call: sharing is marked stopped and the loading dialog
        // closed even when there is no presenter.
        activity.isSharingStopped = true
        activity.loadingDialog?.dismissWithAnim()
        val meetPresenter = activity.presenter
        meetPresenter?.run {
            // Only a tracker reporting true triggers the stop; the controller receives SUCCESS
            // whatever stopConferenceRecord returns.
            if (meetingStateTracker?.recording == true) {
                meetingStateTracker?.recording = false
                RtcEngine.getInstance().stopConferenceRecord(activity.roomId)
                activity.findViewById<RoomController>(R.id.roomController)?.handleRecordingStatus(SudiErrorCode.SUCCESS.value())
            }
        }
        // True calls leaveRoom and false calls closeRoom, both with the same room id; neither runs
        // without a presenter.
        if (isHost) {
            activity.presenter?.leaveRoom(activity.roomId)
        } else {
            activity.presenter?.closeRoom(activity.roomId)
        }
    }
}
