/*
 * Binds a list of participants into rows that show an avatar, the username and a check icon beside
 * the one participant matching selectedUser. Callers fill members and set selectedUser; every bind
 * reads both, so a change to either shows only after the rows are bound again. A tap on a row
 * builds a MemberClickListener from this adapter and that row's participant.
 */
package app.meeting.chat.choose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * choose member adapter
 */
class ChooseMemberAdapter(private var context:Context?):RecyclerView.Adapter<ChooseMemberAdapter.ViewHolder>(){
    /**
     * Row count and binding both read this list, so replacing or editing it needs a notify call
     * before the view matches.
     */
    var members:MutableList<SudiParticipant> = ArrayList()
    var selectedUser:SudiParticipant?=null
    var onItemClickListener:((participant:SudiParticipant)->Unit)?=null

    override fun getItemCount(): Int {
        return members.size
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val avatar: CircleTextImageView? = itemView.findViewById(R.id.iv_photo)
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val participant = members[position]
        // An empty account gets the shared people icon, and the text is cleared so a recycled row
        // keeps no earlier label.
        if(participant.account.isEmpty()){
            holder.avatar?.text=""
            // The non-null assertion on context throws if the adapter was built with a null
            // context.
            holder.avatar?.setImageDrawable(context!!.resources.getDrawable(R.drawable.meeting_icon_people_all))
        }else{
            // Clears the image a recycled row may still hold before the participant's avatar is
            // loaded.
            holder.avatar?.setImageDrawable(null)
            AvatarLoader.load(context, holder.avatar, participant.username, participant.terminalType.ordinal)
        }
        holder.nameView?.text=participant.username

        //show chose icon
        holder.nameView?.let { nameView ->
            val drawable = if (selectedUser?.account==participant.account){
                context!!.resources.getDrawable(R.drawable.module_meet_icon_chose)
            }else{
                null
            }
            nameView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null)
        }
        holder.itemView.setOnClickListener(MemberClickListener(this, participant))
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_member, parent, false)
        return ViewHolder(view)
    }
}
