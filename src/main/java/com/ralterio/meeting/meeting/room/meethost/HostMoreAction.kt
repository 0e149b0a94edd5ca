/*
 * Opens a member-actions popup from a host list row's more button, and only when the adapter
 * reports that the local user is host. The popup gets the participant's share state and the
 * adapter's mode. Its actions go to a ParticipantActionListener for that participant, and its
 * dismissal to a MeetingDismissListener for the adapter.
 */
package com.ralterio.meeting.meeting.room.meethost

import android.view.Gravity
import android.view.View
import app.meet.host.events.MeetingDismissListener
import app.meet.host.events.HostAdapter
import app.meet.host.events.MemberPopup
import app.meet.host.events.ParticipantActionListener
import com.ralterio.meeting.meeting.room.meet.MeetingActivity
import com.alvovik.rtcengine.entity.SudiParticipant

class HostMoreAction(
    val adapter: HostAdapter,
    val holder: HostAdapter.HostViewHolder,
    val participant: SudiParticipant
) : Function1<View?, Unit> {
    override fun invoke(v: View?) {
        // A row without a more button has no anchor, so the click does nothing.
        val anchor = holder.moreButton ?: return
        val user = participant
        if (adapter.isHost) {
            val popup = MemberPopup(
                adapter.context,
                user,
                shareEnabled = user.shareStatus,
                transferHidden = !adapter.isHost,
                joinState = adapter.mode,
                popupListener = ParticipantActionListener(
                    owner = adapter,
                    participant = user
                )
            )
            popup.showAtAnchor(
                anchor,
                Gravity.TOP or Gravity.START,
                0
            )
            popup.setOnDismissListener(
                MeetingDismissListener(adapter)
            )
            // The background is dimmed only for a MeetingActivity context, after the popup is
            // shown.
            if ( adapter.context is MeetingActivity) {
                adapter.context.setBackgroundDimmed(true)
            }
        }

    }
}
