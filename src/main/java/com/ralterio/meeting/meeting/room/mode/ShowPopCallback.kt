/*
 * Passes the popup's open flag straight to the activity's setCameraState.
 */
package com.ralterio.meeting.meeting.room.mode

/**
 * 弹窗的回调
 */
internal class ShowPopCallback(private val activity: MeetingRoomModeActivity) :
    (Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        activity.setCameraState(isOpen)
    }
}
