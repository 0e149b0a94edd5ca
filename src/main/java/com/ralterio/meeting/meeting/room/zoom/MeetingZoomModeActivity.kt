/*
 * Shows one participant's video full screen and lets the viewer act on that participant through a
 * VideoItemPresenter built from the injected videoInfo. initListeners subscribes the presenter to
 * room, stream, participant, voice mode, camera, microphone and push-status events on the
 * LiveDataBus. It then binds the participant's stream to video_layout and renders the overlay from
 * participantInfo. The presenter reports back through the ParticipantViewCallback overrides below,
 * which update both the views and the shared participantInfo. The back key, the quit button and
 * both leave-dialog options all end in onEvicted, which broadcasts a closed VideoState, unbinds
 * the canvas and finishes.
 */
package com.ralterio.meeting.meeting.room.zoom

import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.common.DialogHelper
import app.common.KeyValueStore
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.listener.BaseClickListener
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import app.meeting.room.video.state.VideoState
import app.meeting.room.video.state.VideoStateSource
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo
import app.meeting.video.presenter.CameraStateSubscriber
import app.meeting.video.presenter.EvictParticipantAction
import app.meeting.video.presenter.EvictionCompleteConsumer
import app.meeting.video.presenter.VideoItemPresenter
import app.meeting.video.presenter.MicrophoneStateSubscriber
import app.meeting.video.presenter.ParticipantStateSubscriber
import app.meeting.video.presenter.ParticipantViewCallback
import app.meeting.video.presenter.PushStatusConsumer
import app.meeting.video.presenter.RoomStateSubscriber
import app.meeting.video.presenter.RoomStreamRemovedSubscriber
import app.meeting.video.presenter.VoiceModeSubscriber
import app.rtc.RtcEngine
import app.alvovik.model.VideoViewHolder
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiTerminalType
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_meeting_mode_zoom.*

@Route(path = "/meet/meetingzoommodeactivity")
class MeetingZoomModeActivity : BaseActivity<ParticipantViewCallback, VideoItemPresenter>(), ParticipantViewCallback {

    // Filled from the "video_info" extra; its participantInfo is read by initListeners and changed
    // in place by the callbacks below.
    @Autowired(name = "video_info")
    @JvmField
    var videoInfo: VideoItemModeInfo? = null

    // Decides whether the lock toast and the host controls appear.
    @Autowired(name = "is_host")
    @JvmField
    var isHost: Boolean = false

    @Autowired(name = "isFrontCamera")
    @JvmField
    var isFrontCamera: Boolean = true

    // Read once when the activity is constructed; onHandStatusChanged compares against this copy,
    // while initListeners reads the store again.
    val loginAccount = KeyValueStore.instance.getString("login_account", "")

    // Created with the constructing thread's looper, so hideRunnable runs on the UI thread.
    val handler = Handler()
    // Milliseconds after initListeners before the host controls are hidden.
    val hideDelay = 3000L
    // Hides the host controls once the delay has passed
    val hideRunnable = Runnable {
        ll_host_manager.visibility = View.GONE
        tv_end.visibility = View.GONE
    }

    // Wires the presenter to bus events and draws the initial state from participantInfo; the
    // callbacks later keep the same views in sync.
    override fun initListeners() {
        presenter?.let {
            (it.view?.getActivityContext() as MeetingZoomModeActivity).run {
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                    .onRoomStateUpdate()
                    .observe(this, RoomStateSubscriber<Any>(it))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                    .onRoomStreamUpdate()
                    .observe(this, RoomStreamRemovedSubscriber<Any>(it))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                    .onParticipantStateUpdate()
                    .observe(this, ParticipantStateSubscriber<Any>(it))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                    .onVoiceModeUpdate()
                    .observe(this, VoiceModeSubscriber<Any>(it))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                    .onCameraStateUpdate()
                    .observe(this, CameraStateSubscriber<Any>(it))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                    .onMicrophoneStateUpdate()
                    .observe(this, MicrophoneStateSubscriber<Any>(it))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                    .onSetPushStreamStatus()
                    .observe(this, PushStatusConsumer<Any>(it))
            }
        }

        // Only the signed-in user's own stream can be mirrored, and only while the front camera is
        // in use; the stored preference defaults to true. Other participants' video is never
        // mirrored.
        if (videoInfo?.participantInfo?.account == KeyValueStore.instance.getString("login_account", "")) {
            if (RtcEngine.getInstance().isFrontCamera()) {
                video_layout?.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
            } else {
                video_layout?.setMirror(false)
            }
        } else {
            video_layout?.setMirror(false)
        }

        // Binds the participant's stream to video_layout; onEvicted removes the canvas with the
        // same stream id.
        RtcEngine.getInstance().addRemoteCanvas(
            videoInfo?.participantInfo?.streamId,
            VideoViewHolder(video_layout)
        )

        // Screen-share streams wrap their content (-2 is WRAP_CONTENT) and camera streams fill the
        // parent (-1 is MATCH_PARENT); both constraints use 0, the parent id, so the view is
        // centred horizontally.
        val params = if (videoInfo?.participantInfo?.streamType == SudiStreamType.SHARE) {
            ConstraintLayout.LayoutParams(-2, -2).apply {
                rightToRight = 0
                leftToLeft = 0
            }
        } else {
            ConstraintLayout.LayoutParams(-1, -1).apply {
                rightToRight = 0
                leftToLeft = 0
            }
        }
        video_layout.layoutParams = params
        // The hide is scheduled before the host check below, so controls revealed there vanish
        // after 3 s unless a later post re-shows them.
        handler.postDelayed(hideRunnable, hideDelay)
        ll_host_manager.visibility = View.GONE
        tv_end.visibility = View.GONE
        // A host watching the host sees only the end button, a host watching anyone else sees the
        // manage row, and a non-host sees neither.
        if (isHost) {
            if (videoInfo?.participantInfo?.role == SudiRoomRole.HOST) {
                tv_end.visibility = View.VISIBLE
            } else {
                ll_host_manager.visibility = View.VISIBLE
            }
        }
        // The microphone icon starts from audioInStatus; onMicStatusChanged keeps it in sync
        // afterwards.
        if (videoInfo?.participantInfo?.audioInStatus!!) {
            tv_mic.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.meeting_icon_full_mai_open), null, null)
        } else {
            tv_mic.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.meeting_icon_full_mai_close), null, null)
        }
        // The "not connected" placeholder hides only when participant info exists and its video is
        // on; missing info counts as no video.
        notConnect.visibility = if (videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.videoStatus) View.GONE else View.VISIBLE
        tv_account.text = videoInfo?.participantInfo?.username

        ll_voice.visibility =
            if (videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.isVoiceMode) View.VISIBLE else View.GONE

        if (videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.isVoiceMode) {
            null
        } else if (videoInfo?.participantInfo != null && !videoInfo?.participantInfo!!.isVoiceMode) {
            videoInfo?.participantInfo
        } else {
            null
        }

        // The mute badge appears unless the participant is known to have audio in.
        imgMicMute.visibility = if (videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.audioInStatus) View.GONE else View.VISIBLE
        tvHostTag.visibility =
            if(videoInfo?.participantInfo?.role == SudiRoomRole.HOST) View.VISIBLE else View.GONE
        tvJoinerTag.text = videoInfo?.participantInfo?.username
        // The speaker tag follows speakStatus, with a missing participant treated as not speaking.
        onParticipantOnlineChanged(videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.speakStatus)
        updateSpeakView()
        // A pushStreamStatus of 0 is passed as isPauseVideo = true; any other value, or no
        // participant, passes false.
        onHandStatusChanged(videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.pushStreamStatus == 0)
    }

    override fun initData() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
        }
        // Full screen plus keep-screen-on, so the display stays awake while watching.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (isHost) {
            val string = getString(R.string.meeting_zoom_lock_video)
            showToastMessage(string)
        }
        // SIP terminals get no call-to-speak button.
        tv_speak.visibility =
            if (videoInfo?.participantInfo?.terminalType == SudiTerminalType.SIP) View.GONE else View.VISIBLE

        iv_quit.setOnClickListener(ZoomClickListener(0, this))

        tv_mic.setOnClickListener(ZoomClickListener(1, this))

        // Removing the participant asks for confirmation first; the eviction action runs on the IO
        // scheduler and its result is consumed on the main thread.
        tv_out.setOnClickListener {
            DialogHelper.showKickedoutMeetingDialog(this, View.OnClickListener {
                presenter?.run {
                    Observable.create(EvictParticipantAction<Any>(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(EvictionCompleteConsumer<Any>(this))
                }
            })
        }

        tv_video.setOnClickListener(ZoomClickListener(2, this))

        tv_speak.setOnClickListener(ZoomClickListener(3, this))

        // The leave dialog's two options map to OptionClickListener indexes 0 and 1.
        tv_end.setOnClickListener {
            DialogHelper.showLeaveMeetingDialog(
                this,
                OptionClickListener(0, this),
                OptionClickListener(1, this)
            )
        }

        root.setOnClickListener(object : BaseClickListener() {})
    }

    // Both the icon and the label of tv_speak come from speakStatus: speaking shows the end-speak
    // pair, anything else, including no participant, shows call-to-speak.
    fun updateSpeakView() {
        tv_speak.setCompoundDrawablesWithIntrinsicBounds(
            null, if (videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.speakStatus)
                resources.getDrawable(R.drawable.meeting_icon_full_call_name_end)
            else
                resources.getDrawable(R.drawable.meeting_icon_full_name), null, null
        )

        tv_speak.text = if (videoInfo?.participantInfo != null && videoInfo?.participantInfo!!.speakStatus) {
            this.resources.getString(R.string.meeting_str_end_speak)
        } else {
            this.resources.getString(R.string.meeting_str_call_to_speak)
        }
    }

    // Stores the new camera state so later reads of participantInfo agree with the placeholder.
    override fun onCameraStatusChanged(videoStatus: Boolean) {
        videoInfo?.participantInfo?.videoStatus = videoStatus
        notConnect.visibility = if (videoStatus) View.GONE else View.VISIBLE
    }

    // Posted to the UI thread so it can be called from a worker; only the replace button calls
    // toggleSpeakStatus, and cancel has no listener.
    override fun confirmReplaceSpeaker() {
        runOnUiThread {
            DialogHelper.showConfirmDialog(this,
                this.resources.getString(R.string.meeting_str_has_speaker),
                this.resources.getString(R.string.str_cancel),
                null,
                this.resources.getString(R.string.meeting_str_replace),
                View.OnClickListener {
                    presenter?.toggleSpeakStatus()
                },
                false,
                null
            )
        }
    }

    // Keeps the mute badge, its image and the tv_mic icon all matching the same microphone state.
    override fun onMicStatusChanged(isMicOn: Boolean) {
        imgMicMute.visibility = if (isMicOn) View.GONE else View.VISIBLE
        if (isMicOn) {
            imgMicMute.setImageResource(R.drawable.meeting_icon_mai_open)
        } else {
            imgMicMute.setImageResource(R.drawable.meeting_icon_mute)
        }

        if (isMicOn) {
            tv_mic.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.meeting_icon_full_mai_open), null, null)
        } else {
            tv_mic.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.meeting_icon_full_mai_close), null, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_mode_zoom
    }

    override fun initView() {
    }

    // Posts VideoState(false, videoInfo) on the bus, detaches the canvas added in initListeners,
    // releases the surface and finishes.
    override fun onEvicted() {
        LiveDataBus.getInstance().createApi(VideoStateSource::class.java)
            .videoStateEvent
            .postValue(VideoState(false, videoInfo))
        // A new holder wrapping the same video_layout is what gets passed for removal.
        val viewHolder = VideoViewHolder(video_layout)
        RtcEngine.getInstance().removeRemoteCanvas(videoInfo?.participantInfo?.streamId, viewHolder)
        viewHolder.surfaceView.release()
        finish()
    }

    // Cancels a pending hide so hideRunnable cannot run against this activity's views after it is
    // destroyed.
    override fun onDestroy() {
        handler.removeCallbacks(hideRunnable)
        super.onDestroy()
    }

    // The presenter is built from videoInfo, so it works on the same participantInfo object as
    // this activity.
    override fun createPresenter(): VideoItemPresenter = VideoItemPresenter(videoInfo)

    override fun onParticipantOnlineChanged(speaker: Boolean) {
        tvSpeakerTag.visibility = if (speaker) View.VISIBLE else View.GONE
    }

    // Resets VideoBorderView, then leaves through onEvicted instead of super.onBackPressed, so
    // finish happens there.
    override fun onBackPressed() {
        VideoBorderView.reset()
        onEvicted()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key leaves through onBackPressed without calling super.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down counts; repeats while the key is held are swallowed.
            if ((event?.repeatCount ?: 0) == 0) {
                onBackPressed()
            }
            true
        } else super.onKeyDown(keyCode, event)
    }

    // Records speakStatus before redrawing, since updateSpeakView reads it from participantInfo.
    override fun onPinStatusChanged(isSpeaking: Boolean) {
        runOnUiThread {
            videoInfo?.participantInfo?.speakStatus = isSpeaking
            updateSpeakView()
        }
    }

    // Stores the new voice mode in participantInfo and shows the voice panel only while it is on.
    override fun onVoiceModeChanged(isVoiceMode: Boolean) {
        tv_account.text = videoInfo?.participantInfo?.username
        videoInfo?.participantInfo?.isVoiceMode = isVoiceMode
        ll_voice.visibility = if (isVoiceMode) View.VISIBLE else View.GONE
        if (!isVoiceMode) {
            videoInfo?.participantInfo?.videoStatus
        }
    }

    override fun onHandStatusChanged(isPauseVideo: Boolean) {
        AppLogger.getInstance().log(" " + className + " switchToSuspendVideo isPauseVideo:" + isPauseVideo, AppLogger.LogLevel.DEBUG)
        // The suspend overlay is toggled only when watching someone else; for the signed-in user's
        // own stream it keeps its current visibility.
        if (videoInfo?.participantInfo?.account != loginAccount) {
            ll_video_suspend.visibility = if (isPauseVideo) View.VISIBLE else View.GONE
        }
    }

    override fun onVideoTurnedOff() {
        // Posted to the UI thread. Turning video off removes the video button and shows the
        // placeholder.
        runOnUiThread {
            tv_video.visibility = View.GONE

            notConnect.visibility = View.VISIBLE
        }
    }
}
