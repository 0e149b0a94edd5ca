/*
 * Shows the voice-mode panel and binds the activity's video participants into a three-column grid.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenUtil
import app.meeting.room.callbacks.ParticipantAdapter
import app.meeting.gesture.ListSpacingDecoration
import com.ralterio.meeting.meeting.R

fun MeetingAsParticipantActivity.setVoiceModeParticipants() {
    val audioModeView = findViewById<ConstraintLayout>(R.id.constraint_voice_mode)
    audioModeView.visibility = View.VISIBLE

    val videoParticipants = getVideoParticipants()

    // When there are no participants, the panel is still made visible, but the list is not bound
    // and no touch listener is set.
    if (videoParticipants != null) {
        // The adapter is created only on the first call; later calls just update its participants.
        // This keeps the spacing decoration from being added again on each refresh.
        if (audioModeAdapter == null) {
            audioModeAdapter = ParticipantAdapter(this, videoParticipants)
            val layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.rl_voice_mode_participants).let {
                it.layoutManager = layoutManager
                // The column count 3 matches the GridLayoutManager span, so the 3 dp spacing lines
                // up with the grid.
                it.addItemDecoration(
                    ListSpacingDecoration(
                        3,
                        ScreenUtil.dpToPx(3f),
                        false
                    )
                )
                it.adapter = audioModeAdapter
            }
        } else {
            audioModeAdapter?.updateParticipants(videoParticipants)
        }

        // Touch listener on the participant list
        findViewById<RecyclerView>(R.id.rl_voice_mode_participants).setOnTouchListener(
            VoiceModeTouchListener(this@setVoiceModeParticipants, this)
        )
    }
}
