/*
 * Handles a tap on a participant's avatar in the host's hand-up list. If the participant is
 * already speaking, a confirm dialog appears, and confirming it ends their speaking through the
 * presenter. Anyone else gets a popup anchored at the avatar with hand-down and speak callbacks.
 * While that popup is open, a MeetingActivity background is dimmed, and the popup's dismiss
 * listener clears the dim.
 */
package com.ralterio.meeting.meeting.room.meethost

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import app.common.DialogHelper
import app.meet.host.events.HostHandUpPopup
import app.meet.host.events.HandUpAdapter
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meet.MeetingActivity
import com.alvovik.rtcengine.entity.SudiParticipant

class HandUpClickListener(
    val holder: HandUpAdapter,
    val participant: SudiParticipant,
    private val avatarImageView: ImageView
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (participant.speakStatus) {
            // Each string lookup needs holder.context to be non-null, because the !! throws
            // otherwise.
            val msg =
                holder.context?.resources!!.getString(R.string.meeting_str_sure_end_speak)
            val cancel = holder.context?.resources!!.getString(R.string.str_cancel)
            val sure = holder.context?.resources!!.getString(R.string.str_sure)
            DialogHelper.showConfirmDialog(
                holder.context,
                msg,
                cancel,
                null,
                sure,
                View.OnClickListener {
                    // Confirming calls switchRollCall with false, the opposite of the popup's
                    // speak option; with no presenter the confirm does nothing.
                    holder.presenter?.switchRollCall(participant.account, false)
                },
                false,
                null
            )
        } else {
            val popup = HostHandUpPopup(holder.context, participant)
            popup.handDownCallback = fun() {
                // The return leaves only this callback, so hand-down is silently skipped when no
                // presenter is attached.
                val presenter = holder.presenter ?: return
                val account = participant.account
                presenter.putDownHand(account)
            }
            popup.speakCallback = fun() {
                holder.presenter?.switchRollCall(participant.account, true)
            }
            popup.showAtAnchor(
                avatarImageView,
                Gravity.TOP or Gravity.START,
                0
            )
            popup.setOnDismissListener {
               if ( holder.context is MeetingActivity) {
                   holder.context.setBackgroundDimmed(false)
               }
            }
            // Both the dim and its undo check for MeetingActivity, so a dim is only applied where
            // the dismiss listener can clear it.
            if ( holder.context is MeetingActivity) {
                holder.context.setBackgroundDimmed(true)
            }
        }
    }

}
