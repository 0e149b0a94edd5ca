/*
 * Renders room participants in a voice-mode list, with one row per participant. The adapter's list
 * is the instance passed to the constructor, and updateParticipants refills that same instance.
 * Each bind derives the row's name, avatar, share, mic and voice-tag state only from the
 * participant's role and status flags.
 */
package app.meeting.room.callbacks

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant

import app.avatar.AvatarLoader

class ParticipantAdapter(val context: Context, var mParticipants: MutableList<SudiParticipant>) : RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>() {
    /**
     * Clears and refills the list in place, so the caller's original list object sees the new
     * contents. notifyDataSetChanged then rebinds every row.
     */
    fun updateParticipants(list: List<SudiParticipant>) {
        mParticipants.clear()
        mParticipants.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mParticipants.size
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participantInfo = mParticipants[position]
        // Share-only participants get the localized share-only label in parentheses after their
        // username.
        val userName = if (participantInfo.role == SudiRoomRole.ROLE_ONLY_SHARE) participantInfo.username + "(" + context.getString(R.string.meeting_str_only_share) + ")" else participantInfo.username
        holder.userNameView?.text = userName
        // Loading the avatar needs a username, so a participant with an empty name gets no load
        // call.
        if ( !TextUtils.isEmpty(participantInfo.username)) {
            AvatarLoader.load(context, holder.avatarView, participantInfo.username, participantInfo.accountType)
        }
        // The share icon shows while the participant is sharing or holds the share-only role.
        holder.shareView?.visibility = if (participantInfo.shareStatus || participantInfo.role == SudiRoomRole.ROLE_ONLY_SHARE) View.VISIBLE else View.GONE
        if (participantInfo.audioInStatus) {
            holder.micView?.setImageResource(R.drawable.meeting_voice_icon_mai_open)
        } else {
            holder.micView?.setImageResource(R.drawable.meeting_voice_icon_mai_close)
        }
        // Share-only participants always show a closed mic, even when audioInStatus is true.
        if (participantInfo.role == SudiRoomRole.ROLE_ONLY_SHARE) {
            holder.micView?.setImageResource(R.drawable.meeting_voice_icon_mai_close)
        }
        // The tag follows a priority order: speaking wins over host, so a host who is speaking
        // shows the speaking tag; with neither, the tag is hidden.
        if (participantInfo.speakStatus) {
            //正在发言
            holder.voiceTagView?.visibility = View.VISIBLE
            holder.voiceTagView?.setImageResource(R.drawable.tab_voice_speaking)
        } else if (participantInfo.role == SudiRoomRole.HOST ) {
            holder.voiceTagView?.visibility = View.VISIBLE
            holder.voiceTagView?.setImageResource(R.drawable.tab_voice_host)
        } else {
            holder.voiceTagView?.visibility = View.GONE
        }
        // An empty roomId hides both the mic and the avatar, and a non-empty one shows them again
        // on recycled rows.
        if (TextUtils.isEmpty(participantInfo.roomId)){
            holder.micView?.visibility = View.GONE
            holder.avatarView?.visibility = View.GONE
        }else{
            holder.micView?.visibility = View.VISIBLE
            holder.avatarView?.visibility = View.VISIBLE
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        return ParticipantViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voice_mode_participant, parent, false))
    }

    /**
     * Caches the row's child views. Each row is sized to one third of the screen height.
     */
    inner class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rootView: RelativeLayout? = null
        var voiceTagView: ImageView? = null
        var avatarView: CircleTextImageView? = null
        var micView: ImageView? = null
        var shareView: ImageView? = null
        var userNameView:TextView? = null

        init {
            rootView = itemView.findViewById(R.id.root_view)
            // With a 1920-pixel screen height, each row is set to 640 pixels tall. The app
            // instance is cast to WindowManager without a null check.
            rootView?.layoutParams?.apply {
                val wm = MiguVideoApplicaition.instance?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                val height = dm.heightPixels / 3
                this.height = height
            }
            voiceTagView = itemView.findViewById(R.id.iv_voice_tag)
            avatarView = itemView.findViewById(R.id.iv_avatar)
            micView = itemView.findViewById(R.id.iv_mic)
            shareView = itemView.findViewById(R.id.iv_share)
            userNameView = itemView.findViewById(R.id.tv_user_name)
        }
    }

}
