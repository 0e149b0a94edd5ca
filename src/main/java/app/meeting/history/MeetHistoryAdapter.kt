/*
 * Renders meeting history entries as rows with a truncated name, the account id, a "mine" tag, an
 * avatar chosen by type and a join date. The login account is read once from KeyValueStore when
 * the adapter is built, so the "mine" tag follows whatever account was stored at that moment. Taps
 * pass through a DebouncedClickListener and reach listener with the row's position.
 */
package app.meeting.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ActivityUtil
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import com.ralterio.meeting.base.model.MeetHistoryModel
import com.ralterio.meeting.meeting.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A type of 300 selects the room avatar; any other value uses the default placeholder avatar.
 */
class MeetHistoryAdapter(private val models: List<MeetHistoryModel>, private val type: Int) :
    RecyclerView.Adapter<MeetHistoryAdapter.HistoryViewHolder>() {
    var listener: OnItemClickListener? = null
    private val loginAccount: String?
    override fun getItemCount(): Int {

        return models.size
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val holdModel = models[position]
        if (null != holdModel) {
            // The root layout gets fresh params so it fills the width and wraps its height,
            // because the row was inflated with no parent in onCreateViewHolder.
            holder.rootLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Names are cut by ActivityUtil.truncate with a limit of 12.
            holder.nameView.text = ActivityUtil.truncate(holdModel.name, 12)
            holder.idView.text = holdModel.account
            if (loginAccount == holdModel.account) {
                holder.mineTag.visibility = View.VISIBLE
            } else {
                holder.mineTag.visibility = View.GONE
            }
            if (300 == type) {
                holder.avatar.setImageResource(R.drawable.icon_avater_yunroom)
            } else {
                holder.avatar.setImageResource(R.drawable.icon_avater_holder)
            }
            // The position passed on is the one captured when this row was bound.
            holder.itemView.setOnClickListener(DebouncedClickListener {
                listener?.onItemClick(holder.itemView, position)
            })

            // If joinDate is null the date text is left unchanged.
            if (holdModel.joinDate != null) {
                val format = "yyyy-MM-dd"
                val formatter = SimpleDateFormat(format)

                // Both the join date and now are formatted to "yyyy-MM-dd" and parsed back, which
                // sets both to midnight, so distance is a whole number of days in milliseconds.
                val formatDate = formatter.format(holdModel.joinDate)
                val startDate = formatter.parse(formatDate)
                val date = Date()
                val today = formatter.parse(formatter.format(date))

                val distance: Long = today.time - startDate.time
                // A distance below 1 means the entry is from today, or later; for example, 09:15
                // today gives 0 and shows "09:15", while yesterday gives 86,400,000 and shows the
                // month and day.
                if (distance < 1) {
                    val sdf = SimpleDateFormat("HH:mm")
                    holder.dateView.setText(sdf.format(holdModel.joinDate))
                } else {
                    val sdf = SimpleDateFormat("MM月dd日")
                    holder.dateView.setText(sdf.format(holdModel.joinDate))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        // Inflating with a null root leaves the view without RecyclerView layout params, which is
        // why onBindViewHolder sets them.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_meet_history, null)
        return HistoryViewHolder(v)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar: ImageView
        var nameView: TextView
        var idView: TextView
        var dateView: TextView
        var mineTag: TextView
        var rootLayout: LinearLayout

        init {
            avatar = itemView.findViewById(R.id.iv_item_avater)
            rootLayout = itemView.findViewById(R.id.ll_root)
            nameView = itemView.findViewById(R.id.tv_title_name)
            idView = itemView.findViewById(R.id.tv_title_id)
            dateView = itemView.findViewById(R.id.tv_title_date)
            mineTag = itemView.findViewById(R.id.tv_mine)
        }
    }

    init {
        // A missing login account defaults to an empty string.
        loginAccount =
            KeyValueStore.instance.getString("login_account", "")
    }
}
