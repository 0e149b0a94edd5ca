/*
 * Lists fixed meeting rooms with their name and number, and shows a tips view once a room's expiry
 * time has passed. The room list is taken at construction and used as given. A tap reports the row
 * position to onRoomClickListener, which has to index the caller's own list.
 */
package app.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom
import com.ralterio.meeting.home.R
import java.text.SimpleDateFormat

/**
 * 固定会议室列表适配器
 */
class MeetingRoomAdapter(private val list: List<JNIMeetingRoom>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onRoomClickListener: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val roomViewHolder = holder as RoomViewHolder

        val tvRoomName = roomViewHolder.iView.findViewById<TextView>(R.id.tv_fix_room_name)
        // The string templates turn name and id into text whatever their types are.
        tvRoomName.text = "${list[position].name}"
        val tvRoomNum = roomViewHolder.iView.findViewById<TextView>(R.id.tv_fix_room_num)
        tvRoomNum.text = "${list[position].id}"

        val endTime = list[position].expiredDate
        // The parse uses the default locale and time zone, so the expiry instant depends on the
        // device's zone setting.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val data = formatter.parse(endTime)
        val tvTips = roomViewHolder.iView.findViewById<TextView>(R.id.tv_tips)
        // An expiry exactly equal to the current millisecond counts as expired, because the
        // comparison is <=.
        if(data.time <= System.currentTimeMillis()) {
            tvTips.visibility = View.VISIBLE
        }else {
            tvTips.visibility = View.GONE
        }

        roomViewHolder.iView.setOnClickListener {
            // The position is captured when the row is bound and passed on as the list index.
            onRoomClickListener?.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_room_list, parent, false)
        return RoomViewHolder(view)
    }

    inner class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iView: View = view
    }


}
