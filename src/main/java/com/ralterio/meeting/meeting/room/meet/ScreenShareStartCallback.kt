/*
 * Runs once the screen-sharing service reports it has started: picks a video config, begins
 * publishing the screencast, records a SHARE stream and sends the app to the background. The
 * callback given to the publish call reads and then clears the activity's isSharingStopped flag.
 * Code that stops sharing deliberately must set that flag to true before the callback runs, or the
 * user gets the revoked-permission toast.
 */
package com.ralterio.meeting.meeting.room.meet

import android.content.Intent
import app.common.ActivityUtil
import app.engine.RtcEngineImpl
import app.rtc.RtcEngine
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import com.alvovik.rtcengine.constants.SudiStreamType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.alvovik.rtcengine.entity.SudiStream

internal class ScreenShareStartCallback(
    private val meetingActivity: MeetingActivity,
    private val intent: Intent?
) : SDScreenSharingService.SharingStartCallback {

    override fun onStarted() {
        // Landscape selects config 0 and portrait selects 1.
        if (ActivityUtil.isLandscape(meetingActivity)) {
            meetingActivity.presenter?.changeVideoConfig(0)
        } else {
            meetingActivity.presenter?.changeVideoConfig(1)
        }
        RtcEngine.MeetingDataRepository.startPublishScreencast(null, intent, object: RtcEngineImpl.RoomTask {
            override fun execute() {
                // Unless sharing was stopped on purpose, the capture permission was taken away
                if (!meetingActivity.isSharingStopped) {
                    // MainScope dispatches to the main thread, so the UI calls are safe whichever
                    // thread runs execute.
                    MainScope().launch {
                        meetingActivity.ensureAudioState(false)
                        meetingActivity.ensureVideoState()
                        meetingActivity.showToastMessage("录屏权限被回收,已停止共享")
                        AppLogger.getInstance().log(meetingActivity.className + "  录屏权限被回收,已停止共享", AppLogger.LogLevel.DEBUG)
                    }
                }
                // Cleared in both cases, so the next stop is judged afresh.
                meetingActivity.isSharingStopped = false
            }
        })
        meetingActivity.presenter?.let {
            it.myParticipant.let { participant ->
                val sudiStream = SudiStream(participant, SudiStreamType.SHARE)
                // If streams is null, the share stream is silently not recorded.
                it.streams?.add(sudiStream)
            }
        }
        meetingActivity.moveTaskToBack(true)
    }
}
