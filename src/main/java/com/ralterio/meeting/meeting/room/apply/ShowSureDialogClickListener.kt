/*
 * Click handler for an apply list item that, for messages of type 0, puts down the applicant's
 * hand in a GlobalScope coroutine.
 */
package com.ralterio.meeting.meeting.room.apply

import android.view.View
import app.common.ToastUtil
import app.meeting.MeetingProtocol
import app.meeting.room.apply.click.ApplyListAdapter
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShowSureDialogClickListener(private val adapter : ApplyListAdapter,private val message : RoomApplyMessgae): View.OnClickListener{

     override fun onClick(v: View?) {
        // Messages of any other type are ignored by this click.
        if (message.messageType == 0) {
            GlobalScope.launch {
                val uids = Array(1) { "" }
                uids[0] = message.accout
                //申请人是当前发言人时不处理
                if (message.accout == adapter.label) {
                    return@launch
                }
                // putDownHand takes an array of accounts; here it holds only the applicant.
                val result = MeetingProtocol.getInstance().putDownHand(uids)
                // A nonzero result is treated as a string resource id for the toast.
                if (result != 0) {
                    ToastUtil.showToastRes(result)
                }
            }
        }
    }
}
