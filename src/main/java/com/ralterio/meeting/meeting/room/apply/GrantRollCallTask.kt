/*
 * invoke turns on roll-call status for the account; any nonzero result code is shown as a toast
 * resource.
 */
package com.ralterio.meeting.meeting.room.apply

import app.common.ToastUtil
import app.meeting.MeetingProtocol

class GrantRollCallTask( val account: String) {
    public  fun invoke() {
        val reultCode = MeetingProtocol.getInstance().setRollCallStatus(account, true, 1)
        if (reultCode != 0) {
            ToastUtil.showToastRes(reultCode)
        }
    }
}
