/*
 * Switches the local user in and out of voice mode. Entering it records whether video was on,
 * turns the camera and video off, dims the video and share buttons and shows the voice panel.
 * Leaving it restores the buttons and turns the camera back on only if video was on before. Both
 * paths then update the presenter's flag, notify the meeting protocol, pause or resume pulled
 * streams and inform the test layout.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import app.meeting.MeetingProtocol
import app.common.ToastUtil
import app.meeting.popup.ManagePopup

class MorePopVoiceModeListener(private val activity: MeetingAsParticipantActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // The flag is stored first because the branches and the protocol call below read it from
        // the activity.
        activity.isVoiceMode = isChecked
        if (activity.isVoiceMode) {
            val videoEnabled = activity.presenter?.videoEnabled
                ?: throw NullPointerException()
            // isFocused keeps the video state from before voice mode; the exit branch reads it to
            // decide whether to reopen the camera.
            activity.isFocused = videoEnabled
            activity.presenter?.let {
                activity.presenter?.enableCamera(false)
                activity.presenter?.switchVideo(false)
            }
            activity.findViewById<LinearLayout>(R.id.layoutVideo)?.alpha = 0.2f
            activity.findViewById<LinearLayout>(R.id.layoutShare)?.alpha = 0.2f
            val popup = activity.managerPopup
            // The cast fails with ClassCastException if managerPopup is not a ManagePopup; while
            // it reports sharing, the camera state is cleared too.
            if (popup != null && (popup as ManagePopup).sharing) {
                activity.setCameraState(false)
            }
            activity.findViewById<ImageView>(R.id.switch_camera)?.visibility = View.GONE
            activity.findViewById<FrameLayout>(R.id.meeting_voice)?.visibility = View.VISIBLE
            MeetingAsParticipantActivity.setVoiceModeParticipants(activity)
        } else {
            activity.findViewById<LinearLayout>(R.id.layoutVideo)?.alpha = 1.0f
            activity.findViewById<LinearLayout>(R.id.layoutShare)?.alpha = 1.0f
            if (activity.isFocused) {
                ToastUtil.showToast(activity, "摄像头已开启")
                activity.presenter?.enableCamera(true)
                activity.presenter?.switchVideo(true)
            }
            activity.findViewById<ImageView>(R.id.switch_camera)?.visibility = View.VISIBLE
            // Without a headset, local publishing restarts and the voice panel hides; with one,
            // the panel stays visible.
            if (!activity.isHeadset) {
                activity.presenter?.setLocalPublishing(true)
                activity.findViewById<FrameLayout>(R.id.meeting_voice)?.visibility = View.GONE
            }
            activity.findViewById<ConstraintLayout>(R.id.constraint_voice_mode)?.visibility = View.GONE
        }
        activity.presenter?.let { presenter ->
            presenter.voiceModeEnabled = activity.isVoiceMode
            // The protocol gets 1 for on and 0 for off; a return of 0 is logged as success.
            val volume = MeetingProtocol.getInstance().switchVoiceMode(if (activity.isVoiceMode) 1 else 0)
            val result = if (volume == 0)
                "成功"
            else
                " 失败 " + volume
            val tag = presenter.tag
            AppLogger.getInstance().log(
                tag + "  打开或关闭语音模式  " + result,
                AppLogger.LogLevel.DEBUG
            )
            presenter.pulledStreams?.let {
                // Entering voice mode passes 0 as the first argument and leaving passes 1,
                // together with the pulled streams.
                presenter.pauseOrResumePullStream(
                    if (!presenter.voiceModeEnabled) 1 else 0, it, 1)
            }
        }
        val testLayout = activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
        testLayout?.setIsMyOpenAudioMode(activity.isVoiceMode)
    }
}
