package com.ralterio.meeting.meeting.room.mode

internal class ViewPageCallback(private val activity: MeetingRoomModeActivity) : (Boolean, Int) -> Unit {
    override fun invoke(byZero: Boolean, pageCount: Int) {
        // false sets the member count; true treats pageCount as the page index.
        when (byZero) {
            false -> activity.updateMemberCount(pageCount)
            else -> activity.setPageIndex(pageCount)
        }
    }
}
