/*
 * Enters or leaves voice mode depending on isMuted. Entering stores whether video was on, turns
 * off the camera and video, dims the video and share controls, shows the voice overlay and
 * refreshes the layout. Leaving restores those controls, turns the camera back on only if it was
 * on before, and hides the voice-mode panel. Both paths then set the presenter's voice-mode flag,
 * report the switch to MeetingProtocol, pause or resume the pulled streams, and notify the pager
 * layout.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ToastUtil
import app.meeting.MeetingProtocol
import app.meeting.popup.ManagePopup
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout

internal class VoiceModeToggleCallback(private val activity: MeetingRoomModeActivity) : (Boolean) -> Unit {
    override fun invoke(isMuted: Boolean) {
        activity.isLocalMuted = isMuted
        if (isMuted) {
            // 记住摄像头状态，然后自动关闭
            activity.wasVideoEnabled = activity.presenter?.videoEnabled!!
            with(activity.presenter) {
                this?.enableCamera(false)
                this?.switchVideo(false)
            }
            activity.findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
            // The video and share controls drop to 0.2 alpha in voice mode and return to 1 when it
            // ends.
            activity.findViewById<LinearLayout>(R.id.layoutVideo).alpha = 0.2F
            activity.findViewById<LinearLayout>(R.id.layoutShare).alpha = 0.2F
            // The camera state is reset only when a manage popup exists and reports that it is
            // sharing.
            if (activity.managerPopup != null) {
                if ((activity.managerPopup as ManagePopup).sharing) {
                    activity.setCameraState(false)
                }
            }
            activity.findViewById<ImageView>(R.id.switch_camera).visibility = View.GONE
            activity.findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
            MeetingRoomModeActivity.refreshMeetingLayout(activity)
        } else {
            activity.findViewById<LinearLayout>(R.id.layoutVideo).alpha = 1F
            activity.findViewById<LinearLayout>(R.id.layoutShare).alpha = 1F
            // 如果取消静音前视频是开启的，则重新打开
            if (activity.wasVideoEnabled) {
                ToastUtil.showToast(activity, "摄像头已开启")
                with(activity.presenter) {
                    this?.enableCamera(true)
                    this?.switchVideo(true)
                }
            }
            activity.findViewById<ImageView>(R.id.switch_camera).visibility = View.VISIBLE
            // When audioRouteOn is false, the speaker is enabled and the voice overlay is hidden.
            // When it is true, the overlay keeps its current visibility.
            if(!activity.audioRouteOn) {
                activity.presenter?.setSpeakerEnabled(true)

                activity.findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
            }
            activity.findViewById<ConstraintLayout>(R.id.constraint_voice_mode).visibility = View.GONE
        }
        // On the unmute path a null presenter skips this block. On the mute path a null presenter
        // has already thrown at the wasVideoEnabled read.
        activity.presenter?.let { p ->
            p.isVoiceMode = isMuted
            // The protocol receives 1 for on and 0 for off. A return code of 0 is logged as
            // success, and any other code is logged as failure with its value.
            val code = MeetingProtocol.getInstance().switchVoiceMode(if (isMuted) 1 else 0)
            AppLogger.getInstance().log(
                "${p.logTag}  打开或关闭语音模式  ${if (code == 0) "成功" else " 失败 $code"}",
                AppLogger.LogLevel.DEBUG
            )
            p.pulledStreams.let {
                // Example: isMuted true sets isVoiceMode true, so 0 is passed for all pulled
                // streams; otherwise 1 is passed. The third argument is always 1.
                p.pauseOrResumePullStream(
                    if (p.isVoiceMode) 0 else 1,
                    it, 1
                )
            }
        }
        // The ?. skips this call when no test_layout view is found in the activity.
        this.activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.setIsMyOpenAudioMode(isMuted)
    }
}
