/*
 * Callback that enters voice mode when given true and leaves it when given false, keeping the
 * activity's buttons, camera, speaker and voice overlay in step. Entering stores the camera state
 * in pendingFlag and turns the camera off. Leaving turns the camera back on only if it had been
 * on, then shows a network state dialog and schedules the toolbar to hide. In both directions it
 * sets the presenter's pendingRefresh, tells the native protocol the new mode, reloads every
 * participant stream and refreshes the voice layout.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import shared.video.meeting.common.dialog.NetStateDialog
import app.meeting.MeetingProtocol
import shared.video.meeting.common.util.ToastUtil
import shared.video.meeting.room.popup.RoomManagerPopup
import shared.video.meeting.room.popup.task.HideToolbarTask
import shared.video.meeting.room.popup.task.ParticipantLoadCallback

class InitMorePop2(
    private val activity: MeetingAsParticipantActivity
) : (Boolean) -> Unit {

    override fun invoke(isClick: Boolean) {
        // Set first so that ClickDispatcher's camera and share clicks are refused from here on,
        // and accepted again after leaving.
        activity.voiceMode = isClick
        if (isClick) {
            // Remember the camera state so it can be restored when voice mode ends
            activity.pendingFlag = activity.presenter?.videoOn!!
            activity.presenter?.setCameraEnabled(false)
            val video = activity.findViewById<LinearLayout>(R.id.layoutVideo)
            // Alpha 0.2 only dims the video and share controls; their clicks still arrive and are
            // refused by the voiceMode check.
            video.alpha = 0.2f
            val share = activity.findViewById<LinearLayout>(R.id.layoutShare)
            share.alpha = 0.2f
            activity.roomManagerPop?.let {
                // Only a currently visible popup triggers toggleScreenShare(false); a cached but
                // hidden popup leaves sharing as it is.
                if ((it as RoomManagerPopup).isVisibleFlag) {
                    activity.toggleScreenShare(false)
                }
            }
            val switchBean = activity.findViewById<ImageView>(R.id.switch_camera)
            switchBean.visibility = View.GONE
            val frameLayout = activity.findViewById<FrameLayout>(R.id.meeting_voice)
            frameLayout.visibility = View.VISIBLE
        } else {
            val video = activity.findViewById<LinearLayout>(R.id.layoutVideo)
            video.alpha = 1.0f
            val share = activity.findViewById<LinearLayout>(R.id.layoutShare)
            share.alpha = 1.0f
            // pendingFlag is not cleared here, so it keeps the value stored on the last entry into
            // voice mode.
            if (activity.pendingFlag) {
                ToastUtil.showToast(activity, "摄像头已开启")
                activity.presenter?.setCameraEnabled(true)
            }
            val switchBean = activity.findViewById<ImageView>(R.id.switch_camera)
            switchBean.visibility = View.VISIBLE
            // In headset mode the speaker is left as it is and the voice overlay stays visible.
            if (!activity.headsetMode) {
                activity.presenter?.setSpeakerEnabled(true)
                val frameLayout = activity.findViewById<FrameLayout>(R.id.meeting_voice)
                frameLayout.visibility = View.GONE
            }
        }
        if (!isClick) {
            val n = activity.netStateDialog
            // The dialog is created on the first exit from voice mode and reused on later ones.
            if (n == null) {
                activity.netStateDialog =
                    NetStateDialog(activity, com.sellavo.video.base.R.style.AppLoadingDialogStyle)
            }
            activity.netStateDialog?.apply {
                animationDrawable?.start()
                show()
            }
            activity.setKeepScreenOn(true)
            // HideToolbarTask runs on toolbarHandler 2000 ms after leaving voice mode.
            activity.toolbarHandler.postDelayed(HideToolbarTask(activity), 2000)
        }
        val p = activity.presenter
        p?.apply {
            pendingRefresh = isClick
            if (MeetingProtocol.getInstance() == null) {
                throw NullPointerException()
            }
            if (MeetingProtocol.netProtocol == null) {
                throw NullPointerException()
            }
            // The native call receives 1 for entering and 0 for leaving; a nonzero result is only
            // logged, and participant streams are reloaded either way.
            val result = JNISudiNetProtocol.switchVoiceMode(if (isClick) 1 else 0)
            AppLogger.getInstance().log(
                "${tag}  打开或关闭语音模式  ${if (result != 0) " 失败 $result" else "成功"}",
                AppLogger.LogLevel.DEBUG
            )
            p.loadAllParticipantStreams(ParticipantLoadCallback(p))
        }
        (activity.findViewById<VideoPagerModeLayout>(R.id.test_layout))?.setIsMyOpenAudioMode(isClick)
        activity.updateVoiceLayout()
    }
}
