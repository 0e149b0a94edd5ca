/*
 * RecyclerView adapter listing room records. Each row shows subject, duration in minutes, room id
 * and creation time. Callers fill the public roomInfos list and must notify the adapter
 * themselves, since nothing here signals changes. ViewHolder looks up the four text views once per
 * inflated row, so binding only sets text.
 */
package roomlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils
import cn.meldenia.netprotocol.JNIRoomInfo
import com.ralterio.meeting.me.R
import java.util.Date

class RoomRecordAdapter : RecyclerView.Adapter<RoomRecordAdapter.ViewHolder>() {
    val roomInfos: MutableList<JNIRoomInfo> = ArrayList()

    override fun getItemCount(): Int {
        return roomInfos.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val roomInfo = roomInfos[position]
        holder.subjectView?.text = roomInfo.subject
        holder.durationView?.text = "${roomInfo.duration}分钟"
        holder.meetIdView?.text = "会议号：${roomInfo.roomId}"
        // createTimeMs is read as epoch milliseconds and formatted to the minute, year first, in
        // 24-hour time.
        holder.timeView?.text = DateUtils.formatDate(Date(roomInfo.createTimeMs), "yyyy-MM-dd HH:mm")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_meet_duration_record, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var subjectView: TextView? = null
        var durationView: TextView? = null
        var timeView: TextView? = null
        var meetIdView: TextView? = null

        init {
            subjectView = itemView.findViewById(R.id.tv_subject)
            durationView = itemView.findViewById(R.id.tv_duration)
            meetIdView = itemView.findViewById(R.id.tv_meet_id)
            timeView = itemView.findViewById(R.id.tv_time)
        }
    }
}
