/*
 * Toggles the speaker from its current state. For isSpeaker true it enables false on the presenter
 * and passes false to muteRemoteSpeaker for selfAccount. With a null presenter nothing happens.
 */
package com.ralterio.meeting.meeting.room.mode

import app.meeting.room.callbacks.ModeSpeakerEnableCallback
import app.rtc.RtcEngine

internal class SpeakerToggleCallback(private val activity: MeetingRoomModeActivity) : (Boolean) -> Unit {
    override fun invoke(isSpeaker: Boolean) {
        with(activity.presenter) {
            this?.enableSpeaker(!isSpeaker)
            this?.let {
                RtcEngine.getInstance().muteRemoteSpeaker(it.selfAccount, !isSpeaker, ModeSpeakerEnableCallback(it))
            }
        }
    }
}
