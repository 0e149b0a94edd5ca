/*
 * Creates a new InvitePopup on every run, stores it on the controller, wires its actions and shows
 * it. The address-book action opens member selection through ChooseMemberLauncher. The copy-info
 * and SMS actions both call RoomController.copyMeetingInfo and differ only in the success message
 * they pass.
 */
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
        // Overwrites any popup reference left from an earlier run.
        controller.invitePopup = InvitePopup(controller.context)
        controller.invitePopup?.createPopup()
        controller.invitePopup?.addressBookAction = {
            ChooseMemberLauncher(controller).run()
        }
        controller.invitePopup?.copyInfoAction = {
            val succeedMsg = controller.context.resources.getString(R.string.meeting_str_copy_sucess_prompt)
            RoomController.copyMeetingInfo(controller, succeedMsg)
        }
        controller.invitePopup?.smsAction = {
            val succeedMsg = controller.context.resources.getString(R.string.meeting_str_quick_send_sms_prompt)
            RoomController.copyMeetingInfo(controller, succeedMsg)
        }
        val contentView = controller.invitePopup?.contentView
        // If createPopup left contentView null, the popup is built but never shown.
        if (contentView != null) {
            controller.invitePopup?.showAtBottomLeft(contentView, 0, 0)
        }
    }
}
