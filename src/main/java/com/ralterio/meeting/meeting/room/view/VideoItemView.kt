/*
 * Shows one participant's video tile and keeps its overlays in line with that participant's state.
 * setData binds a VideoItemInfo, sets the names and host tag, then applies the video and audio
 * state. Each setter first writes the new flag back into the bound participantInfo, then toggles
 * the overlays: placeholder, loading, no-video image, mic mute, voice panel and share panel. The
 * sharing flag changes what setVideoStatus and setVoiceStatus show, so set it before calling them.
 */
package com.ralterio.meeting.meeting.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.VideoItemInfo

class VideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Looked up from the layout on every access, not cached.
     */
    val videoTextureView: TextureView
        get() = findViewById(R.id.svJoinerVideo)
    var streamId: String? = null
    var videoItemInfo: VideoItemInfo? = null
    private var sharing = false
    fun setSharing(sharing: Boolean) {
        this.sharing = sharing
    }

    /**
     * Open hides the placeholders and shows the video; closed shows the not-connected frame and
     * the no-video image. The loading spinner is hidden in both cases.
     */
    fun setVideoStatus(open: Boolean) {
        videoItemInfo?.let {
            it.participantInfo?.videoStatus = open
        }
        if (open) {
            (this.findViewById<FrameLayout>(R.id.notConnect)).visibility = View.GONE
            (this.findViewById<ContentLoadingProgressBar>(R.id.videoLoading)).visibility = View.GONE
            (this.findViewById<ImageView>(R.id.imgNoVideo)).visibility = View.GONE
            val textureView = videoTextureView as TextureView
            textureView.visibility = View.VISIBLE
            // While sharing, the texture view that was just made visible is hidden again and the
            // share panel is shown in its place.
            if (sharing) {
                val sv_joiner_video = this.findViewById<TextureView>(R.id.svJoinerVideo)
                sv_joiner_video.visibility = View.GONE
                (this.findViewById<LinearLayout>(R.id.ll_share)).visibility = View.VISIBLE
            } else {
                val ll_share = this.findViewById<LinearLayout>(R.id.ll_share)
                ll_share.visibility = View.GONE
            }
        } else {
            (this.findViewById<FrameLayout>(R.id.notConnect)).visibility = View.VISIBLE
            (this.findViewById<ContentLoadingProgressBar>(R.id.videoLoading)).visibility = View.GONE
            (this.findViewById<ImageView>(R.id.imgNoVideo)).visibility = View.VISIBLE
        }
    }

    fun setVoiceStatus(open: Boolean) {
        videoItemInfo?.let {
            it.participantInfo?.isVoiceMode = open
        }
        // The elvis binds tighter than ==, so a missing stream type counts as 0. While sharing a
        // stream of type 2, the model is still updated but the voice panel is left as it is.
        if (sharing && videoItemInfo?.participantInfo?.stream?.type ?: 0 == 2) return
        if (open) {
            (this.findViewById<LinearLayout>(R.id.ll_voice)).visibility = View.VISIBLE
        } else {
            (this.findViewById<LinearLayout>(R.id.ll_voice)).visibility = View.GONE
        }
    }

    fun setAudioEnable(open: Boolean) {
        videoItemInfo?.let {
            it.participantInfo?.audioInStatus = open
        }
        val image: ImageView = this.findViewById(R.id.imgMicMute)
        // The mute icon shows only when audio is off.
        image.visibility = if (open) View.GONE else View.VISIBLE
    }

    /**
     * The nickname goes to both the tile tag and the voice panel. Voice state is not applied here,
     * only video and audio.
     */
    fun setData(data: VideoItemInfo) {
        videoItemInfo = data
        val nickname = this.findViewById<TextView>(R.id.tvJoinerTag)
        nickname.text = data.participantInfo.nickName
        val tv_voice_account = this.findViewById<TextView>(R.id.tv_voice_account)
        tv_voice_account.text = data.participantInfo.nickName

        val hostTag = this.findViewById<TextView>(R.id.tvHostTag)
        hostTag.visibility = if (data.isHost) VISIBLE else GONE
        setVideoStatus(data.participantInfo.videoStatus)
        setAudioEnable(data.participantInfo.audioInStatus)
    }
}
