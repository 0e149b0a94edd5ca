/*
 * Binds one participant's VideoItemInfo to a tile and toggles its overlays: name labels, host tag,
 * mic-muted icon, no-video placeholder, and the share and voice panels. Each setter first writes
 * the new status back into the bound participantInfo and then changes visibility, which keeps the
 * stored info and the tile in step. setData binds the info and then runs the video and audio
 * setters with the participant's current values.
 */
package com.sellavo.video.meeting.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.VideoItemInfo

class VideoItemView: FrameLayout {
    /**
     * Read and written by the setters below. While it is null they change visibility only and
     * store nothing.
     */
    var videoItemInfo: VideoItemInfo? = null
    var streamId:String? = null
    /**
     * Read by setVideoStatus and setVoiceStatus, so it only affects the tile if it is set before
     * those are called.
     */
    var sharing: Boolean = false
    protected constructor() : super(null)
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun getVideoTextureView(): TextureView {
        return findViewById<TextureView>(R.id.svJoinerVideo)
    }

    fun setAudioEnable(audioEnable: Boolean) {
        videoItemInfo?.participantInfo?.let { it.audioInStatus = audioEnable }
        findViewById<ImageView>(R.id.imgMicMute).visibility = if (audioEnable) GONE else VISIBLE
    }

    fun setData(videoItemInfo: VideoItemInfo) {
        this.videoItemInfo = videoItemInfo
        findViewById<TextView>(R.id.tvJoinerTag).text = videoItemInfo.participantInfo.nickName
        findViewById<TextView>(R.id.tv_voice_account).text = videoItemInfo.participantInfo.nickName
        findViewById<TextView>(R.id.tvHostTag).visibility = if (videoItemInfo.isHost) VISIBLE else GONE
        setVideoStatus(videoItemInfo.participantInfo.videoStatus)
        setAudioEnable(videoItemInfo.participantInfo.audioInStatus)
    }

    /**
     * With video on, the texture view is shown unless sharing is set, in which case the share
     * panel replaces it. With video off, the not-connected frame and no-video icon appear, and the
     * texture view and share panel keep whatever visibility they had before.
     */
    fun setVideoStatus(videoStatus: Boolean) {
        videoItemInfo?.participantInfo?.let { it.videoStatus = videoStatus }
        if (videoStatus) {
            findViewById<FrameLayout>(R.id.notConnect).visibility = GONE
            findViewById<ContentLoadingProgressBar>(R.id.videoLoading).visibility = GONE
            findViewById<ImageView>(R.id.imgNoVideo).visibility = GONE
            findViewById<TextureView>(R.id.svJoinerVideo).visibility = VISIBLE
            if (sharing) {
                findViewById<TextureView>(R.id.svJoinerVideo).visibility = GONE
                findViewById<LinearLayout>(R.id.ll_share).visibility = VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_share).visibility = GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.notConnect).visibility = VISIBLE
            findViewById<ContentLoadingProgressBar>(R.id.videoLoading).visibility = GONE
            findViewById<ImageView>(R.id.imgNoVideo).visibility = VISIBLE
        }
    }

    fun setVoiceStatus(status: Boolean) {
        videoItemInfo?.participantInfo.let { it?.isVoiceMode = status }
        // While sharing, a stream of type 2 leaves the voice panel unchanged, although the voice
        // flag above has already been stored.
        if (sharing && videoItemInfo?.participantInfo?.stream?.type == 2) return
        findViewById<LinearLayout>(R.id.ll_voice).visibility = if (status) VISIBLE else GONE
    }
}
