/*
 * A FrameLayout tile that shows one meeting participant's stream. It inflates a fixed layout once,
 * then shows or hides overlays for not-connected, no-video, loading, suspended, voice, sharing and
 * weak-stream states according to the participant state held in videoItemInfo. setData is the main
 * entry: it stores the info, then calls setVideoStatus, setAudioEnable, setVoiceStatus and
 * switchToSuspendVideo, which update the views and also write flags back into participantInfo.
 * Account checks against the stored login account give the local user's own tile the highlighted
 * tag and share dot and skip its voice and suspend overlays.
 */
package com.ralterio.meeting.meeting.room.modeview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import com.alvovik.rtcengine.entity.SudiSurfaceView

import app.common.KeyValueStore
import app.rtc.RtcEngine

import java.io.Serializable
import java.util.ArrayList

class VideoItemModeView : FrameLayout, Serializable {
    /**
     * Defaults to -1 until a caller assigns it.
     */
    var position = -1

    /**
     * Set by shareScreen and cleared by stopShareScreen; startVoice reads it to leave share-type
     * streams untouched.
     */
    var isSharing = false

    /**
     * Null until setData runs; every use goes through safe calls, so with no info the methods
     * still change views but skip the state write-back.
     */
    var videoItemInfo: VideoItemModeInfo? = null

    var streamId: String? = null

    var TAG: String = VideoItemModeView::class.java.simpleName

    private val selfAccount = KeyValueStore.instance.getString("login_account", "")

    /**
     * One instance is reused across setData calls, so reconfiguring and restarting it never stacks
     * a second animation on the dot.
     */
    var shareDotAnimation: AlphaAnimation = AlphaAnimation(0f, 1f)

    /**
     * Read once when the view is built, with an empty default. startVoice and switchToSuspendVideo
     * compare against this snapshot, while setData rereads the store on each call.
     */
    var account: String =
        KeyValueStore.instance.getString("login_account", "")

    /**
     * Both shorter constructors end in the four-argument one, passing null attributes and style 0.
     */
    constructor(context: Context, streamId: String) : this(context, null, streamId)

    constructor(context: Context, attributeSet: AttributeSet?, streamId: String) : this(context, attributeSet, 0, streamId)

    constructor(context: Context, attributeSet: AttributeSet?, defAttrStyle: Int, streamId: String) :
            super(context, attributeSet, defAttrStyle) {
        this.streamId = streamId
        // Attaching to this view makes the layout's children its own, which is what lets every
        // later findViewById on this succeed.
        LayoutInflater.from(context).inflate(R.layout.widget_video_mode_item, this, true)
        findViewById<ContentLoadingProgressBar>(R.id.videoLoading).apply {
            // Tints the spinner's indeterminate drawable by multiplying it with the
            // semi-transparent white color.
            indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.color_8CFFFFFF), PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Clears every overlay this class manages over the video and leaves only the surface visible.
     */
    fun showVideo() {
        findViewById<FrameLayout>(R.id.notConnect).visibility = View.GONE
        findViewById<FrameLayout>(R.id.noVideo).visibility = View.GONE
        findViewById<ContentLoadingProgressBar>(R.id.videoLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.imgNoVideo).visibility = View.GONE
        findViewById<SudiSurfaceView>(R.id.svJoinerVideo).visibility = View.VISIBLE
    }

    /**
     * Each read resets the surface's layout params: a SHARE stream wraps its content, any other
     * stream type, or missing info, fills the tile.
     */
    val videoTextureView: SudiSurfaceView get() {
        val streamType = videoItemInfo?.participantInfo?.streamType

        val layoutParams =
            if (streamType == SudiStreamType.SHARE) RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            else RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        findViewById<SudiSurfaceView>(R.id.svJoinerVideo).also {
            it.layoutParams = layoutParams
        }

        return findViewById(R.id.svJoinerVideo)
    }

    fun hideLoading() {
        with(findViewById<FrameLayout>(R.id.notConnect)) {
            visibility = View.GONE
        }
        findViewById<ContentLoadingProgressBar>(R.id.videoLoading).visibility = View.GONE
        AppLogger.getInstance().log(
            " $TAG hideLoading switchToSuspendVideo videoItemInfo:$videoItemInfo",
            AppLogger.LogLevel.DEBUG
        )
        // pushStreamStatus 0 means the remote push is paused, so the suspend overlay shows; status
        // 1 or a null participant clears it.
        if (videoItemInfo?.participantInfo != null && videoItemInfo?.participantInfo?.pushStreamStatus == 0) {
            switchToSuspendVideo(true)
        } else {
            switchToSuspendVideo(false)
        }
    }

    /**
     * 暂停或者恢复拉流
     */
    fun pauseOrResumePullStream(
        isPauseVideo: Int,
        sudiStreams: ArrayList<SudiStream>,
        mediaType: Int
    ) {
        AppLogger.getInstance().log(
            " $TAG pauseOrResumePullStream : isPauseVideo :$isPauseVideo  sudiStreams:$sudiStreams  mediaType:$mediaType",
            AppLogger.LogLevel.DEBUG
        )
        // Passed through unchanged, including the integer pause flag; this method changes no view.
        RtcEngine.getInstance().setPullStreamStatus(sudiStreams, mediaType, isPauseVideo)
    }

    fun setAudioEnable(enable: Boolean) {
        videoItemInfo?.participantInfo?.apply {
            // Writes the flag back first so participantInfo stays in step with the icon shown.
            audioInStatus = enable
        }
        if (enable) {
            findViewById<ImageView>(R.id.imgMicMute).setImageResource(R.drawable.meeting_icon_mai_open)
        } else {
            findViewById<ImageView>(R.id.imgMicMute).setImageResource(R.drawable.meeting_icon_mute)
        }
    }

    fun setData(info: VideoItemModeInfo?) {
        this.videoItemInfo = info

        // Only the local user's tile runs the share dot; with null info the account is null and
        // never equals the stored string, so the block is skipped.
        if (info?.participantInfo?.account == KeyValueStore.instance.getString("login_account", "")) {
            if (this.videoItemInfo?.participantInfo?.shareStatus == true) {
                // Fades in 0 to 1 over 2000 ms, restarting forever while sharing.
                shareDotAnimation.duration = 2000
                shareDotAnimation.repeatMode = Animation.RESTART
                shareDotAnimation.repeatCount = Animation.INFINITE
                val view: View = findViewById(R.id.dot_alpha)
                view.startAnimation(shareDotAnimation)
            } else {
                shareDotAnimation.cancel()
                val view: View = findViewById(R.id.dot_alpha)
                view.animation = null
            }
        }
        // Own tile gets the blue tag background, everyone else the translucent black one.
        if (KeyValueStore.instance.getString("login_account", "") == info?.participantInfo?.account) {
            findViewById<TextView>(R.id.tvJoinerTag).setBackgroundColor(context.resources.getColor(R.color.color_3B5BEA))
        } else {
            findViewById<TextView>(R.id.tvJoinerTag).setBackgroundColor(context.resources.getColor(R.color.color_66000000))
        }
        // The voice overlay shows the full name; only the tag below is shortened.
        findViewById<TextView>(R.id.tv_voice_account).text = info?.participantInfo?.username

        var username = info?.participantInfo?.username
        // Names over six characters are cut, so "abcdefghi" becomes "abcdef..."; a six-character
        // name stays whole, and a null name counts as length 0.
        if ((username?.length ?: 0) > 6) {
            username = username?.substring(0, 6) + "..."
        }
        findViewById<TextView>(R.id.tvJoinerTag).text = username

        findViewById<TextView>(R.id.tvHostTag).visibility =
            if (info?.participantInfo?.role == SudiRoomRole.HOST) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tvSpeakerTag).visibility =
            if (info?.participantInfo?.speakStatus == true) View.VISIBLE else View.GONE

        // A null videoStatus or audioInStatus leaves the current view state as it is.
        info?.participantInfo?.videoStatus?.let {
            setVideoStatus(it)
        }
        info?.participantInfo?.audioInStatus?.let {
            setAudioEnable(it)
        }
        setVoiceStatus(info?.participantInfo?.isVoiceMode ?: false)

        // True only when pushStreamStatus is exactly 0; a null participant passes false.
        switchToSuspendVideo(
            info?.participantInfo?.pushStreamStatus == 0
        )


    }

    /**
     * 设置拉流质量
     */
    fun setPullStreamQualityLevel(level: SudiStreamQualityLevel) {
        val imageView = findViewById<ImageView>(R.id.loading_iv)
        // The image's background must be an AnimationDrawable, or this cast throws.
        val animationDrawable = imageView.background as AnimationDrawable
        // DIE and BAD show the weak-stream bar and run its animation; any other level hides it.
        // setPullStreamState drives the same bar, so whichever call comes last decides.
        if (level == SudiStreamQualityLevel.DIE || level == SudiStreamQualityLevel.BAD) {
            findViewById<LinearLayout>(R.id.ll_stream_bad).visibility = View.VISIBLE
            animationDrawable.start()
        } else {
            findViewById<LinearLayout>(R.id.ll_stream_bad).visibility = View.GONE
            animationDrawable.stop()
        }
    }

    fun setPullStreamState(state: SudiStreamState) {
        AppLogger.getInstance().log(
            "$TAG setPullStreamState state:$state  videoItemInfo:$videoItemInfo",
            AppLogger.LogLevel.DEBUG
        )
        val imageView = findViewById<ImageView>(R.id.loading_iv)
        val animationDrawable = imageView.background as AnimationDrawable
        // RECONNECTING and FAILED show the bar; every other state hides it and stops the
        // animation.
        if (state == SudiStreamState.RECONNECTING || state == SudiStreamState.FAILED) {
            findViewById<LinearLayout>(R.id.ll_stream_bad).visibility = View.VISIBLE
            animationDrawable.start()
        } else {
            findViewById<LinearLayout>(R.id.ll_stream_bad).visibility = View.GONE
            animationDrawable.stop()
        }

    }

    /**
     * 视频状态变更
     */
    fun setVideoStatus(isVideo: Boolean) {
        videoItemInfo?.participantInfo?.apply {
            videoStatus = isVideo
        }
        // The false branch shows the no-video panel and image but does not hide the surface or the
        // not-connected panel.
        if (isVideo) {
            showVideo()
        } else {
            with(findViewById<FrameLayout>(R.id.noVideo)) {
                visibility = View.VISIBLE
            }
            findViewById<ContentLoadingProgressBar>(R.id.videoLoading).visibility = View.GONE
            findViewById<ImageView>(R.id.imgNoVideo).visibility = View.VISIBLE
        }
    }

    /**
     * 语音模式变更
     */
    fun setVoiceStatus(isVoice: Boolean) {
        // Stores the flag before startVoice, which may return early without touching the view.
        videoItemInfo?.participantInfo?.isVoiceMode = isVoice
        startVoice(isVoice)
    }

    /**
     * 共享蒙层变更
     */
    fun shareScreen(isShare: Boolean) {
        // Only the share overlay follows this flag; the voice overlay is left to startVoice.
        isSharing = isShare
        AppLogger.getInstance().log(
            " $TAG shareScreen isSharing:$isSharing",
            AppLogger.LogLevel.DEBUG
        )
        if (isSharing) {
            findViewById<LinearLayout>(R.id.ll_share).visibility = View.VISIBLE

            AppLogger.getInstance().log(
                " $TAG shareScreen isSharing:" + "共享蒙层可见",
                AppLogger.LogLevel.DEBUG
            )
        } else {
            findViewById<LinearLayout>(R.id.ll_share).visibility = View.GONE

            AppLogger.getInstance().log(
                " $TAG shareScreen isSharing:" + "共享蒙层不可见",
                AppLogger.LogLevel.DEBUG
            )
        }
    }

    /**
     * 语音界面变更
     */
    fun startVoice(isVoice: Boolean) {
        // 如果我现在在共享屏幕,则共享的流 ,他的声音都不显示

        if (isSharing && videoItemInfo?.participantInfo?.streamType == SudiStreamType.SHARE) {
            // While this view is sharing, a share-type stream keeps its voice overlay as it is; a
            // missing stream type is not a share.
            return
        }
        // The local user's own tile never changes the voice overlay; other tiles show it exactly
        // when isVoice is true.
        if (this.videoItemInfo?.participantInfo?.account != account) {
            if (isVoice) {
                findViewById<LinearLayout>(R.id.ll_voice).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_voice).visibility = View.GONE
            }
        }
    }


    /**
     * Restores the video through showVideo but leaves the share overlay's visibility as
     * shareScreen last set it.
     */
    fun stopShareScreen() {
        isSharing = false
        showVideo()
    }

    /**
     * Reversed by hideLoading, which clears both panels and then reapplies the suspend overlay.
     */
    fun switchToLoading() {
        with(findViewById<FrameLayout>(R.id.notConnect)) {
            visibility = View.VISIBLE
        }
        findViewById<ContentLoadingProgressBar>(R.id.videoLoading).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgNoVideo).visibility = View.GONE
    }

    /**
     * 是否显示暂停视频
     */
    fun switchToSuspendVideo(isPauseVideo: Boolean) {
        AppLogger.getInstance().log(
            " $TAG switchToSuspendVideo isPauseVideo:$isPauseVideo",
            AppLogger.LogLevel.DEBUG
        )
        // The own tile is skipped entirely, write-back included; for others the overlay and
        // pushStreamStatus move together (true gives 0, false gives 1), matching the == 0 checks
        // in setData and hideLoading.
        if (videoItemInfo?.participantInfo?.account != account) {
            if (isPauseVideo) {
                findViewById<LinearLayout>(R.id.ll_video_suspend).visibility = View.VISIBLE
                videoItemInfo?.participantInfo
                    ?.apply { pushStreamStatus = 0 }
            } else {
                findViewById<LinearLayout>(R.id.ll_video_suspend).visibility = View.GONE
                videoItemInfo?.participantInfo
                    ?.apply { pushStreamStatus = 1 }
            }
        }
    }
}
