/*
 * Wires the new popup's three actions to the activity and then shows it. The address-book action
 * calls checkInvite inside a GlobalScope coroutine. The copy-info and SMS actions both go through
 * shareInviteInfo and differ only in the prompt string resource they pass.
 */
package com.ralterio.meeting.meeting.room.mode

import kotlinx.coroutines.launch

import app.meeting.popup.InvitePopup
import com.ralterio.meeting.meeting.R
import kotlinx.coroutines.GlobalScope

/**
 * Builds a fresh InvitePopup on each call, replacing the activity's previous currentInvitePopup.
 */
internal class InvitePopupSetup(private val activity: MeetingRoomModeActivity) : () -> Unit {
    override fun invoke() {
        activity.currentInvitePopup = InvitePopup(activity)
        activity.currentInvitePopup?.createPopup()
        activity.currentInvitePopup?.addressBookAction = { GlobalScope.launch {
            activity.checkInvite()
        } }
        activity.currentInvitePopup?.copyInfoAction = { MeetingRoomModeActivity.shareInviteInfo(activity, activity.getString(R.string.meeting_str_copy_sucess_prompt)) }
        activity.currentInvitePopup?.smsAction = { MeetingRoomModeActivity.shareInviteInfo(activity, activity.getString(R.string.meeting_str_quick_send_sms_prompt)) }
        // The popup is shown only when contentView2 is non-null. Otherwise the new popup stays
        // stored on the activity but is never displayed.
        val rootView = activity.currentInvitePopup?.contentView2
        if (rootView != null) {
            // The popup is anchored to its own content view with zero x and y offsets.
            activity.currentInvitePopup?.showAtBottomLeft(rootView, 0, 0)
        }
    }
}
