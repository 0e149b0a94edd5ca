/*
 * Sets up local audio and video when the meeting room starts, using the activity's presenter for
 * all state. When the presenter says to publish, it reads the stored video and mic flags, lets the
 * local canvas mute mode and the role override the mic, and forces video on for the host. It then
 * starts publishing and applies the final camera and mic states. Otherwise it mutes the mic,
 * clears the canvas and loads the participants' streams, refreshing role-dependent views when
 * loading calls back. Both paths end by reporting completion to the activity.
 */
package com.sellavo.video.meeting.room.mode

import android.widget.TextView
import app.core.base.common.util.ErrorHandler
import app.core.base.common.util.PrefsHelper
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import i.a.a.d.a
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class DoInitRunnable(
    private val activity: MeetingRoomModeActivity
) : a {

    override fun run() {
        val p = activity.presenter as MeetingRoomModePresenter?
        val needPublish = p?.needPublish() ?: throw NullPointerException()
        if (needPublish) {
            p?.isVideoOn = PrefsHelper.instance.getBoolean("video_status", true)
            p?.isMicOn = PrefsHelper.instance.getBoolean("audio_status", true)
            p?.localCanvas?.let {
                // Mute mode 2 mutes non-hosts only in larger rooms: with 7 participants an
                // attendee starts muted, while with 6 the mic is turned on.
                if (it.muteMode == 2) {
                    val size = p?.participants?.size ?: 0
                    if (size > 6 && p?.role != SudiRoomRole.HOST) {
                        p?.enableMicrophone(false)
                        p?.isMicOn = false
                    } else {
                        p?.enableMicrophone(true)
                        p?.isMicOn = true
                    }
                } else if (it.muteMode == 1) {
                    // Mode 1 mutes every non-host; a host keeps the stored mic flag.
                    if (p?.role != SudiRoomRole.HOST) {
                        p?.enableMicrophone(false)
                        p?.isMicOn = false
                    }
                } else {
                    p?.enableMicrophone(true)
                    p?.isMicOn = true
                }
            }
            // The host always starts with video on, overriding the stored flag.
            if (p?.role == SudiRoomRole.HOST) {
                p?.isVideoOn = true
            }
            p?.startPublish()
            p?.apply {
                val videoOn = isVideoOn
                // camera and video are only switched here while the video is off
                if (!isVideoOn) {
                    // Inside this branch videoOn is false, so both calls turn the camera and video
                    // off.
                    enableCamera(videoOn)
                    switchVideo(videoOn)
                }
            }
            p?.apply {
                val micOn = isMicOn
                if (!isMicOn) {
                    switchMicStatus(micOn)
                }
                // The microphone is set to the final flag whether or not the status switch above
                // ran.
                enableMicrophone(micOn)
            }
        } else {
            p?.enableMicrophone(false)

            ErrorHandler.showToast("您已自动静音，发言请举手")

            p?.run {
                setCanvas(null)
                loadParticipantStreams(object : a {
                    override fun run() {
                        val p1 = activity.presenter as MeetingRoomModePresenter?
                        p1?.updateItemViews()
                        activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
                            .setIsHost(p1?.role == SudiRoomRole.HOST)
                        // The label text and role views are updated in a coroutine on the main
                        // dispatcher.
                        MainScope().launch {
                            val tvManager = activity.findViewById<TextView>(R.id.tvManager)
                            val p2 = activity.presenter as MeetingRoomModePresenter?
                            tvManager.text = if (p2?.role == SudiRoomRole.HOST) {
                                activity.resources.getString(R.string.str_zhuchi)
                            } else {
                                activity.resources.getString(R.string.str_meet_host_title)
                            }
                            activity.updateRoleViews()
                        }
                    }
                })
            }
        }
        // Reached on both paths once the calls above return.
        MeetingRoomModeActivity.onInitComplete(activity)
    }
}
