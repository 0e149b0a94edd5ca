/*
 * Sets the activity's screen-share state from the flag, first marking sharing stopped when the
 * flag is false.
 */
package com.ralterio.meeting.meeting.room.meet

class AudioEnabledCallback(private val activity: MeetingActivity) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        if (!enabled) {
            activity.isSharingStopped = true
        }
        activity.setScreenShareState(enabled)
    }
}
