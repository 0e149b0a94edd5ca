/*
 * Lists appointed meetings with their subject, time range and creator, and reports a tapped
 * meeting through ItemClickListener. roomList is never changed in place: refreshList and
 * appendList each assign a new list and redraw every row. Each row's click handler reads the
 * adapter's listener at click time, so a listener set after binding still receives clicks.
 */
package app.meet.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import com.ralterio.meeting.home.R

class MeetListAdapter(var context: Context?) : RecyclerView.Adapter<MeetListAdapter.MeetViewHolder>() {

    var listener: ItemClickListener? = null
    var roomList: List<JNIAppointRoomInfo> = ArrayList()

    override fun getItemCount(): Int {
        return roomList.size
    }

    override fun onBindViewHolder(holder: MeetViewHolder, position: Int) {
        val data = roomList[position]
        // Each row layout must contain these ids, because a missing one makes the !! access throw.
        holder.titleView!!.text = data.roomInfo.subject
        holder.timeView!!.text = DateUtils.formatTimeRange(data.roomInfo.createTimeMs, data.roomInfo.endTimeMs)
        // The creator name is formatted into the str_creator_name resource; with a null context
        // the text is set to null.
        holder.hostNameView!!.text = context?.resources?.getString(R.string.str_creator_name, data.createorUsername)
        holder.rootView!!.setOnClickListener(MeetListAdapter.AppointRoomClickListener(this, data))
    }

    private class AppointRoomClickListener(private val adapter: MeetListAdapter, private val room: JNIAppointRoomInfo) : View.OnClickListener {
        override fun onClick(view: View) {
            val listener = adapter.listener
            listener?.onItemClick(room)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meet_child, parent, false)
        return MeetViewHolder(view)
    }



    class MeetViewHolder : RecyclerView.ViewHolder {

        var rootView: View?
        var titleView: TextView?
        var timeView: TextView?
        var hostNameView: TextView?

        constructor(itemView: View) : super(itemView) {
            rootView = itemView
            titleView = itemView.findViewById(R.id.tv_title)
            timeView = itemView.findViewById(R.id.tv_time)
            hostNameView = itemView.findViewById(R.id.tv_host_name)
        }
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    // A refresh replaces the rows; a further page is added after them.
    fun refreshList(rooms: List<JNIAppointRoomInfo>) {
        roomList = ArrayList(rooms)
        notifyDataSetChanged()
    }

    fun appendList(rooms: List<JNIAppointRoomInfo>) {
        // The plus operator builds a new list, so appending never changes a list that refreshList
        // stored earlier.
        roomList = roomList + rooms
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClick(room: JNIAppointRoomInfo)
    }
}
