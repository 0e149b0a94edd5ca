/*
 * Adapts a Boolean callback so each toggle sets the activity's microphone state.
 */
package com.sellavo.video.meeting.room.mode

class PopToggleListener(
    private val activity: MeetingRoomModeActivity
) : Function1<Boolean, Unit> {
    override fun invoke(isMicOn: Boolean) {
        activity.setMicState(isMicOn)
    }
}
