/*
 * Toggle callback that raises the local participant's hand when checked and puts it down when
 * unchecked, through the meeting protocol singleton, logging the result under the presenter's tag.
 */
package com.ralterio.meeting.meeting.room.mode

import com.ralterio.meeting.base.util.AppLogger
import app.meeting.MeetingProtocol

class MorePopHandRaiseListener(private val activity: MeetingAsParticipantActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        if (isChecked) {
            val presenter = activity.presenter
            if (presenter != null) {
                // A result of 0 is logged as success; any other value is logged after a failure
                // marker.
                val result = MeetingProtocol.getInstance().raiseHand()
                AppLogger.getInstance().log(
                    presenter.tag + "  举手发言 " + if (result == 0)
                        "成功"
                    else
                        " 失败 " + result,
                    AppLogger.LogLevel.DEBUG
                )
            }
        } else {
            // Lowering targets only the activity's current stream id, and nothing is sent or
            // logged when no presenter exists.
            val ids = arrayOf(activity.currentStreamId)
            val presenter = activity.presenter
            if (presenter != null) {
                val result = MeetingProtocol.getInstance().putDownHand(ids)
                AppLogger.getInstance().log(
                    presenter.tag + "  取消举手发言 " + if (result == 0)
                        "成功"
                    else
                        " 失败 " + result,
                    AppLogger.LogLevel.DEBUG
                )
            }
        }
    }
}
