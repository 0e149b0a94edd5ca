/*
 * Shows the people still being called for a meeting room, one row per entry in the shared data
 * list, and decides each row's state from how long ago that person was called. Binding reads a
 * member by position, then hands the member, holder and position to the hang-up and re-invite
 * click listeners. Each row is either "connecting", with a hang-up button, or timed out after 60
 * seconds, with re-invite and remove buttons. The row's layout constraints switch with that state.
 */
package app.meet.host.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meethost.HangupClickListener
import com.ralterio.meeting.meeting.room.meethost.ReInviteClickListener
import kotlin.jvm.internal.Ref
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Adapter that backs the pending invite-call list
 * people are being called but have not yet joined.
 * Allows resending invitations and removing unanswered invites.
 */
class InviteCallAdapter(
    val context: Context,
    var data: CopyOnWriteArrayList<SudiOrgMemberInfo>,
    var roomId: String
) : RecyclerView.Adapter<InviteCallAdapter.InviteViewHolder>() {
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        // The member is held in a Ref.ObjectRef so that this method and both click listeners share
        // one reference to it.
        val member = Ref.ObjectRef<SudiOrgMemberInfo?>()
        member.element = data[position]
        holder.nameView?.text = member.element?.name
        AvatarLoader.load(
            context, holder.avatarView, member.element?.name,
            member.element!!.accountType
        )
        holder.actionView?.setOnClickListener(HangupClickListener(this, member, holder, position))

        val params = holder.nameView?.layoutParams as ConstraintLayout.LayoutParams
        // Example: callTimes 70 000 ms ago gives 70 000 >= 60000, so the row shows the timeout
        // state. The check runs only when the row is bound, so a row stays "connecting" past 60 s
        // until it is bound again.
        if (System.currentTimeMillis() - member.element!!.callTimes >= 60000) {
            // Visibility, text and colour are set in both branches because a recycled holder keeps
            // whatever the previous row left.
            holder.reInviteView?.visibility = View.VISIBLE
            holder.statusView?.text = context.getString(R.string.meeting_str_call_timeout)
            val color_FF0121 = context?.resources?.getColor(R.color.color_FF0121)
            if (color_FF0121 != null) {
                holder.statusView?.setTextColor(color_FF0121)
            }
            holder.reInviteView?.setOnClickListener(ReInviteClickListener(this, member, position))
            holder.actionView?.text = context.getString(R.string.meeting_str_remove)
            // This moves the name's end constraint so it stops before the re-invite button, which
            // is now visible.
            params.endToStart = R.id.tv_re_invite
        } else {
            holder.statusView?.text = context.getString(R.string.connecting)
            val color_3B5BEA = context?.resources?.getColor(R.color.color_3B5BEA)
            if (color_3B5BEA != null) {
                holder.statusView?.setTextColor(color_3B5BEA)
            }
            holder.reInviteView?.visibility = View.GONE
            holder.actionView?.text = context.getString(R.string.meeting_str_hang_up)
            // With re-invite gone, the name instead ends at the hang-up button.
            params.endToStart = R.id.tv_hang_up
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_meeting_invite_call_list, parent, false)

        return InviteViewHolder(v)
    }

    /**
     * Each view is looked up once per holder and reused on every later bind.
     */
    inner class InviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = itemView.findViewById(R.id.tv_user_name)
        var statusView: TextView? = itemView.findViewById(R.id.tv_calling)
        var actionView: TextView? = itemView.findViewById(R.id.tv_hang_up)
        var reInviteView: TextView? = itemView.findViewById(R.id.tv_re_invite)
        var avatarView: CircleTextImageView? = itemView.findViewById(R.id.iv_avatar)
    }
}
