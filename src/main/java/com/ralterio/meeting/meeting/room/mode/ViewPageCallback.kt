package com.ralterio.meeting.meeting.room.mode

internal class ViewPageCallback(private val activity: MeetingRoomModeActivity) : (Boolean, Int) -> Unit {
    override fun invoke(byZero: Boolean, pageCount: Int) {
        // false sets the member count; true passes pageCount on as a start-recording result.
        when (byZero) {
            false -> activity.updateMemberCount(pageCount)
            else -> activity.onStartRecordingResult(pageCount)
        }
    }
}
