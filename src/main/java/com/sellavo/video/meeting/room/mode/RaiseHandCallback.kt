/*
 * Raises or lowers the local user's hand, depending on the flag it receives. Raising calls the
 * native protocol directly, and lowering goes through the shared MeetingProtocol client. Each
 * result code is logged under the presenter's log tag, with 0 reported as success. Nothing is sent
 * when the presenter is null.
 */
package com.sellavo.video.meeting.room.mode

import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.base.util.AppLogger

internal class RaiseHandCallback(
    private val activity: MeetingRoomModeActivity
) : (Boolean) -> Unit {

    override fun invoke(raiseHands: Boolean) {
        if (raiseHands) {
            val p = activity.presenter as MeetingRoomModePresenter?
            p?.run {
                // the shared SDK client is fetched before calling the native protocol
                MeetingProtocol.getInstance()
                // Any non-zero code is logged as a failure together with the code itself.
                val code = JNISudiNetProtocol.raiseHand()
                AppLogger.getInstance()
                    .log(
                        "$logTag"
                                + "  举手发言 ${if (code != 0) " 失败 $code" else "成功"}",
                        AppLogger.LogLevel.DEBUG
                    )
            }
        } else {
            // Lowering passes an array that holds just the activity's own account.
            val account = arrayOf(activity.selfAccount)
            val p = activity.presenter as MeetingRoomModePresenter?
            p?.run {
                val c = MeetingProtocol.getInstance()
                    .putDownHands(account)
                AppLogger.getInstance()
                    .log(
                        "$logTag" + "  取消举手发言 " + "${if (c != 0) " 失败 $c" else "成功"}",
                        AppLogger.LogLevel.DEBUG
                    )
            }
        }
    }
}
