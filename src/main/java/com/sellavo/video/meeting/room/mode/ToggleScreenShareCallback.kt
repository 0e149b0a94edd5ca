/*
 * Adapts a (Boolean)->Unit to activity.toggleScreenShare and passes the flag through unchanged.
 */
package com.sellavo.video.meeting.room.mode

class ToggleScreenShareCallback constructor(val activity:MeetingAsParticipantActivity):(Boolean)->Unit{
    override fun invoke(enabled: Boolean) {
        activity.toggleScreenShare(enabled)
    }


}
