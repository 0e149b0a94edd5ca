/*
 * Switches the meeting into or out of voice mode. Entering shows the voice-mode panel, loads the
 * sorted participant list into a three-column grid and turns off screen sharing if the local
 * participant is sharing; leaving hides the panel. Either way the presenter, when present, then
 * switches the protocol mode, logs the result, refreshes the local participant and sets stream
 * pausing to match.
 */
package com.ralterio.meeting.meeting.room.meet

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Callback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.common.ScreenUtil
import app.meeting.MeetingProtocol
import app.meeting.conference.VoiceModeCallback
import app.meeting.gesture.ListSpacingDecoration
import app.meeting.room.callbacks.ParticipantAdapter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.entity.SudiParticipant

class VoiceModeToggleCallback(private val activity: MeetingActivity) : Function1<Boolean, Unit> {
    override fun invoke(isVoiceMode: Boolean) {
        if (isVoiceMode) {
            activity.findViewById<ConstraintLayout>(R.id.constraint_voice_mode).visibility = View.VISIBLE

            // The participant fetch is started from a MainScope coroutine, which runs on the main
            // dispatcher.
            MainScope().launch {
                activity.findViewById<ConstraintLayout>(R.id.constraint_voice_mode).visibility = View.VISIBLE
                activity.presenter?.getParticipantList(object : Callback<ArrayList<SudiParticipant>> {
                    override fun onResult(participants: ArrayList<SudiParticipant>) {
                        val visibleParticipants =
                            activity.presenter?.sortParticipants(participants)
                        // A null result, from a missing presenter or from sortParticipants, leaves
                        // the grid untouched.
                        if (visibleParticipants != null) {
                            // The first result creates the adapter, grid layout and 3dp spacing
                            // once; later results reuse the stored adapter, so the spacing
                            // decoration is not added twice.
                            if (activity.participantAdapter == null) {
                                activity.participantAdapter = ParticipantAdapter(activity, visibleParticipants)
                                val layoutManager = GridLayoutManager(activity, 3)
                                activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants).layoutManager =
                                    layoutManager
                                val spaceItemDecoration =
                                    ListSpacingDecoration(3, ScreenUtil.dpToPx(3f), false)
                                activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants)
                                    .addItemDecoration(spaceItemDecoration)

                                activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants).adapter =
                                    activity.participantAdapter
                            } else {
                                activity.participantAdapter?.updateParticipants(visibleParticipants)
                            }
                            // Set on every result, replacing any earlier listener, since a view
                            // holds a single touch listener.
                            activity.findViewById<RecyclerView>(R.id.rl_voice_mode_participants)
                                .setOnTouchListener(VoiceModeCallback(activity, activity))
                        }
                    }
                })
            }

            // Only a true shareStatus stops sharing; a null presenter or participant counts as not
            // sharing.
            if (activity.presenter?.myParticipant?.shareStatus == true) {
                activity.setScreenShareState(false)
            }
        } else {
            activity.findViewById<ConstraintLayout>(R.id.constraint_voice_mode).visibility = View.GONE
        }

        // This runs straight after the launch, so the mode switch may happen before the
        // participant list arrives.
        activity.presenter?.run {
            // Voice mode maps to 1 and normal mode to 0; a return code of 0 is logged as success,
            // any other with its value.
            val code = MeetingProtocol.getInstance().switchVoiceMode(if (isVoiceMode) 1 else 0)
            AppLogger.getInstance().log("${this.className}  打开或关闭语音模式  ${if (code == 0) "成功" else " 失败 $code"}", AppLogger.LogLevel.DEBUG)

            this.refreshMyParticipant()
            this.setStreamsPaused(isVoiceMode)
        }

    }
}
