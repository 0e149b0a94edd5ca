/*
 * Passes the inverse of the flag to the presenter, so true turns the speaker off.
 */
package com.sellavo.video.meeting.room.mode

internal class SpeakerCallback(
    private val activity: MeetingRoomModeActivity
) : (Boolean) -> Unit {

    override fun invoke(isSpeakerOn: Boolean) {
        (activity.presenter as MeetingRoomModePresenter?)?.enableSpeaker(!isSpeakerOn)
    }
}
