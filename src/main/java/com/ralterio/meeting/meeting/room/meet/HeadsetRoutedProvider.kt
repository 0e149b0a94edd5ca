package com.ralterio.meeting.meeting.room.meet

class HeadsetRoutedProvider(private val activity: MeetingActivity) : () -> Boolean {
    /**
     * False when the presenter or the value is null.
     */
    override fun invoke(): Boolean = activity.presenter?.headsetRouted == true
}
