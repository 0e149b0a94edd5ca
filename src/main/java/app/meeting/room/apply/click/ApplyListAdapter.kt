/*
 * Shows room apply messages as single-line rows in a RecyclerView, choosing each row's icon and
 * text from the message's messageType. Callers fill the public `messages` list and notify the
 * adapter, because the adapter never changes the list itself. On each bind the row gets a click
 * listener built from this adapter and the message. It gets a long-click listener only for type 4.
 */
package app.meeting.room.apply.click

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.meeting.R

class ApplyListAdapter(val context:Context):RecyclerView.Adapter<ApplyListAdapter.ApplyViewHolder>() {
    var className: String = ApplyListAdapter::class.java.name
    val messages = mutableListOf<RoomApplyMessgae>()

    init {
        //SparseArray 效率更高，key会自动从小到大排序
        SparseArray<Any>()
    }

    var selectable = false
    var label: String? = null
    var applyCallback: ((msg:RoomApplyMessgae) -> Unit)? = null
    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holderNew: ApplyViewHolder, position: Int) {
        // Icon by type: 0 gets the hand bubble, 4 gets no left icon, and every other type gets the
        // right bubble.
        val messgae = messages[position]
        holderNew.contentView?.setCompoundDrawablesWithIntrinsicBounds(null,null,
            when (messgae.messageType){
                0->{
                    context.resources.getDrawable(R.drawable.meeting_icon_bubble_hand)
                }
                4->{
                    null
                }
                else->{
                    context.resources.getDrawable(R.drawable.meeting_icon_bubble_right)
                }
            }
            ,null)
        // Nicknames longer than six characters are cut, so "ABCDEFGH" becomes "ABCDEF...", and
        // "ABCDEF" is kept whole.
        val nicknameText = if (messgae.nickname.length <= 6) {
            messgae.nickname
        } else {
            messgae.nickname.substring(0, 6) + "..."
        }
        // Types 0 to 2 format the shortened nickname into a template. Type 3 uses a fixed string
        // that ignores the nickname. Type 4 and any other type show the message's raw content.
        val showText: String = if (messgae.messageType == 0) {
            context.getString(R.string.meeting_str_apply_speaker, nicknameText)
        } else if (messgae.messageType == 1) {
            context.resources.getString(R.string.meeting_str_apply_host, nicknameText)
        } else if (messgae.messageType == 2) {
            context.resources.getString(R.string.meeting_str_apply_listener, nicknameText)
        }else if (messgae.messageType == 3){
            context.getString(R.string.meeting_about_to_begin_msg)
        }else{
            messgae.content
        }
        holderNew.contentView?.text=showText
        holderNew.itemView.setOnClickListener(ApplySureDialogClickListener(this,messgae))
        // Row views are recycled, so the listener is cleared for other types; otherwise a reused
        // row would keep a stale long-click from an earlier type 4 message.
        if (messgae.messageType==4){
            holderNew.itemView.setOnLongClickListener(ApplyLongClickListener(this,messgae))
        } else {
            holderNew.itemView.setOnLongClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyViewHolder {
        return ApplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_apply_list, null))
    }

    /**
     * Looks up the row's text view once at creation so binds do not search the layout again.
     */
    class ApplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentView: TextView? = null

        init {
            contentView = itemView.findViewById(R.id.tv)
        }
    }

}
