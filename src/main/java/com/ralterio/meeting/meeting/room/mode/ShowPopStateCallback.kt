/*
 * Forwards a popup's shown or hidden state to the activity's camera state.
 */
package com.ralterio.meeting.meeting.room.mode

/**
 * 弹窗的状态回调
 */
class ShowPopStateCallback(private val activity: MeetingAsParticipantActivity) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        activity.setCameraState(state)
    }
}
