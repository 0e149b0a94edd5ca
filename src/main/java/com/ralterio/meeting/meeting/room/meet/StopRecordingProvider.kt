/*
 * Clears the tracker's recording flag and returns the engine's stop-record result, or null when
 * the presenter or tracker is missing.
 */
package com.ralterio.meeting.meeting.room.meet

import app.rtc.RtcEngine

class StopRecordingProvider(private val activity: MeetingActivity) : () -> Int? {
    override fun invoke(): Int? {
        val presenter = activity.presenter ?: return null
        val tracker = presenter.meetingStateTracker ?: return null
        tracker.recording = false
        return RtcEngine.getInstance().stopConferenceRecord(activity.roomId)
    }
}
