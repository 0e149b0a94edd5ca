/*
 * Reacts to revoked screen-recording permission by clearing the camera state, showing the error,
 * then a toast and a debug log saying sharing stopped.
 */
package com.ralterio.meeting.meeting.room.mode

import com.ralterio.meeting.base.util.AppLogger

class ScreenShareRevokedHandler(private val activity: MeetingAsParticipantActivity) {
    fun onScreenShareRevoked() {
        activity.setCameraState(false)
        activity.showError()
        activity.showToastMessage("录屏权限被回收,已停止共享")
        AppLogger.getInstance().log(
            activity.className + "  录屏权限被回收,已停止共享",
            AppLogger.LogLevel.DEBUG
        )
    }
}
