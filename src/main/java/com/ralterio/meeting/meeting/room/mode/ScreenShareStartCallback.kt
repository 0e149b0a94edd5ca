/*
 * Handles the screen-sharing service having started. It sets a 540p video config for the share
 * stream and starts publishing the screencast with the stored intent. A PublishScreencastTask
 * bound to this callback is passed along with it. It then sends the meeting task to the background
 * and logs the start with the activity's class name.
 */
package com.ralterio.meeting.meeting.room.mode

import android.content.Intent
import app.rtc.RtcEngine
import app.alvovik.model.VideoConfig
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiStreamType

class ScreenShareStartCallback(
    val activity: MeetingAsParticipantActivity,
    private val intent: Intent?
) : SDScreenSharingService.SharingStartCallback {
    override fun onStarted() {
        val videoConfig = VideoConfig(SudiResolution.RES_540P_R)
        videoConfig.highBitrate = (2048 * 1024)
        videoConfig.midBitrate = (2048 * 1024)
        videoConfig.highBitrate = (4096 * 1024)
        // The config is set before publishing starts, so the share stream is published with these
        // settings.
        RtcEngine.getInstance().setVideoConfig(
            videoConfig,
            SudiStreamType.SHARE
        )
        RtcEngine.getInstance()
            .startPublishScreencast(null, intent, PublishScreencastTask(this))
        activity.moveTaskToBack(true)
        AppLogger.getInstance()
            .log(
                " " + activity.className
                        + "  startPublishScreencast 开始推共享流",
                AppLogger.LogLevel.DEBUG
            )
    }
}
