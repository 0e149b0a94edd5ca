/*
 * Approves a room apply request on click. For messages of type 0 it launches a GlobalScope
 * coroutine that sends the applicant's account to approveApply and passes any non-zero result to
 * ErrorHandler. Clicks on messages of any other type do nothing.
 */
package com.sellavo.video.meeting.room.apply

import android.view.View
import app.meeting.MeetingProtocol
import app.client.core.base.util.ErrorHandler
import com.sellavo.video.base.eventmsg.room.webrtc.RoomApplyMessgae
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShowSureDialogListener(private val message: RoomApplyMessgae) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (message.getMessageType() == 0) {
            GlobalScope.launch {
                val accounts = arrayOfNulls<String>(1)
                for (i in accounts.indices) {
                    accounts[i] = ""
                }
                accounts[0] = message.getAccout()
                val ret = MeetingProtocol.getInstance().approveApply(accounts)
                // A non-zero result is an error code.
                if (ret != 0) {
                    ErrorHandler.handle(ret)
                }
            }
        }
    }
}
