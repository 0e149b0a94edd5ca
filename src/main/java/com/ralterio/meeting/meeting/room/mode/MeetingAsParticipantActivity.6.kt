package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.room.callbacks.HangUpPositionReporter
import app.meeting.room.callbacks.MeetingRoomView
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.screenshare.ScreenShareBinder
import app.common.CoroutineLauncher
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.common.ToastUtil
import app.alvovik.model.VideoViewHolder
import support.activity.callbacks.LifecycleListener

@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(), MeetingRoomView, RoomStateCallback, LifecycleListener,
    ItemMoveListener {

    private var isFocused: Boolean = false

    private var morePopup: BasePopup<*>? = null

    private var screenShareHandle: ScreenShareBinder? = null

    private var isHeadset: Boolean = false

    private var isVoiceMode: Boolean = false

    var currentVideoView: VideoItemModeView? = null

    private var autoRotate: Boolean = false

    lateinit var currentStreamId: String

    private var controlsVisible: Boolean = false

    private val marqueeDuration: Long

    private val serviceConnection: ServiceConnection

    private var animator: ObjectAnimator? = null

    override fun showBarrage(isShow: Boolean, barrage: JNIBarrage?) {
        if (!isShow) {
            findViewById<View>(R.id.view_marquee_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_marquee).visibility = View.GONE
            resetMarquee()
            return
        }
        findViewById<View>(R.id.view_marquee_bg).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_marquee).visibility = View.VISIBLE
        val position = barrage?.position
        val displayMode = barrage?.displayMode // 1为静止 0为滚动
        val fontSize = barrage?.fontSize // 0为11sp 1为14sp 2为18sp
        val bgColor = barrage?.bgColor // 背景色
        val content = barrage?.content // 内容
        val opacity = barrage?.opacity // 透明度
        AppLogger.getInstance()!!.log(
            StringBuilder().append(' ')
                .append(className).append(" onScrollBarrage position:")
                .append(position).append("  displayMode:")
                .append(displayMode).append(" fontSize:")
                .append(fontSize).append(" bgcolor:")
                .append(bgColor).append(" content:")
                .append(content).append(" opacity:")
                .append(opacity).append("  ").toString(), AppLogger.LogLevel.DEBUG
        )
        findViewById<TextView>(R.id.tv_marquee).text = content
        // The float textSize setter takes sp. Each size comes with its own bar height: 0 gives
        // 11sp on 20dp, 1 gives 14sp on 24dp, and 2 gives 18sp on 33dp. Any other value, or null,
        // keeps the previous size.
        if (fontSize != null && fontSize == 0) {
            findViewById<TextView>(R.id.tv_marquee).textSize = 11f
            findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(20f)
        } else if (fontSize != null && fontSize == 1) {
            findViewById<TextView>(R.id.tv_marquee).textSize = 14f
            findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(24f)
        } else if (fontSize != null && fontSize == 2) {
            findViewById<TextView>(R.id.tv_marquee).textSize = 18f
            findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(33f)
        }
        // Mode 0 scrolls and mode 1 stops the marquee. Other values leave the current animation
        // state as it is.
        if (displayMode != null && displayMode == 0) {
            // The scroll range is derived from the text's drawn width. With a 1080 px screen and
            // 200 px of text, translationX runs from 640 to -640.
            val width: Float = findViewById<TextView>(R.id.tv_marquee).paint.measureText(findViewById<TextView>(R.id.tv_marquee).text.toString())
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(
                    findViewById<TextView>(R.id.tv_marquee),
                    "translationX",
                    (ScreenUtil.screenWidth() - width) / 2 + width,
                    -(ScreenUtil.screenWidth() - width) / 2 - width
                )
                animator?.duration = marqueeDuration
                // The marquee repeats until resetMarquee() or a hide call ends it.
                animator?.repeatCount = ObjectAnimator.INFINITE
                animator?.repeatMode = ObjectAnimator.RESTART
            } else {
                // A running animator is cancelled first, so the following start() restarts the
                // pass from its first value.
                animator?.cancel()
            }
            animator?.start()
        } else if (displayMode != null && displayMode == 1) {
            resetMarquee()
        }

        if (!TextUtils.isEmpty(bgColor)) {

            try {
                // Color.parseColor throws on a malformed string. The bar then falls back to the
                // transparent color resource.
                findViewById<View>(R.id.view_marquee_bg).setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: Exception) {
                AppLogger.getInstance()!!.log(
                    "$className $bgColor:\u989c\u8272\u503c\u683c\u5f0f\u9519\u8bef!!!!!!!!!!!!! \u91cd\u65b0\u8bbe\u7f6e\u4e3a\u900f\u660e\u8272",
                    AppLogger.LogLevel.DEBUG
                )
                findViewById<View>(R.id.view_marquee_bg).setBackgroundResource(R.color.color_traslate)
            }
        }
        // A barrage with no opacity leaves the bar fully transparent.
        findViewById<View>(R.id.view_marquee_bg).alpha = opacity ?: 0f
        // 位置：1为底部，其余为顶部
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.root_view))
        if (position == 1) {
            constraintSet.run {
                // The opposite edge is cleared before connecting. Keeping both the top and bottom
                // parent constraints would center the bar.
                clear(R.id.view_marquee_bg, ConstraintSet.TOP)
                connect(R.id.view_marquee_bg, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(findViewById<ConstraintLayout>(R.id.root_view))
            }
        } else {
            constraintSet.run {
                clear(R.id.view_marquee_bg, ConstraintSet.BOTTOM)
                connect(R.id.view_marquee_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                applyTo(findViewById<ConstraintLayout>(R.id.root_view))
            }
        }
    }

    override fun setSpeakerState(isOn: Boolean) {
        findViewById<LinearLayout>(R.id.topToolBar).visibility = if (isOn) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bottomToolBar).visibility = if (isOn) View.VISIBLE else View.GONE
        controlsVisible = isOn
        // Posting runs the reporter after the next layout pass, so the hang-up button's position
        // reflects the new toolbar visibility.
        findViewById<TextView>(R.id.hang_up).post(HangUpPositionReporter(this))
    }

    override fun setHandUpState(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtil.showToast(resources.getString(R.string.meeting_service_expired_tips))
        }
    }

    override fun setMorePopAudioStatus(status: Boolean) {
        AppLogger.getInstance()!!.log(
            StringBuilder().append(' ').append(className)
                .append(" setMorePopAudioStatus  audioOutStatus\uff1a").append(status).toString(), AppLogger.LogLevel.DEBUG
        )
        (morePopup as? MeetingRoomMorePopup)?.setLoudspeakerStatus(status)
    }

    override fun startPreView(streamId: String) {
        // If no rostrum view exists for streamId, currentVideoView becomes null and no streams are
        // loaded.
        CoroutineLauncher.launch(CoroutineLauncher.scope()) {
            currentVideoView = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
            currentVideoView?.let {
                if (autoRotate) {
                    // Mirroring is applied only when autoRotate is set, and it defaults to on when
                    // no preference is stored.
                    it.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                }
                (presenter as MeetingRoomAsPartPresenter?)?.loadParticipantStreams(VideoViewHolder(it.videoTextureView))
            }
        }
    }

    override fun setMicState(isMicOn: Boolean) {
        if (currentStreamId == currentStreamId) {
            if (!isVoiceMode) {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
            }
            // The headset icon takes precedence over the microphone state.
            if (isHeadset) {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
            } else if (isMicOn) {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_icon_voice)
            } else {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_ear)
            }
        }
    }

    override fun hideLoading() {
        // Clearing the handle makes repeated calls no-ops. unbindService throws if the connection
        // is no longer bound.
        if (screenShareHandle != null) {
            unbindService(serviceConnection)
            val mSDTraceIntent = Intent()
            // The service is stopped by class through the application context, independent of this
            // activity's binding.
            mSDTraceIntent.setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
            stopService(mSDTraceIntent)
            screenShareHandle = null
        }
    }

    override fun updatePushStreamStatus(setPushStreamStatusMessage: SetPushStreamStatusMessage) {
        val sudiStream = setPushStreamStatusMessage.sudiStream
        val status = setPushStreamStatusMessage.status
        if (sudiStream != null) {
            AppLogger.getInstance()!!.log(
                StringBuilder().append(' ').append(className)
                    .append(" onSetPushStreamStatus   sudiStream : ").append(sudiStream)
                    .append(" status:").append(status)
                    .toString(), AppLogger.LogLevel.DEBUG
            )
            // Only status 0 suspends the video. Every other status resumes it.
            val isMuted = status == 0
            val normalVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout)?.normalVideos
            // These loops only log the current layout contents and change nothing.
            normalVideos?.forEachIndexed { index, videoItemModeView ->
                AppLogger.getInstance()!!.log(
                    StringBuilder().append(' ')
                        .append(className)
                        .append(" onSetPushStreamStatus getNormalVideos ")
                        .append(index)
                        .append(" videoItemInfo : ")
                        .append(videoItemModeView?.videoItemInfo)
                        .toString(), AppLogger.LogLevel.DEBUG
                )
            }
            val rostrumVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout)?.rostrumVideos
            rostrumVideos?.forEachIndexed { index, videoItemModeView ->
                AppLogger.getInstance()!!.log(
                    StringBuilder().append(' ')
                        .append(className)
                        .append(" onSetPushStreamStatus getRostrumVideos ")
                        .append(index)
                        .append(" videoItemInfo : ")
                        .append(videoItemModeView?.videoItemInfo)
                        .toString(), AppLogger.LogLevel.DEBUG
                )
            }


            val streamId = sudiStream.streamId
            // The same stream may appear in both the normal and the rostrum lists, so both views
            // are switched.
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                ?.switchToSuspendVideo(isMuted)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
                ?.switchToSuspendVideo(isMuted)
        }
    }

    companion object {

        @JvmStatic
        fun initMorePop(activity: MeetingAsParticipantActivity) {
            // Host controls are enabled only when the presenter reports the HOST role. A null
            // presenter yields a non-host popup.
            val morePop =
                MeetingRoomMorePopup(
                    activity,
                    R.layout.popwindow_meeting_more,
                    (activity.presenter as MeetingRoomAsPartPresenter?)?.myRole == SudiRoomRole.HOST
                )
            // The status bar height is added to both dimensions so the popup covers the whole
            // screen, including the status bar area.
            morePop.width = (ScreenUtil.screenWidth() + ScreenUtil.statusBarHeight(activity))
            morePop.height = (ScreenUtil.screenHeight() + ScreenUtil.statusBarHeight(activity))
            morePop.handUpCallback = (HandUpCallback(activity))
            morePop.isFocusable = true
            // Together with focusable, this lets a touch outside the popup dismiss it.
            morePop.isOutsideTouchable = true
            morePop.voiceModeCallback = VoiceModeCallback(activity)
            morePop.loudspeakerCallback = LoudspeakerCallback(activity)
            morePop.imCallback = ImCallback(activity)
            morePop.dismissListener = DismissListener(activity)
            morePop.createPopup()
            // setMorePopAudioStatus reaches the popup through this reference, so it must be set
            // before audio updates arrive.
            activity.morePopup = morePop
            // Voice mode is restored from the participant's own state when the popup is built. The
            // popup, this activity and the presenter are all set to keep them consistent.
            if ((activity.presenter as MeetingRoomAsPartPresenter?)?.myVideoItem?.participantInfo?.isVoiceMode == true
            ) {
                morePop.setVoiceMode(true)
                activity.isVoiceMode = true
                // The video and share buttons are dimmed to 0.2 while voice mode is on.
                activity.findViewById<LinearLayout>(R.id.layoutVideo).alpha = 0.2f
                activity.findViewById<LinearLayout>(R.id.layoutShare).alpha = 0.2f
                (activity.presenter as MeetingRoomAsPartPresenter?)?.isVoiceMode = true
                activity.isFocused = true
            }
        }

    }

}
