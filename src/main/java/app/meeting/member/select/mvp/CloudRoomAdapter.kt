/*
 * Lists meeting rooms by id and name and passes the tapped room to onRoomClick. Callers fill rooms
 * directly, and the adapter never signals changes itself, so the caller must notify after editing
 * the list.
 */
package app.meeting.member.select.mvp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DebouncedClickListener
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom
import com.ralterio.meeting.home.R

class CloudRoomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onRoomClick: ((data: JNIMeetingRoom) -> Unit)? = null

    val rooms: MutableList<JNIMeetingRoom> = ArrayList()

    override fun getItemCount(): Int {
        return rooms.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val room = rooms.get(position)
        val roomHolder = holder as RoomHolder
        roomHolder.roomIdText?.text = room.id
        roomHolder.nameText?.text = room.name
        // The listener is reset on each bind, so a recycled row reports its current room.
        // onRoomClick is read at tap time, so a callback assigned after binding still runs.
        holder.itemView.setOnClickListener(DebouncedClickListener { onRoomClick?.invoke(room) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RoomHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cloud_room_list, parent, false)
        )
    }

    class RoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameText = itemView.findViewById<TextView>(R.id.tv_name)
        var roomIdText = itemView.findViewById<TextView>(R.id.tv_roomid_title)
    }

}
