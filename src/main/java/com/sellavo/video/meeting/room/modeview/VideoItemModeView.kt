/*
 * Shows one meeting participant's stream as a FrameLayout tile: it inflates its layout, gives the
 * caller the surface view to render into, and switches overlays for loading, no video, poor
 * connection, voice mode, paused video and a screen-share mask. setData stores the
 * VideoItemModeInfo, applies the name, host and speaker tags, then passes the participant's video
 * and audio flags through setVideoStatus and setAudioEnable. Those setters, and
 * switchToSuspendVideo, write their values back into the same participant entity before changing
 * views, so setData should run first; setAudioEnable expects videoItemInfo to be set.
 * switchToSuspendVideo also sends a pause or resume request for that participant's stream to
 * StreamSettings.
 */
package com.sellavo.video.meeting.room.modeview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import app.base.common.storage.prefs.PrefsHelper

import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.mode.VideoItemModeInfo
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import com.alvovik.rtcengine.entity.SudiSurfaceView

import java.io.Serializable

import kotlinx.android.synthetic.main.widget_video_mode_item.view.*

import rtc.live.stream.control.StreamSettings

class VideoItemModeView : FrameLayout, Serializable {
    var logTag: String = VideoItemModeView::class.java.simpleName

    /**
     * Null until setData runs; the setters below change its participant entity in place, so the
     * state it holds is shared with whoever supplied the info.
     */
    var videoItemInfo: VideoItemModeInfo? = null

    var streamId: String? = null

    /**
     * JvmOverloads only drops defaulted parameters, so every generated constructor still requires
     * streamId and none matches the (Context, AttributeSet) signature that XML inflation looks
     * for.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        streamId: String,
    ) : super(context, attrs, defStyle) {
        this.streamId = streamId
        // Inflating with attachToRoot set to true adds the layout's views to this FrameLayout, so
        // the synthetic view ids below resolve against it.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_video_mode_item, this, true)
        view.videoLoading
            .indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(context, R.color.color_8CFFFFFF), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Share streams get WRAP_CONTENT so the shared content keeps its own size; every other stream,
     * including when no info is set, fills the tile.
     */
    fun getVideoTextureView(): SudiSurfaceView {
        // The null check runs first, so the forced unwrap is reached only when info exists.
        val params = if (videoItemInfo != null && videoItemInfo?.isShare()!!) {
            RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
        } else {
            RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            )
        }
        svJoinerVideo.layoutParams = params
        return svJoinerVideo
    }

    fun setPullStreamState(state: SudiStreamState) {
        AppLogger.getInstance().log(
            "$logTag setPullStreamState state:$state  videoItemInfo:$videoItemInfo",
            AppLogger.LogLevel.DEBUG,
        )

        // The cast throws ClassCastException unless loading_iv's background is an
        // AnimationDrawable.
        val animationDrawable = loading_iv.background as AnimationDrawable
        // Enum constants are singletons, so reference equality is enough. This method and
        // setPullStreamQualityLevel drive the same overlay, so whichever one runs last decides
        // whether it shows.
        if (state === SudiStreamState.RECONNECTING || state === SudiStreamState.FAILED) {
            ll_stream_bad.visibility = VISIBLE
            animationDrawable.start()
        } else {
            ll_stream_bad.visibility = GONE
            animationDrawable.stop()
        }
    }

    fun setPullStreamQualityLevel(level: SudiStreamQualityLevel) {
        val animationDrawable = loading_iv.background as AnimationDrawable
        // BAD or DIE quality shows the poor-connection overlay with its animation; any other level
        // hides it and stops the animation.
        if (level === SudiStreamQualityLevel.BAD || level === SudiStreamQualityLevel.DIE) {
            ll_stream_bad.visibility = VISIBLE
            animationDrawable.start()
        } else {
            ll_stream_bad.visibility = GONE
            animationDrawable.stop()
        }
    }

    fun switchToLoading() {
        notConnect.visibility = VISIBLE
        videoLoading.visibility = VISIBLE
        imgNoVideo.visibility = GONE
    }

    /**
     * This leaves imgNoVideo and the surface view as they are; showVideoView is what brings the
     * video back.
     */
    fun hideLoading() {
        notConnect.visibility = GONE
        videoLoading.visibility = GONE
    }

    fun setData(item: VideoItemModeInfo?) {
        videoItemInfo = item
        // Share tiles fade dot_alpha out over 2000 ms while moving it to x 1 and y 1, which are
        // absolute positions inside its parent.
        if (item?.isShare() == true) {
            dot_alpha?.animate()
                ?.alpha(0F)
                ?.x(1F)
                ?.y(1F)
                ?.setDuration(2000)
                ?.start()
        }

        // The local user's own tile gets a different tag color, chosen by comparing the stored
        // login account with the participant's account.
        if (PrefsHelper.instance.getString("login_account", "") == item?.getParticipantInfo()?.account) {
            tvJoinerTag.setBackgroundColor(context.resources.getColor(R.color.color_3B5BEA))
        } else {
            tvJoinerTag.setBackgroundColor(context.resources.getColor(R.color.color_66000000))
        }

        tv_voice_account.text = item?.getParticipantInfo()?.username
        val username = item?.getParticipantInfo()?.username
        // A null username counts as length 0, so it never takes this branch.
        if ((username?.length
                ?: 0) > 6
        ) {
            // Result unused: the tag shows the full user name.
            username?.substring(6)
        }
        tvJoinerTag.text = username
        tvHostTag.visibility = if (item?.getParticipantInfo()?.role == SudiRoomRole.HOST) VISIBLE else GONE

        tvSpeakerTag.visibility = if (item?.isSpeaker() == true) VISIBLE else GONE

        // Each flag is applied only when present; a null leaves that part of the tile unchanged.
        item?.getParticipantInfo()?.videoStatus?.let {
            setVideoStatus(it)
        }

        item?.getParticipantInfo()?.audioInStatus?.let {
            setAudioEnable(it)
        }
    }

    /**
     * The flag is written back first so that readers of videoItemInfo see the current state.
     * Opening clears every overlay through showVideoView, and closing shows the no-video
     * placeholder.
     */
    fun setVideoStatus(isOpen: Boolean) {
        videoItemInfo?.getParticipantInfo()?.videoStatus = isOpen
        if (isOpen) {
            showVideoView()
        } else {
            noVideo.visibility = VISIBLE
            videoLoading.visibility = GONE
            imgNoVideo.visibility = VISIBLE
        }
    }

    /**
     * Share tiles show the mic icon only while muted, while other tiles keep it visible and swap
     * between the open and mute icons.
     */
    fun setAudioEnable(isOpen: Boolean) {
        videoItemInfo?.getParticipantInfo()?.audioInStatus = isOpen
        if (!videoItemInfo?.isShare()!!) {
            if (isOpen) {
                imgMicMute.setImageResource(R.drawable.meeting_icon_mai_open)
            } else {
                imgMicMute.setImageResource(R.drawable.meeting_icon_mute)
            }
        } else {
            imgMicMute.visibility = if (isOpen) GONE else VISIBLE
        }
    }

    fun setVoiceStatus(isOpen: Boolean) {
        videoItemInfo?.getParticipantInfo()?.isVoiceMode = isOpen
        startVoice(isOpen)
    }

    /**
     * Clearing the flag lets startVoice change the voice overlay again; ll_share keeps its current
     * visibility.
     */
    fun stopShareScreen() {
        isSharing = false
        showVideoView()
    }

    private val selfAccount = PrefsHelper.instance.getString("login_account", "")

    var isSharing = false

    fun shareScreen(isSharing: Boolean) {
        this.isSharing = isSharing
        AppLogger.getInstance().log("$logTag shareScreen isSharing:$isSharing", AppLogger.LogLevel.DEBUG)
        if (isSharing) {
            ll_share.visibility = VISIBLE
            AppLogger.getInstance()
                .log("$logTag shareScreen isSharing:共享蒙层可见", AppLogger.LogLevel.DEBUG)
        } else {
            ll_share.visibility = GONE
            AppLogger.getInstance()
                .log("$logTag shareScreen isSharing:共享蒙层不可见", AppLogger.LogLevel.DEBUG)
        }
    }

    fun startVoice(isVoiceMode: Boolean) {
        // While sharing, a SHARE stream ignores voice-mode changes. Without participant info, the
        // fallback 0 is compared against SHARE instead.
        if (isSharing && (videoItemInfo?.getParticipantInfo()?.streamType
                ?: 0) == SudiStreamType.SHARE
        ) {
            return
        }

        if (isVoiceMode) {
            ll_voice.visibility = VISIBLE
        } else {
            ll_voice.visibility = GONE
        }
    }

    fun switchToSuspendVideo(
        isPauseVideo: Boolean,
    ) {
        AppLogger.getInstance().log(
            "$logTag switchToSuspendVideo isPauseVideo:$isPauseVideo",
            AppLogger.LogLevel.DEBUG,
        )
        if (isPauseVideo) {
            ll_video_suspend.visibility = VISIBLE
        } else {
            ll_video_suspend.visibility = GONE
        }

        // The paused state is recorded on the entity: pausing stores 0 and resuming stores 1.
        videoItemInfo?.getParticipantInfo()?.pushStreamStatus = if (isPauseVideo) 0 else 1

        // With no participant info the list is empty, and it is still forwarded.
        val list = arrayListOf<SudiStream>().apply {
            videoItemInfo?.getParticipantInfo()?.let { add(it) }
        }
        // Example: isPauseVideo true gives pauseOrResumePullStream(0, list, 1), and false gives
        // (1, list, 1).
        pauseOrResumePullStream(if (isPauseVideo) 0 else 1, list, 1)
    }

    fun pauseOrResumePullStream(isPauseVideo: Int, sudiStreams: ArrayList<SudiStream>, mediaType: Int) {
        AppLogger.getInstance().log(
            "$logTag pauseOrResumePullStream : isPauseVideo :$isPauseVideo  sudiStreams:$sudiStreams" +
                    "  mediaType:$mediaType",
            AppLogger.LogLevel.DEBUG,
        )
        // The argument order differs from this method's own: mediaType comes before the pause
        // flag.
        StreamSettings.pauseOrResumeStreams(sudiStreams, mediaType, isPauseVideo)
    }

    /**
     * This hides the loading, no-connection, no-video and paused overlays but leaves
     * ll_stream_bad, ll_voice and ll_share as they are.
     */
    fun showVideoView() {
        notConnect.visibility = GONE
        noVideo.visibility = GONE
        videoLoading.visibility = GONE
        imgNoVideo.visibility = GONE
        ll_video_suspend.visibility = GONE
        svJoinerVideo.visibility = VISIBLE
    }

}
