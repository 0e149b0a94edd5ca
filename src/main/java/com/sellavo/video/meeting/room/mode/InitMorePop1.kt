/*
 * Callback that raises this user's hand when given true and cancels it when given false. A return
 * code of 0 is logged as success and any other code as failure together with its value. Both
 * branches do nothing while activity.presenter is null.
 */
package com.sellavo.video.meeting.room.mode

import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.sellavo.video.base.util.AppLogger
import app.meeting.MeetingProtocol

class InitMorePop1(private val activity: MeetingAsParticipantActivity) : (Boolean) -> Unit {
    override fun invoke(isClick: Boolean) {
        if (isClick) {
            val p = activity.presenter
            p?.let {
                // The SDK client and its protocol must be set up before raising a hand
                if (MeetingProtocol.getInstance() == null) {
                    // Either missing singleton aborts with NullPointerException before the native
                    // raiseHand call is made.
                    throw NullPointerException()
                }
                if (MeetingProtocol.netProtocol == null) {
                    throw NullPointerException()
                }
                val result = JNISudiNetProtocol.raiseHand()
                AppLogger.getInstance().log(
                    "${it.tag}  举手发言 ${if (result != 0) " 失败 $result" else "成功"}",
                    AppLogger.LogLevel.DEBUG
                )
            }
        } else {
            // The cancel request names only this activity's own account.
            val account = arrayOf(activity.account)
            val p = activity.presenter
            p?.let {
                val r = MeetingProtocol.getInstance().cancelRaiseHand(account)
                AppLogger.getInstance().log(
                    "${it.tag}  取消举手发言 ${if (r != 0) " 失败 $r" else "成功"}",
                    AppLogger.LogLevel.DEBUG
                )
            }
        }
    }
}
