/*
 * Builds the host's participant rows, reading participants[position] on each bind to set the
 * avatar, shortened name, a bracketed role label, account, share and speak labels, a mic icon, a
 * sound icon and a "more" button. What is shown depends on the participant's role, the adapter's
 * isHost flag, whether the row's account equals selfAccount, and mode. These are mutable fields
 * read only at bind time, so changing them takes effect when rows are rebound. Clicks on the more
 * button and mic icon go through DebouncedClickListener wrappers, while the sound icon gets
 * MuteClickListener directly.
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
import app.common.DebouncedClickListener
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meethost.MeetHostFragment
import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter
import com.ralterio.meeting.meeting.room.meethost.HostMoreAction
import com.ralterio.meeting.meeting.room.meethost.HostParticipantClick
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant

class HostAdapter(val context: Context,
                  var participants: MutableList<SudiParticipant>,
                  var isHost: Boolean,
                  var selfAccount: String,
                  var presenter: MeetHostPresenter?,
                  var roomId: String,
                  var fragment: MeetHostFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var tag = HostAdapter::class.java.simpleName
    var hasSpeaker: Boolean = false
    /**
     * Starts at 1; the only value binding checks for is 2.
     */
    var mode: Int = 1

    inner class HostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nickname: TextView? = itemView.findViewById(R.id.tv_nickname)
        val hostLabel: TextView? = itemView.findViewById(R.id.tv_host)
        val account: TextView? = itemView.findViewById(R.id.tv_accout)
        val moreButton: ImageView? = itemView.findViewById(R.id.iv_item_more)
        val muteIcon: ImageView? = itemView.findViewById(R.id.iv_mute)
        val avatar: CircleTextImageView? = itemView.findViewById(R.id.iv_avater)
        val sharingLabel: TextView? = itemView.findViewById(R.id.tv_sharing)
        val soundIcon: ImageView? = itemView.findViewById(R.id.iv_sound)
        val speechLabel: TextView? = itemView.findViewById(R.id.tv_speech)
    }

    override fun getItemCount(): Int = participants.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meet_host, parent, false)
        return HostViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val hostViewHolder = holder as HostViewHolder
        val data = participants[position]
        // Visibility is set in both branches on every bind, so a recycled row never keeps the
        // previous participant's state.
        if (data.role == SudiRoomRole.ROLE_ONLY_SHARE){
            hostViewHolder.muteIcon?.visibility = View.GONE
        }else {
            hostViewHolder.muteIcon?.visibility = View.VISIBLE
        }
        AvatarLoader.load(context, hostViewHolder.avatar, data.username, data.terminalType.ordinal)
        hostViewHolder.sharingLabel?.visibility = if (data.shareStatus) View.VISIBLE else View.GONE
        val icon = hostViewHolder.muteIcon
        // audioInStatus true shows the no_mute image, false shows the mute image.
        if (data.audioInStatus) icon?.setImageResource(R.drawable.icon_state_no_mute) else icon?.setImageResource(R.drawable.icon_state_mute)
        hostViewHolder.nickname?.text = ActivityUtil.truncate(data.username, 15)
        // For example, a host row seen while isHost is true reads "(host,me)", with the words
        // taken from string resources. A share-only row reads "(only share)", and the viewer's own
        // row reads "(me)". Any other row gets an empty label. The host row's "me" depends on
        // isHost, not on an account match.
        val sb = StringBuilder()
        if (data.role == SudiRoomRole.HOST) {
            sb.append("(")
            sb.append(context.resources.getString(R.string.str_host))
            if (isHost) {
                sb.append(",").append(context.resources.getString(R.string.str_me))
            }
            sb.append(")")
        } else if (data.role == SudiRoomRole.ROLE_ONLY_SHARE){
            sb.append("(")
            sb.append(context.resources.getString(R.string.meeting_str_only_share))
            sb.append(")")
        } else if (data.account == selfAccount) {
            sb.append("(")
            sb.append(context.resources.getString(R.string.str_me))
            sb.append(")")
        }
        hostViewHolder.hostLabel?.setText(sb.toString())
        hostViewHolder.account?.text = data.account
        // Hidden when audioOutStatus is true or the role is share-only; shown otherwise.
        hostViewHolder.soundIcon?.visibility = if (data.audioOutStatus || data.role == SudiRoomRole.ROLE_ONLY_SHARE) View.GONE else View.VISIBLE
        hostViewHolder.speechLabel?.visibility = if (data.speakStatus) View.VISIBLE else View.GONE
        // Shown only when the viewer is host and the row is someone else. The listener below is
        // attached either way.
        hostViewHolder.moreButton?.visibility = if (!isHost || data.account == selfAccount) View.GONE else View.VISIBLE
        hostViewHolder.moreButton?.setOnClickListener(DebouncedClickListener(HostMoreAction(this, hostViewHolder, data)))
        hostViewHolder.muteIcon?.setOnClickListener(DebouncedClickListener(HostParticipantClick(this, data)))
        // Unlike the two listeners above, this one is not debounced.
        hostViewHolder.soundIcon?.setOnClickListener(MuteClickListener(this@HostAdapter, data))
        //模式为2时，禁麦禁言按钮不显示
        if (mode == 2){
            hostViewHolder.soundIcon?.visibility = View.GONE
            hostViewHolder.muteIcon?.visibility = View.GONE
        }
    }
}
