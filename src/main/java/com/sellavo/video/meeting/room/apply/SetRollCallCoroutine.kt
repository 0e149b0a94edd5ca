package com.sellavo.video.meeting.room.apply

import app.meeting.MeetingProtocol
import app.client.core.base.util.ErrorHandler

/**
 * There is no suspension point, so this runs on the caller's dispatcher.
 */
suspend fun setRollCallCoroutine(account: String){
    val ret = MeetingProtocol.getInstance().setRollCallStatus(account, true, 1)
    // A non-zero result is an error code.
    if (ret != 0) {
        ErrorHandler.handle(ret)
    }

}
