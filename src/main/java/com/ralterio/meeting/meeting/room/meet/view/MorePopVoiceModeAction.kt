/*
 * Switches voice-only mode on or off. Entering turns the camera and local video off, dims the
 * video and share buttons, stops an active screen share, hides camera switching and shows the
 * voice indicator. Leaving restores the buttons and reopens video only if it was on when voice
 * mode began. Every call ends by reporting audioMode through voiceModeListBlock.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import app.common.ToastUtil
import com.ralterio.meeting.meeting.R

/**
 * "Toggle voice-only mode" action for the more popup.
 */
internal class MorePopVoiceModeAction(
    private val controller: RoomController,
) : (Boolean) -> Unit {

    override fun invoke(isVoiceMode: Boolean) {
        controller.audioMode = isVoiceMode
        if (isVoiceMode) {
            // This is read before the camera is turned off, so it records the state on entry. For
            // example, video on gives true, and leaving later reopens the camera.
            controller.voiceModeActive = controller.video
            controller.enableCamera(false)
            controller.switchVideo(false)

            val layoutVideo = controller.findViewById<LinearLayout>(R.id.layoutVideo)
            // An alpha of 0.2 dims the buttons without hiding them.
            layoutVideo.alpha = 0.2f
            val layoutShare = controller.findViewById<LinearLayout>(R.id.layoutShare)
            layoutShare.alpha = 0.2f
            val mediaController = controller.mediaController
            if (mediaController != null && mediaController.sharing) {
                controller.operateScreenShareBlock?.invoke(false)
            }

            val switchCamera = controller.findViewById<ImageButton>(R.id.switch_camera)
            switchCamera.visibility = View.GONE

            val meetingVoice = controller.findViewById<FrameLayout>(R.id.meeting_voice)
            meetingVoice.visibility = View.VISIBLE
        } else {
            val layoutVideo = controller.findViewById<LinearLayout>(R.id.layoutVideo)
            layoutVideo.alpha = 1.0f
            val layoutShare = controller.findViewById<LinearLayout>(R.id.layoutShare)
            layoutShare.alpha = 1.0f

            // voiceModeActive is not reset here, so it keeps the value saved on the last entry.
            if (controller.voiceModeActive) {
                ToastUtil.showToast(controller.context, "摄像头已开启")
                controller.enableCamera(true)
                controller.switchVideo(true)
            }

            val switchCamera = controller.findViewById<ImageButton>(R.id.switch_camera)
            switchCamera.visibility = View.VISIBLE

            val getIsPlugEarPhone = controller.getIsPlugEarPhone
            // Loudspeaker mode is forced and the voice indicator hidden only when the earphone
            // check exists and returns false. If the block is null or an earphone is present,
            // meeting_voice stays visible.
            if (getIsPlugEarPhone != null && !getIsPlugEarPhone.invoke()) {
                controller.applySpeakerMode(true)
                val meetingVoice = controller.findViewById<FrameLayout>(R.id.meeting_voice)
                meetingVoice.visibility = View.GONE
            }
        }
        controller.voiceModeListBlock?.invoke(controller.audioMode)
    }
}
