/*
 * Binds pushed messages to rows that show a receive time, a type label, the content and an unread
 * marker. The time is formatted by age: today's messages show "HH:mm", yesterday's use a localized
 * string around "HH:mm", and older ones show "yyyy-MM-dd HH:mm". Rows come from mListData, which
 * appendMsgList extends and replace swaps for a copy, and each change redraws every row. Every row
 * gets its own PushMsgClickListener built from the adapter, the message and its position.
 */
package app.notice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenUtil
import app.common.DateUtils
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg
import com.ralterio.meeting.home.R
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PushMsgAdapter(var context: Context?) :
    RecyclerView.Adapter<PushMsgAdapter.PushMsgViewHolder>() {
    /**
     * This is a var because replace assigns a new list, and binding always reads the current one.
     */
    var mListData = ArrayList<JNIPushedMsg>()
    /**
     * This stays null until setOnItemClickListener is called, and the adapter itself never calls
     * it here.
     */
    var itemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: PushMsgViewHolder, position: Int) {
        val msg: JNIPushedMsg = mListData[position]

        msg.run {
            // The timestamp goes to text and back through getDayFormat to get a Calendar whose
            // YEAR and DAY_OF_YEAR can be compared with today's.
            val receiveTime = DateUtils.formatMillis(this.timestamp, "yyyy-MM-dd HH:mm:ss")
            val nowCal: Calendar = Calendar.getInstance()
            nowCal.time = Date(System.currentTimeMillis())
            val msgCal: Calendar = Calendar.getInstance()
            msgCal.time = DateUtils.getDayFormat().parse(receiveTime)
            // received today: show only the time
            val result: String = if (msgCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                && msgCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR) == 0
            ) {
                DateUtils.formatMillis(this.timestamp, "HH:mm")
            } else {
                // The else branch builds the same two calendars again and compares them for a day
                // difference of -1. For example, now on day 100 and a message on day 99 of the
                // same year gives -1, so the row shows yesterday. Dec 31 against Jan 1 differs in
                // YEAR, so that message falls through to the full date.
                val receiveTime = DateUtils.formatMillis(this.timestamp, "yyyy-MM-dd HH:mm:ss")
                val nowCal: Calendar = Calendar.getInstance()
                nowCal.time = Date(System.currentTimeMillis())
                val msgCal: Calendar = Calendar.getInstance()
                msgCal.time = DateUtils.getDayFormat().parse(receiveTime)
                // received yesterday
                if (msgCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                    && msgCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR) == -1
                ) {
                    this@PushMsgAdapter.context?.resources?.getString(
                        R.string.base_str_yesterday,
                        DateUtils.formatMillis(this.timestamp, "HH:mm")
                    ).toString()
                } else {
                    DateUtils.formatMillis(this.timestamp, "yyyy-MM-dd HH:mm")
                }
            }
            // Only the first row gets 10dp top padding, so the list has space above its first
            // item. Every row keeps 20dp sides and 10dp bottom.
            if (position == 0) {
                holder.itemView?.setPadding(
                    ScreenUtil.dpToPx(20f), ScreenUtil.dpToPx(10f),
                    ScreenUtil.dpToPx(20f), ScreenUtil.dpToPx(10f)
                )
            } else {
                holder.itemView?.setPadding(
                    ScreenUtil.dpToPx(20f), 0,
                    ScreenUtil.dpToPx(20f), ScreenUtil.dpToPx(10f)
                )
            }
            holder.timeView?.text = result
            holder.contentView?.text = content
            holder.unreadTagView?.visibility = if (!unreadFlag) View.GONE else View.VISIBLE
            // Type 0 labels an invite and type 1 a notification. Other type values set no label
            // text in this method.
            if (type == 0) {
                holder.typeView?.text =
                    this@PushMsgAdapter.context?.resources?.getString(R.string.base_str_meeting_invite)
            } else if (type == 1) {
                holder.typeView?.text =
                    this@PushMsgAdapter.context?.getString(R.string.base_str_meeting_notification)
            }
            // The position is captured at bind time, so it is the row's index in mListData when it
            // was last bound.
            holder.itemView?.setOnClickListener(PushMsgClickListener(this@PushMsgAdapter,msg,position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushMsgViewHolder {
        val view = LayoutInflater.from(this@PushMsgAdapter.context).inflate(
            R.layout.item_push_msg,
            parent,
            false
        )
        return PushMsgViewHolder(view)
    }

    class PushMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var timeView: TextView? = null
        var typeView: TextView? = null
        var contentView: TextView? = null
        var unreadTagView: ImageView? = null

        /**
         * The views are looked up once per holder, not on every bind.
         */
        init {
            timeView = itemView.findViewById<TextView>(R.id.tv_receive_time)
            typeView = itemView.findViewById<TextView>(R.id.tv_msg_type)
            contentView = itemView.findViewById<TextView>(R.id.tv_msg_content)
            unreadTagView = itemView.findViewById<ImageView>(R.id.iv_un_read_tag)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    // A further page goes after the rows; a reload replaces them.
    fun appendMsgList(msgs: List<JNIPushedMsg>) {
        mListData.addAll(msgs)
        notifyDataSetChanged()
    }

    fun replace(msgs: List<JNIPushedMsg>) {
        // ArrayList(msgs) copies the elements, so later changes to the caller's list do not alter
        // the rows shown.
        mListData = ArrayList(msgs)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(jniPushedMsg: JNIPushedMsg,position: Int)
    }
}
