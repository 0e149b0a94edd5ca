/*
 * Runs once the screen-sharing service reports that sharing has started. It sets the video
 * settings for the share stream, starts publishing the screencast with the stored intent, and
 * sends the activity's task to the background. The lambda given to startPublishScreencast shows an
 * error and a toast on the main thread unless the activity is paused. After that it always clears
 * isPaused.
 */
package com.ralterio.meeting.meeting.room.mode

import android.content.Intent
import app.rtc.RtcEngine
import app.alvovik.model.VideoConfig
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiStreamType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class HostScreenShareStartCallback(
    private val activity: MeetingRoomModeActivity,
    private val intent: Intent?,
) : SDScreenSharingService.SharingStartCallback {
    override fun onStarted() {
        val config = VideoConfig(SudiResolution.RES_540P_R)
        config.highBitrate = 2 * 1024 * 1024
        config.midBitrate = 2 * 1024 * 1024
        config.highBitrate = 4 * 1024 * 1024
        // The config applies to the SHARE stream type only, not to the camera stream.
        RtcEngine.getInstance().setVideoConfig(config, SudiStreamType.SHARE)
        RtcEngine.getInstance().startPublishScreencast(
            null, intent
        ) {
            if (!activity.isPaused) {
                // MainScope dispatches on the main thread, so these UI calls run there whatever
                // thread invokes the lambda.
                MainScope().launch {
                    activity.setCameraState(false)
                    activity.showError()
                    activity.showToastMessage("录屏权限被回收,已停止共享")
                    AppLogger.getInstance().log(
                        "${activity.className}  录屏权限被回收,已停止共享",
                        AppLogger.LogLevel.DEBUG
                    )
                }
            }
            activity.isPaused = false
        }
        // Passing true moves the task back even when this activity is not the task root.
        activity.moveTaskToBack(true)
    }
}
