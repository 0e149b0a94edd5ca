/*
 * Records a picked participant as the choose-member dialog's selection, then passes it to the
 * dialog's optional selection callback.
 */
package com.ralterio.meeting.meeting.chat.choose

import app.meeting.chat.choose.ChooseMemberDialogFragment
import com.alvovik.rtcengine.entity.SudiParticipant

class ChooseMemberSelectionHandler(private val fragment: ChooseMemberDialogFragment) : (SudiParticipant) -> Unit {

    override fun invoke(member: SudiParticipant) {
        fragment.selectedMember = member
        fragment.onMemberSelected?.invoke(member)
    }

}
