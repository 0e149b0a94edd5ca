package com.ralterio.meeting.meeting.room.meet.view

import app.meeting.popup.InvitePopup
import com.ralterio.meeting.meeting.R

/**
 * "Create and show the invite popup" action for the more popup.
 */
internal class MorePopInitAction(
    private val controller: RoomController,
) : () -> Unit {

    override fun invoke() {
        // Every call builds a new InvitePopup and replaces any earlier one.
        controller.setInvitePopup(InvitePopup(controller.getContext()))
        controller.getInvitePopup()?.createPopup()
        controller.getInvitePopup()?.setAddressBookAction {
            controller.launchChooseMemberActivity()
        }
        controller.getInvitePopup()?.setCopyInfoAction {
            // Copy and SMS both call buildInviteInfo and differ only in the success message.
            val succeedMsg = controller.getContext().getResources().getString(R.string.meeting_str_copy_sucess_prompt)
            controller.buildInviteInfo(succeedMsg)
        }
        controller.getInvitePopup()?.setSmsAction {
            val succeedMsg = controller.getContext().getResources().getString(R.string.meeting_str_quick_send_sms_prompt)
            controller.buildInviteInfo(succeedMsg)
        }
        // Shown only when the popup has a content view; it is anchored to that same view at offset
        // 0,0.
        val contentView2 = controller.getInvitePopup()?.getContentView()
        if (contentView2 != null) {
            controller.getInvitePopup()?.showAtBottomLeft(contentView2, 0, 0)
        }
    }
}
