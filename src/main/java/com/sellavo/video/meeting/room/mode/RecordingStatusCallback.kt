/*
 * Sends the integer to the share state when isShare is true, and otherwise to the recording
 * status.
 */
package com.sellavo.video.meeting.room.mode

internal class RecordingStatusCallback(
    private val activity: MeetingRoomModeActivity
) : (Boolean, Int) -> Unit {

    override fun invoke(isShare: Boolean, txt: Int) {
        if (!isShare) {
            activity.onRecordingStatus(txt)
        }else{
            activity.setShareState(txt)
        }
    }
}
