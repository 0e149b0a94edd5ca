/*
 * Copies the recording flag to the presenter's state tracker, skipped when the presenter or
 * tracker is null.
 */
package com.ralterio.meeting.meeting.room.meet

class RecordingStateCallback(private val activity: MeetingActivity) : (Boolean, Int) -> Unit {
    override fun invoke(recording: Boolean, code: Int) {
        activity.presenter?.run {
            meetingStateTracker?.recording = recording
        }
    }
}
