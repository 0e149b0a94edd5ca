/*
 * Shows the voice-mode panel and fills its participant grid from getDisplayParticipants. The first
 * run with participants builds the ParticipantAdapter, a three-column grid and the spacing
 * decoration. Later runs only hand the new list to the existing adapter. Each run with
 * participants also attaches a new ParticipantGestureListener to the grid.
 */
package com.ralterio.meeting.meeting.room.mode

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.view.View

import app.common.ScreenUtil
import app.meeting.gesture.ListSpacingDecoration
import app.meeting.room.callbacks.ParticipantAdapter

import com.ralterio.meeting.meeting.R

/**
 * 设置语音会议模式的参会人
 */
internal class SetVoiceModeParticipantTask(private val activity: MeetingRoomModeActivity) {

    fun run() {
        activity.findViewById<ConstraintLayout>(R.id.constraint_voice_mode).visibility = View.VISIBLE
        val displayParticipants = activity.getDisplayParticipants()
        // If getDisplayParticipants returns null, the panel still becomes visible, but the grid,
        // its adapter and its touch handling stay as they were.
        displayParticipants?.let { participants ->
            if (activity.audioModeAdapter == null) {
                activity.audioModeAdapter = ParticipantAdapter(activity, participants)
                val layoutManager = GridLayoutManager(activity, 3)
                activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants).layoutManager =
                    layoutManager
                activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants)
                    .addItemDecoration(ListSpacingDecoration(3, ScreenUtil.dpToPx(3f), false))
                activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants).adapter =
                    activity.audioModeAdapter
            } else {
                activity.audioModeAdapter?.updateParticipants(participants)
            }
            // setOnTouchListener replaces any earlier listener, so repeated runs leave one
            // listener on the list.
            activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants)
                .setOnTouchListener(ParticipantGestureListener(activity, activity))
        }
    }
}
