package com.ralterio.meeting.meeting.room.mode

import android.content.Context
import app.meeting.gesture.SwipeGestureHandler

// Touch listener for the voice mode participant list
class VoiceModeTouchListener(
    context: Context,
    private val activity: MeetingAsParticipantActivity
) : SwipeGestureHandler(context) {
    /**
     * A left swipe on the voice-mode list opens the host fragment; a tap goes to onVideoClick.
     */
    override fun onSwipeLeft() {
        MeetingAsParticipantActivity.showHostFragment(activity)
    }

    override fun onTap() {
        activity.onVideoClick()
    }
}
