/*
 * Shows a list of participants in a RecyclerView, one row each with an avatar, a shortened name,
 * the account, a speaking label and a clickable hand icon. onCreateViewHolder inflates a row and
 * caches its views in HandUpViewHolder. onBindViewHolder then reads participants[position] and
 * sets each view from it. The speakStatus flag controls both the speaking label and the icon
 * image. Because participants is read at bind time, a change to the list shows only when the
 * adapter is told to rebind.
 */
package app.meet.host.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ActivityUtil
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter
import com.ralterio.meeting.meeting.room.meethost.HandUpClickListener
import com.alvovik.rtcengine.entity.SudiParticipant

class HandUpAdapter(val context: Context, var participants: MutableList<SudiParticipant>, var presenter: MeetHostPresenter?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each view is looked up once per inflated row and may be null if the layout lacks that id;
     * binding skips a null view through safe calls.
     */
    inner class HandUpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val handUpIcon: ImageView? = itemView.findViewById(R.id.iv_handup)
        val avatar: CircleTextImageView? = itemView.findViewById(R.id.iv_avater)
        val nickname: TextView? = itemView.findViewById(R.id.tv_nickname)
        val account: TextView? = itemView.findViewById(R.id.tv_accout)
        val speech: TextView? = itemView.findViewById(R.id.tv_speech)
    }

    /**
     * The row count follows the current list, so replacing or mutating participants changes it
     * only after the adapter is notified.
     */
    override fun getItemCount(): Int = participants.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_meeting_host_handup, parent, false)
        return HandUpViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns HandUpViewHolder.
        val handUpViewHolder = holder as HandUpViewHolder
        val data = participants[position]
        val icon = handUpViewHolder.handUpIcon
        val avatar = handUpViewHolder.avatar
        val nickname = handUpViewHolder.nickname
        val account = handUpViewHolder.account
        val speech = handUpViewHolder.speech

        // The enum's ordinal is passed, so reordering the terminal type constants changes the
        // number the loader receives.
        AvatarLoader.load(context, avatar, data.username, data.terminalType.ordinal)
        // The name is shortened to a limit of 15 by ActivityUtil.truncate, so long names fit the
        // row.
        nickname?.setText(ActivityUtil.truncate(data.username, 15))
        account?.text = data.account
        // GONE rather than INVISIBLE, so a silent row takes no space for the label.
        speech?.visibility = if (data.speakStatus) View.VISIBLE else View.GONE
        if (icon != null) {
            // The same speakStatus flag picks the icon: true gives the handup_close drawable,
            // false gives the plain handup drawable.
            val drawable = if (data.speakStatus) context.resources.getDrawable(R.drawable.meeting_icon_list_handup_close) else context.resources.getDrawable(R.drawable.meeting_icon_list_handup)
            icon.setImageDrawable(drawable)
            // A new listener is made on every bind and holds this row's participant and icon, so a
            // recycled row acts on the participant bound to it most recently.
            icon.setOnClickListener(HandUpClickListener(this, data, icon))
        }
    }
}
