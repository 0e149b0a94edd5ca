/*
 * Sets mirroring on the presenter's camera and share texture views: with the front camera both
 * follow the stored my_video_mirror flag, which defaults to true, and otherwise both are
 * unmirrored.
 */
package com.ralterio.meeting.meeting.room.meet

import app.common.KeyValueStore
import app.rtc.RtcEngine
import com.ralterio.meeting.base.util.AppLogger

/**
 * 根据当前是否为前置摄像头刷新视频画面的镜像。
 */
class MirrorRefreshAction(private val activity: MeetingActivity) : () -> Unit {
    override fun invoke() {
        val isFrontCamera = RtcEngine.MeetingDataRepository.isFrontCamera()
        AppLogger.getInstance().log("isFrontCamera :$isFrontCamera", AppLogger.LogLevel.DEBUG)
        // The camera check is logged before this, so it is logged even when the presenter is not a
        // MeetPresenter and nothing else happens.
        val presenter = activity.presenter as? MeetPresenter ?: return

        if (isFrontCamera) {
            val mirror = KeyValueStore.instance.getBoolean("my_video_mirror", true)
            presenter.cameraVideoView?.videoTextureView?.setMirror(mirror)
            presenter.shareVideoView?.videoTextureView?.setMirror(mirror)
        } else {
            presenter.cameraVideoView?.videoTextureView?.setMirror(false)
            presenter.shareVideoView?.videoTextureView?.setMirror(false)
        }
    }
}
