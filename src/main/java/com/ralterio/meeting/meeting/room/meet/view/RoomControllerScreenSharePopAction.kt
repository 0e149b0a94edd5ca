/*
 * Gates the screen-share toggle: turning sharing off goes straight to operateScreenShareBlock,
 * while turning it on first looks for a SHARE stream in the room.
 */
package com.ralterio.meeting.meeting.room.meet.view

import app.common.ToastUtil
import app.rtc.RtcEngine
import com.alvovik.rtcengine.constants.SudiStreamType

internal class RoomControllerScreenSharePopAction(
    private val controller: RoomController,
) : (Boolean) -> Unit {
    override fun invoke(isChange: Boolean) {
        if (!isChange) {
            controller.operateScreenShareBlock?.invoke(isChange)
            return
        }
        val me = controller.getMyInfoBlock?.invoke()
        var isShare = false
        val shareStream = RtcEngine.getInstance()
            .getStreams(controller.roomId)?.firstOrNull { it?.streamType == SudiStreamType.SHARE }
        if (shareStream != null) {
            // If the share stream belongs to the local user, or there is none, the request goes
            // through; another user's share shows a toast and resets the media controller's share
            // state instead.
            if (shareStream.account != me?.account) {
                ToastUtil.showToast(controller.context, "${shareStream.username}正在共享")
                isShare = true
            }
        }
        if (isShare) {
            controller.mediaController?.resetShareState()
        } else {
            controller.operateScreenShareBlock?.invoke(isChange)
        }
    }
}
