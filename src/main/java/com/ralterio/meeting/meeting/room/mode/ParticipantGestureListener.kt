/*
 * Forwards gestures on the voice-mode participant list to the activity. A tap goes to onVideoClick
 * and a left swipe goes to onVoiceModeSwipeLeft.
 */
package com.ralterio.meeting.meeting.room.mode

import android.content.Context

import app.meeting.gesture.SwipeGestureHandler

/**
 * 语音模式参会人列表的手势处理
 */
internal class ParticipantGestureListener(
    context: Context,
    private val activity: MeetingRoomModeActivity
) : SwipeGestureHandler(context) {

    override fun onTap() {
        activity.onVideoClick()
    }

    override fun onSwipeLeft() {
        activity.onVoiceModeSwipeLeft()
    }

}
