/*
 * Lists meeting participants as rows whose backing list is edited in place through the
 * ParticipantActionListener callbacks. onParticipantMove and onParticipantAction change
 * participants first and then notify by position, so only the affected rows redraw. Each bound row
 * shows the nickname and an avatar built from the nickname and terminal type.
 */
package app.meeting.participant2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.meldenia.netprotocol.JNIParticipantInfo
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import java.util.Collections

class MemberSortAdapter(val context: Context) :
    RecyclerView.Adapter<MemberSortAdapter.MemberSortViewHolder>(), ParticipantActionListener {

    var participants = mutableListOf<JNIParticipantInfo>()

    class MemberSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headPhoto = itemView.findViewById<CircleTextImageView>(R.id.head_photo)
        val nameText = itemView.findViewById<TextView>(R.id.name)
        val numberText = itemView.findViewById<TextView>(R.id.phone)
        val orderTab = itemView.findViewById<ImageView>(R.id.order_tab)
        val bottomLine = itemView.findViewById<View>(R.id.bottom_line)
    }

    override fun getItemCount(): Int {
        return participants.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberSortViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meet_member_sort, parent, false)
        return MemberSortViewHolder(view)
    }

    /**
     * Exchanges the two entries, e.g. positions 2 and 3, so both indices must be valid for
     * participants.
     */
    override fun onParticipantMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(participants, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Removing before notifying means getItemCount already matches the removal notice; later rows
     * shift up by one.
     */
    override fun onParticipantAction(position: Int) {
        participants.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: MemberSortViewHolder, position: Int) {
        // The separator shows only under index 8, the ninth row, and only when more than nine
        // participants are listed; every other row hides it.
        if (position == 8 && participants.size > 9) holder.bottomLine?.visibility = View.VISIBLE
        else holder.bottomLine?.visibility = View.GONE

        val user = participants[position]
        holder.nameText?.text = user.nickName
        AvatarLoader.load(context, holder.headPhoto, user.nickName, user.terminalType)
    }
}
