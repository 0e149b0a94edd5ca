/*
 * Click listener that casts its owner to RoomController and fires that controller's hangUpBlock:
 * mode 0 passes true, mode 1 passes false, and mode 2 logs the leave at INFO, marks the hang-up as
 * self-initiated, then passes true; any other mode does nothing.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.view.View

/**
 * 调用 hangUpBlock 的点击监听器, mode 决定传入的参数以及是否先记录离会日志.
 */
internal class ControlClickListener(
    private val mode: Int,
    private val owner: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The cast throws ClassCastException if owner is not a RoomController.
        val ctl = owner as com.ralterio.meeting.meeting.room.meet.view.RoomController
        when (mode) {
            0 -> ctl.hangUpBlock?.invoke(true)
            1 -> ctl.hangUpBlock?.invoke(false)
            2 -> {
                com.ralterio.meeting.base.util.AppLogger.getInstance().log(
                    "${ctl.logTag} leaveRoom hang_up leaveRoomSuccess()",
                    com.ralterio.meeting.base.util.AppLogger.LogLevel.INFO,
                )
                // Set before the block runs, so the flag is already true while the hang-up
                // callback executes.
                ctl.setHangUpSelf(true)
                ctl.hangUpBlock?.invoke(true)
            }
        }
    }
}
