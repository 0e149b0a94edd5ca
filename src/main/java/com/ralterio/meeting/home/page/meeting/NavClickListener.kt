/*
 * Handles taps on the push-message screen's header. Mode 0 closes the activity. Mode 1 asks the
 * native layer whether unread pushed messages exist, marks them read through the presenter, and
 * shows a toast either way.
 */
package com.ralterio.meeting.home.page.meeting

import android.view.View

import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol

import com.ralterio.meeting.home.R

import java.util.ArrayList

class NavClickListener(private val mode: Int, private val activity: PushMsgActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Any mode other than 0 or 1 does nothing.
        when (mode) {
            0 -> activity.finish()
            1 -> {
                val presenter = activity.presenter
                if (presenter != null) {
                    val hasUnreadMsg = JNICommType()
                    // 0 means the query succeeded
                    if (JNISudiNetProtocol.checkIfExistUnreadPushedMsg(hasUnreadMsg) == 0 &&
                        hasUnreadMsg.boolVar
                    ) {
                        val allMsgRead = activity.getString(R.string.home_str_all_msg_has_read)
                        activity.showToastMessage(allMsgRead)
                        // The all-read toast is shown before marking, so it appears even if
                        // markMsgsRead returns false; the rows are only rebound when it returns
                        // true.
                        if (presenter.markMsgsRead(ArrayList<Long>())) {
                            presenter.view?.refreshMsgs()
                        }
                        return
                    }
                }
                // Reached when the presenter is null, the query fails or no unread message exists.
                val noUnreadMessage = activity.getString(R.string.home_str_no_msg_unread)
                activity.showToastMessage(noUnreadMessage)
            }
        }
    }
}
