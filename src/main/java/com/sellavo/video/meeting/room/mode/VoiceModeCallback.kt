/*
 * Switches the meeting screen into or out of voice mode, chosen by the boolean passed in, which is
 * also stored as activity.isHost. Entering records whether video was on, turns the camera off,
 * shows the voice overlay, dims the video and share buttons and hides the camera switch. Leaving
 * restores those buttons and re-enables the camera only if video was on before. Both paths then
 * store the flag on the presenter, send 1 or 0 to the native protocol, log the code, update the
 * pager layout and show the voice layer.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.meeting.MeetingProtocol
import app.core.base.common.util.ErrorHandler
import app.core.base.ui.popup.ShareMenuPopup
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout

internal class VoiceModeCallback(
    private val activity: MeetingRoomModeActivity
) : (Boolean) -> Unit {
    override fun invoke(isHost: Boolean) {
        activity.isHost = isHost
        if (isHost) {
            //真正打开语音模式  // 关闭摄像头
            activity.apply {
                // isVoiceOnly keeps the video state from before entering, so leaving knows whether
                // to reopen the camera; a null presenter throws here.
                isVoiceOnly = (activity.presenter as MeetingRoomModePresenter?)?.isVideoOn
                    ?: throw NullPointerException()
                (activity.presenter as MeetingRoomModePresenter?)?.enableCamera(false)
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutVideo).alpha = 0.2f
                findViewById<LinearLayout>(R.id.layoutShare).alpha = 0.2f
                shareMenuPopup?.run {
                    // An open share menu is closed on entering.
                    if ((this as ShareMenuPopup).isShowing) {
                        activity.setPopupVisible(false)
                    }
                }
                findViewById<ImageView>(R.id.switch_camera).visibility = View.GONE

                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
            }
        } else {
            //退出语音模式 更新UI
            activity.apply {
                findViewById<LinearLayout>(R.id.layoutVideo).alpha = 1f
                findViewById<LinearLayout>(R.id.layoutShare).alpha = 1f
            }
            if (activity.isVoiceOnly) {
                ErrorHandler.showContextToast(activity, "摄像头已开启")
                (activity.presenter as MeetingRoomModePresenter?)?.enableCamera(true)
            }

            activity.findViewById<ImageView>(R.id.switch_camera).visibility = View.VISIBLE

            // With a headset connected, the voice overlay stays visible and autoplay is left
            // unchanged.
            if (!activity.headsetConnected) {
                (activity.presenter as MeetingRoomModePresenter?)?.setAutoPlay(true)
                activity.findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
            }
        }
        (activity.presenter as MeetingRoomModePresenter?)?.run {
            isInitialized = isHost
            // the shared SDK client is fetched before calling the native protocol
            MeetingProtocol.getInstance()
            // The native call gets 1 to enter and 0 to leave; code 0 is logged as success.
            val code = JNISudiNetProtocol.switchVoiceMode(if (isHost) 1 else 0)
            AppLogger.getInstance()
                .log(
                    "$logTag" + "  打开或关闭语音模式  ${if (code == 0) "成功" else " 失败 $code"}",
                    AppLogger.LogLevel.DEBUG
                )
        }

        activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.setIsMyOpenAudioMode(isHost)

        activity.showVoiceLayer()

    }
}
