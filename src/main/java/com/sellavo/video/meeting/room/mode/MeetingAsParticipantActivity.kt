/*
 * Runs a meeting room screen for a participant. Entry waits on camera, microphone and storage
 * permissions; then initMeeting loads room info, registers audio, screen, orientation and network
 * receivers, joins the room, and publishes local media from saved preferences and the room's join
 * mute mode. The presenter reached through meetingPresenter holds room state and calls back into
 * the view methods here to create, update and remove video tiles in test_layout and to refresh
 * icons, the timer and the network indicators. Screen sharing is a chain of activity results,
 * overlay permission 10004 and then capture 10003, that binds and starts a sharing service whose
 * start callback publishes the share stream. Audio goes to bluetooth first, then a wired headset,
 * then the speaker, both at start and on headset or bluetooth broadcasts; onDestroy releases the
 * receivers and audio settings behind isInitialized checks, because initMeeting does not run while
 * permissions are missing.
 */
package com.sellavo.video.meeting.room.mode

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Chronometer
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.R as BaseR
import com.sellavo.video.base.application.MiguVideoApplicaition
import com.sellavo.video.base.base.BasePopup
import com.sellavo.video.base.dialog.LoadingDialog
import com.sellavo.video.base.dialog.NetStateDialog
import com.sellavo.video.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.AppUtil
import com.sellavo.video.base.util.DisplayUtil
import com.sellavo.video.base.util.NetWorkUtil
import com.sellavo.video.base.util.ScreenUtil
import com.sellavo.video.base.util.SpUtil
import com.sellavo.video.base.util.ToastUtil
import com.sellavo.video.base.util.room.RoomManager
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.ScreenShare.SDScreenSharingBinder
import com.sellavo.video.meeting.ScreenShare.SDScreenSharingListener
import com.sellavo.video.meeting.ScreenShare.SDScreenSharingService
import com.sellavo.video.meeting.ScreenShare.ScreenShareUtil
import com.sellavo.video.meeting.enum_.SpeakState
import com.sellavo.video.meeting.room.MeetingInfoPop
import com.sellavo.video.meeting.room.MeetingRoomManagerPop
import com.sellavo.video.meeting.room.MeetingRoomModeMorePop
import com.sellavo.video.meeting.room.NetStatePop
import com.sellavo.video.meeting.room.adapter.PlayerInfoAdapter
import com.sellavo.video.meeting.room.adapter.PlayerQualityInfo
import com.sellavo.video.meeting.room.adapter.StreamQualityAdapter
import com.sellavo.video.meeting.room.listener.OnVideoPageListener
import com.sellavo.video.meeting.room.meethost.MeetHostFragment
import com.sellavo.video.meeting.room.modeview.VideoItemModeView
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.sellavo.video.meeting.room.stream.StreamStateListener
import com.alvovik.rtcengine.SudiRtcEngine
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiSwitch
import com.alvovik.rtcengine.entity.SudiCanvas
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import com.alvovik.rtcengine.entity.SudiVideoConfig
import io.reactivex.rxjava3.functions.Action
import kotlinx.android.synthetic.main.activity_meet_mode_test.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

/**
 * ARouter registers the activity under this path, and roomId is filled from the "room_id" key when
 * ARouter injection runs for this instance.
 */
@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(), MeetingRoomAsPartView, OnVideoPageListener,
    EasyPermissions.PermissionCallbacks, StreamStateListener {

    /**
     * Shown in meeting_num, passed to the presenter in setMyAccount and leaveRoom, and used in the
     * copied room text; a null value shows as an empty string in the info popup.
     */
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null
    /**
     * meetingInfoPopup and meetingInfoPop point at the same object once showMeetingInfoPop builds
     * it: one is typed as BasePopup for showing, the other as MeetingInfoPop for setData and the
     * copy listener.
     */
    private var meetingInfoPopup: BasePopup? = null
    private var meetingInfoPop: MeetingInfoPop? = null

    private var loadingDialog: LoadingDialog? = null

    private var netStateDialog: NetStateDialog? = null
    private var hostBanLoudSpeakerView: View? = null

    /**
     * Created on the first updateNetIntensity call and updated in place on later calls.
     */
    private var videoQualityAdapter: StreamQualityAdapter? = null
    /**
     * Created on the first updatePlayerList call and attached to the net-state popup's list;
     * setShareStreamId does nothing until it exists.
     */
    private var shareStreamAdapter: PlayerInfoAdapter? = null
    /**
     * True only while the slide-out animation of the host panel is running, from onAnimationStart
     * to onAnimationEnd.
     */
    private var hostPanelShowing: Boolean = false
    /**
     * Set true only when screen capture is granted in onActivityResult, and false in
     * toggleScreenShare(false). It decides whether onStop shows the floating window, whether
     * onResume hides it, and whether a landscape configuration change reconfigures the share
     * stream.
     */
    private var isSharing = false
    /**
     * Written only by HeadsetReceiver on bluetooth connection broadcasts; switchToSpeakerAudio
     * reads it to keep MODE_IN_COMMUNICATION while a bluetooth device is known to be connected.
     */
    private var bluetoothConnected = false


    private var roomManagerPop: BasePopup? = null
    private var morePop: BasePopup? = null
    /**
     * Non-null from onServiceConnected until stopScreenShare, which uses it as the marker that the
     * sharing service is still bound; onServiceDisconnected leaves it as it is.
     */
    private var sharingBinder: SDScreenSharingBinder? = null
    /**
     * Refers to the same object as netStatePopupView once showNetAndStreamStatePop creates it;
     * this property comes from the view interface.
     */
    override var netStatePopup: BasePopup? = null
    private var netStatePopupView: NetStatePop? = null
    /**
     * True after routing to bluetooth or a wired headset; while it is true, updateVoiceIcon shows
     * the headset icon whatever the speaker state is.
     */
    private var headsetMode: Boolean = false
    private var voiceMode: Boolean = false

    /**
     * The tile for the local main stream. createItemView sets it, and onResume re-enables local
     * video when this tile has a texture view and video is meant to be on.
     */
    private var mainVideoView: VideoItemModeView? = null
    private var dialog: Dialog? = null
    private var startedAt: Long = 0
    /**
     * When true, the local preview texture is mirrored each time it is bound as the local canvas
     * in createItemView.
     */
    private var mirrorLocal = true
    private val tag = "MeetingAsParticipantActivity"
    // 网络延迟（毫秒），用于计算信号格数
    private var rttMillis: Long = -1
    /**
     * Requested together with request code 10086 when the screen opens, but onPermissionsGranted
     * goes on as soon as camera and audio alone are granted, so the storage permissions are not
     * required to join.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    //登录用户账号
    private val account: String = SpUtil.getString("login_account", "")
    /**
     * Both values are read from SpUtil once, when the activity is constructed, and default to
     * empty strings; account is compared with participant and stream accounts throughout to tell
     * the local user's tiles and events from remote ones.
     */
    private val nickName: String = SpUtil.getString("login_nick_name", "")


    //区分是竖屏进入还是横屏进入

    private var isPortrait = true

    /**
     * Posted on toolBarHandler 5000 ms after toggleToolBar shows the bars; toggleToolBar clears
     * any pending copy first, so the countdown restarts on each show.
     */
    private val hideToolBarRunnable = Runnable {
        setToolBarVisible(false)
    }
    private var toolBarVisible = true
    /**
     * Carries only delayRunnable, the once-per-second network type logger.
     */
    private var handler: Handler = Handler()
    private var sharingEnabled = true
    /**
     * True between onStop and onStart; the presenter reads it through isBackground.
     */
    private var isStopped = false
    /**
     * Assigned in the init block, because the runnable re-posts itself by this name and needs the
     * field to hold it.
     */
    private lateinit var delayRunnable: Runnable

    /**
     * Assigned only in initMeeting. The switch*Audio methods and the receivers depend on it, and
     * onDestroy and onResume reach it only when it is initialized or the focus listener exists.
     */
    lateinit var audioManager: AudioManager
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * The four receivers are created and registered only in initMeeting; onDestroy unregisters
     * each one only if it was initialized, so a screen closed before permissions were granted does
     * not unregister receivers that were never registered.
     */
    private lateinit var headsetReceiver: HeadsetReceiver
    private lateinit var screenChangeBroadcastReceiver: MyScreenOrientReceive
    private lateinit var networkConnectChangedReceiver: NetworkConnectChangedReceiver
    private lateinit var mScreenStatusReceiver: ScreenStatusReceiver

    /**
     * Handed to the service's floating window on connection. Stopping from the window ends the
     * share and brings the task back; tapping back to the app only brings it forward.
     */
    private val sharingListener = object : SDScreenSharingListener {
        override fun onStopSharing() {
            toggleScreenShare(false)
            bringToFront()
        }

        override fun onBackToApp() {
            bringToFront()
        }
    }

    /**
     * The cast assumes the sharing service returns its own binder type. Keeping the binder here is
     * what lets stopScreenShare know it has something to unbind.
     */
    private val sharingConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val screenSharingBinder = binder as SDScreenSharingBinder
            sharingBinder = screenSharingBinder
            screenSharingBinder.floatingWindow?.setSharingListener(sharingListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * Both handlers are made with the no-argument constructor during activity construction, so
     * they post to the main thread's looper.
     */
    private val toolBarHandler: Handler = object : Handler() {}
    private val netStateHandler: Handler = object : Handler() {}
    /**
     * Forms a one-second polling loop: showNetAndStreamStatePop posts it, the presenter refreshes,
     * updateNetState posts it again after 1000 ms, and dismissing the popup removes it.
     */
    private val refreshRunnable: Runnable = Runnable {
        meetingPresenter?.onRefresh()
    }

    /**
     * Reads the base class presenter under the concrete type; it is null while the base presenter
     * is null, so every use goes through safe calls.
     */
    private val meetingPresenter: MeetingRoomAsPartPresenter?
        get() = presenter as MeetingRoomAsPartPresenter?

    init {
        // lastNetTypeName is captured by the runnable, so it keeps its value between runs. For
        // example, a change from one type name to another is logged once, then nothing is logged
        // until the name changes again.
        var lastNetTypeName = ""
        delayRunnable = Runnable {
            val netTypeName = NetWorkUtil.getNetTypeName(NetWorkUtil.getNetType(this))
            if (netTypeName != lastNetTypeName) {
                lastNetTypeName = netTypeName
                AppLogger.getInstance().log("$tag net type : $netTypeName", AppLogger.LogLevel.DEBUG)
            }
            // The runnable re-posts itself every 1000 ms, so only handler.removeCallbacks, in
            // initMeeting and onDestroy, stops it.
            handler.postDelayed(delayRunnable, 1000)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meet_mode_test
    }

    override fun createPresenter(): MeetingRoomAsPartPresenter {
        return MeetingRoomAsPartPresenter()
    }

    /**
     * When any permission is missing it asks for all of them with request code 10086 and returns;
     * initMeeting then runs from onPermissionsGranted, after EasyPermissions relays the result.
     */
    override fun initViews() {
        if (!EasyPermissions.hasPermissions(this@MeetingAsParticipantActivity, *permissions)) {
            val string = resources.getString(R.string.str_camera_audio_tips)
            EasyPermissions.requestPermissions(this@MeetingAsParticipantActivity, string, 10086, *permissions)
            return
        }

        initMeeting()
    }

    /**
     * The order matters: audioManager must be assigned before the audio routing calls at the end,
     * and the receivers that may call those routing methods are registered only after it is set.
     */
    fun initMeeting() {
        meetingPresenter?.initIceServers()
        meetingPresenter?.loadRoomInfo()
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // An empty listener is kept in a field so that onResume can request focus again with it
        // and onDestroy can abandon the same listener.
        val focusListener = AudioManager.OnAudioFocusChangeListener { }
        audioFocusListener = focusListener
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        // Wired headset plugs and bluetooth connection or adapter state changes reach
        // HeadsetReceiver, which reroutes audio.
        headsetReceiver = HeadsetReceiver()
        registerReceiver(headsetReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        })
        screenChangeBroadcastReceiver = MyScreenOrientReceive()
        registerReceiver(screenChangeBroadcastReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_CONFIGURATION_CHANGED)
        })
        mScreenStatusReceiver = ScreenStatusReceiver()
        registerReceiver(mScreenStatusReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        })
        networkConnectChangedReceiver = NetworkConnectChangedReceiver()
        registerReceiver(networkConnectChangedReceiver, IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
        // Despite the name, setKeepScreenOn(true) adds FLAG_FULLSCREEN to the window.
        setKeepScreenOn(true)
        // Marks the process as in a room until onDestroy clears the flag.
        RoomManager.get().inRoom = true
        // Removing before posting keeps a single chain of delayRunnable running if initMeeting
        // runs more than once.
        handler.removeCallbacks(delayRunnable)
        handler.postDelayed(delayRunnable, 1000)
        meeting_num.text = roomId
        meeting_num.setOnClickListener {
            showMeetingInfoPop(it)
        }

        val netState = meetingPresenter?.getNetState()
        // A null state, or any value outside 1 to 9, shows no dialog.
        if (netState != null && netState in 1..9) {
            showWorkNetStateDialog()
        }
        meetingPresenter?.setMyAccount(roomId, account)
        meetingPresenter?.registerEventObservers()
        meetingPresenter?.setSpeakerEnabled(true)
        meetingPresenter?.setMicrophoneEnabled(true)
        meetingPresenter?.getNetStats()
        // Runs after the join completes. For a user who may speak, the saved video and audio
        // choices default to on, then joinMuteMode can override audio: mode 2 mutes when more than
        // 6 participants are present, mode 1 always mutes, and other modes keep the saved choice.
        meetingPresenter?.joinRoom(Action {
            if (meetingPresenter?.canSpeak()!!) {
                meetingPresenter?.videoStatus = SpUtil.getBoolean("video_status", true)
                meetingPresenter?.audioStatus = SpUtil.getBoolean("audio_status", true)
                val roomInfo = meetingPresenter?.roomInfo
                if (roomInfo != null) {
                    val muteMode = roomInfo.joinMuteMode
                    if (muteMode == 2) {
                        // 人数超过6人时入会静音
                        if ((meetingPresenter?.participants?.size ?: 0) > 6) {
                            meetingPresenter?.audioStatus = false
                        } else if (meetingPresenter?.audioStatus != false) {
                            meetingPresenter?.audioStatus = true
                        }
                    } else if (muteMode == 1) {
                        meetingPresenter?.audioStatus = false
                    } else if (meetingPresenter?.audioStatus != false) {
                        meetingPresenter?.audioStatus = true
                    }
                }
                // The host role forces video on, whatever the saved preference.
                if (meetingPresenter?.roomRole == SudiRoomRole.HOST) {
                    meetingPresenter?.videoStatus = true
                }
                // Publishing starts first. Afterwards video is turned off only when videoStatus is
                // false, and updateVideoStatus runs only in that case, while updateAudioStatus
                // runs in every case to sync the audio state.
                meetingPresenter?.startPublish()
                meetingPresenter?.let { roomPresenter ->
                    val videoStatus = roomPresenter.videoStatus
                    if (!roomPresenter.videoStatus) {
                        roomPresenter.setVideoEnable(videoStatus)
                        meetingPresenter?.updateVideoStatus(videoStatus)
                    }
                }
                meetingPresenter?.let { roomPresenter ->
                    val audioStatus = roomPresenter.audioStatus
                    if (!roomPresenter.audioStatus) {
                        roomPresenter.setAudioEnable(audioStatus)
                    }
                    meetingPresenter?.updateAudioStatus(audioStatus, false, true)
                }
            } else {
                // A user who may not speak is muted, loses the local canvas so no preview is
                // bound, and gets the host title refreshed once the UI refresh completes.
                meetingPresenter?.updateAudioStatus(false, false, true)
                ToastUtil.show("您已自动静音，发言请举手")
                meetingPresenter?.setLocalCanvas(null)
                meetingPresenter?.refreshUi(Action {
                    updateHostTitle()
                })
            }
        })
        // Picks the starting audio route in the same order that HeadsetReceiver uses: bluetooth,
        // then wired headset, then speaker.
        if (isBluetoothConnected()) {
            AppLogger.getInstance().log("$tag  蓝牙已連接", AppLogger.LogLevel.DEBUG)
            switchToBluetoothAudio()
        } else {
            if (audioManager.isWiredHeadsetOn) {
                switchToHeadsetAudio()
            } else {
                switchToSpeakerAudio()
            }
        }
        // Called right after joinRoom is started, so the host flag passed to the popup is whatever
        // roomRole holds at this moment.
        initMorePop()
    }

    private fun initMorePop() {
        val pop = MeetingRoomModeMorePop(
            this, R.layout.popwindow_meeting_more, meetingPresenter?.roomRole == SudiRoomRole.HOST
        )
        // Width comes from the status bar height plus the screen height, and height from the
        // status bar height plus the screen width; for example, a 2340 screen height and an 80
        // status bar give a width of 2420.
        pop.popupWidth = ScreenUtil.getStatusBarHeight(this) + ScreenUtil.getScreenHeight()
        pop.popupHeight = ScreenUtil.getStatusBarHeight(this) + ScreenUtil.getScreenWidth()
        pop.onLoudSpeakerClick = {
            meetingPresenter?.switchSpeaker()
        }
        pop.focusable = true
        pop.outsideTouchable = true
        pop.onHandUpClick = {
            meetingPresenter?.raiseHand()
        }
        pop.onVoiceModeClick = {
            meetingPresenter?.switchVoiceMode()
        }
        // Closing the popup applies the fullscreen flag again.
        pop.onDismissListener = {
            setKeepScreenOn(true)
        }
        pop.create()
        morePop = pop
    }

    private fun showWorkNetStateDialog() {
        // The dialog cannot be cancelled by back or outside touch, so only its two buttons close
        // it, and both just dismiss it. The custom layout is set on the window after show() so
        // that it replaces the dialog's default content.
        val alert = AlertDialog.Builder(this, BaseR.style.AppCompatDialogStyle).create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()
        val window = alert.window
        window?.setContentView(BaseR.layout.dialog_worknet_state)
        val tvCancel = window?.findViewById<TextView>(BaseR.id.tv_cancel)
        val tvSure = window?.findViewById<TextView>(BaseR.id.tv_sure)
        tvSure?.setOnClickListener { alert.dismiss() }
        tvCancel?.setOnClickListener { alert.dismiss() }
    }

    /**
     * Hides the status bar, keeps the screen awake with the window flag, starts on page 0 of
     * test_layout, and wires each toolbar button to the presenter or to a popup.
     */
    override fun initData() {
        ImmersionBar.with(this).apply {
            hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            init()
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        test_layout.setCurrentPage(0)
        RoomManager.get()
        page_indicator.setViewPager(test_layout, this@MeetingAsParticipantActivity)
        test_layout.setShowDrawerListener(object : VideoPagerModeLayout.OnShowDrawerListener {
            override fun onShowDrawer() {
                showHostFragment(this@MeetingAsParticipantActivity)
            }
        })

        constraint_host.setOnClickListener {
            // Slides fl_meet_host right by its own width over 500 ms, then hides the whole host
            // panel when the animation ends.
            val mAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f
            )


            mAnimation.duration = 500
            fl_meet_host.startAnimation(mAnimation)
            mAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    hostPanelShowing = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    constraint_host.visibility = View.GONE
                    hostPanelShowing = false
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        switch_camera.setOnClickListener {
            meetingPresenter?.switchCamera()
        }
        // Each toggle sends the inverse of the presenter's current state; the presenter is
        // expected to call back updateMicIcon, updateVoiceIcon or updateVideoIcon.
        layoutMic.setOnClickListener {
            meetingPresenter?.let { q ->
                q.switchMicStatus(!q.audioStatus)
            }
        }
        meeting_voice?.setOnClickListener {
            meetingPresenter?.let { q ->
                q.switchSpeakerStatus(!q.speakerStatus)
            }
        }
        layoutVideo.setOnClickListener {
            meetingPresenter?.let { q ->
                q.switchVideoStatus(!q.videoStatus)
            }
        }
        layoutShare.setOnClickListener {
            // Starting a share goes through permission and capture results; stopping takes effect
            // at once in toggleScreenShare(false).
            toggleScreenShare(!isSharing)
        }
        layoutMore.setOnClickListener {
            showMorePop(it)
        }
        hang_up.setOnClickListener {
            meetingPresenter?.finishMeeting()
        }
        // Posted rather than run directly, so it runs once hang_up is attached and laid out;
        // setToolBarVisible posts it again after each visibility change.
        hang_up.post(MeetingToolSiteRunnable(this))
        // An empty listener makes the panel consume taps, so they do not fall through to the video
        // layout underneath.
        fl_meet_host.setOnClickListener { }
        test_layout.setOnVideoClickListener(this)
        layoutManager.setOnClickListener {
            // The room manager popup is built once and reused; onActivityResult and
            // toggleScreenShare refresh it when it exists.
            if (roomManagerPop == null) {
                roomManagerPop = MeetingRoomManagerPop(this).also { pop -> pop.create() }
            }
            roomManagerPop?.showPopupWindow(it, 0, 0)
            setKeepScreenOn(true)
        }
        net_intensity.setOnClickListener {
            showNetAndStreamStatePop(it)
        }
    }

    override fun initListeners() {

    }

    /**
     * The dialog is created once and reused; showing it restarts its animation drawable.
     */
    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, BaseR.style.AppLoadingDialogStyle)
        }
        loadingDialog?.apply {
            animationDrawable?.start()
            show()
        }
        setKeepScreenOn(true)
    }

    override fun hideLoading() {
        loadingDialog?.dismissLoading()
    }

    /**
     * Audio is reset only if initMeeting ran: SCO is stopped when active, the speakerphone is
     * turned off, normal mode is restored, and focus is abandoned. Sharing is stopped, the timer
     * and network logger end, and each registered receiver is unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.getInstance().log("$tag onDestroy ", AppLogger.LogLevel.DEBUG)
        toolBarHandler.removeCallbacksAndMessages(null)
        if (::audioManager.isInitialized) {
            AppLogger.getInstance().log("$tag 停止蓝牙SCO连接", AppLogger.LogLevel.DEBUG)
            audioManager.apply {
                if (isBluetoothScoOn) {
                    isBluetoothScoOn = false
                    stopBluetoothSco()
                }
                isSpeakerphoneOn = false
                mode = AudioManager.MODE_NORMAL
                audioFocusListener?.let {
                    abandonAudioFocus(it)
                }
            }
        }
        RoomManager.get().inRoom = false
        // Does nothing when no sharing binder is held.
        stopScreenShare()
        hideLoading()
        meeting_time?.stop()
        handler.removeCallbacks(delayRunnable)
        if (::headsetReceiver.isInitialized) {
            unregisterReceiver(headsetReceiver)
        }
        if (::screenChangeBroadcastReceiver.isInitialized) {
            unregisterReceiver(screenChangeBroadcastReceiver)
        }
        if (::mScreenStatusReceiver.isInitialized) {
            unregisterReceiver(mScreenStatusReceiver)
        }
        if (::networkConnectChangedReceiver.isInitialized) {
            unregisterReceiver(networkConnectChangedReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("$tag  onResume", AppLogger.LogLevel.DEBUG)
        // Turns local video back on when returning to the screen, but only for a local tile that
        // has a texture view and only when the presenter still wants video on.
        mainVideoView?.let { view ->
            if (view.getVideoTextureView() != null) {
                if (meetingPresenter?.videoStatus!!) {
                    meetingPresenter?.setVideoEnable(true)
                }
            }
        }
        // While sharing, the floating window shown in onStop is hidden again now that the activity
        // is visible.
        if (isSharing) {
            sharingBinder?.floatingWindow?.hideFloatingWindow(this)
        }
        // audioFocusListener is set only in initMeeting, together with audioManager, so a non-null
        // listener means audioManager is ready.
        audioFocusListener?.let {
            audioManager.requestAudioFocus(it, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
        if (isSharing) {
            // The floating window appears only when a share is running as the activity leaves the
            // foreground.
            sharingBinder?.showFloatingWindow(this)
        }
    }

    override fun onStart() {
        super.onStart()
        isStopped = false
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLogger.getInstance().log("$tag onLowMemory ", AppLogger.LogLevel.DEBUG)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.getInstance().log("$tag onSaveInstanceState ", AppLogger.LogLevel.DEBUG)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLogger.getInstance().log("$tag onTrimMemory $level", AppLogger.LogLevel.DEBUG)
    }

    /**
     * super is not called, so back does nothing; the screen closes through hang-up, which leads to
     * finish in onLeaveRoomSuccess.
     */
    override fun onBackPressed() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10004 is the overlay permission round trip from toggleScreenShare. If the permission is
        // now held, screen capture is requested under 10003; if it is still missing and the result
        // was not OK, the room manager popup is refreshed. The handler then returns in either
        // case.
        if (requestCode == 10004) {
            if (ScreenShareUtil.hasOverlayPermission(this@MeetingAsParticipantActivity)) {
                ScreenShareUtil.requestScreenCapture(this, 10003)
            } else if (Activity.RESULT_OK != resultCode) {
                (roomManagerPop as? MeetingRoomManagerPop)?.refreshData()
            }
            return
        }
        // A refused capture, or 10003 with a result other than OK, changes nothing, so isSharing
        // stays false.
        if (10003 == requestCode && Activity.RESULT_OK == resultCode) {
            isSharing = true
            test_layout.setLock(true)
            // The start callback is installed on the service class before the service is bound and
            // started. It sets the share stream's video configuration, publishes the screen with
            // the capture result data, and sends the task to the background.
            SDScreenSharingService.startCallback = object : SDScreenSharingService.OnStartCallback {
                override fun onStart() {
                    val config = SudiVideoConfig(SudiResolution.RES_540P_R)
                    config.videoBitrate = 2097152
                    config.minVideoBitrate = 2097152
                    config.videoBitrate = 4194304
                    SudiRtcEngine.instance.setVideoConfig(config, SudiStreamType.SHARE)
                    SudiRtcEngine.instance.startPublishScreen(null, data)
                    moveTaskToBack(true)
                    AppLogger.getInstance().log(" ${tag}  startPublishScreencast 開始推共享流", AppLogger.LogLevel.DEBUG)
                }
            }
            val intent = Intent()
            intent.setClass(MiguVideoApplicaition.getContext(), SDScreenSharingService::class.java)
            intent.putExtra("resultCode", resultCode)
            intent.putExtra("data", data)
            // The extras carry the capture result and whether the user is host, for the service to
            // read.
            intent.putExtra("myrole", meetingPresenter?.roomRole == SudiRoomRole.HOST)
            bindService(intent, sharingConnection, Context.BIND_AUTO_CREATE)
            // Android Q and later start it as a foreground service; older versions use a plain
            // start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            toolBarHandler.postDelayed({ }, 2000)
        }
    }

    /**
     * Unbinds and stops the sharing service, then clears the binder so that a second call, from
     * onDestroy or onLeaveRoomSuccess, does nothing.
     */
    override fun stopScreenShare() {
        if (sharingBinder != null) {
            unbindService(sharingConnection)

            val intent = Intent()
            intent.setClass(MiguVideoApplicaition.getContext(), SDScreenSharingService::class.java)
            stopService(intent)

            sharingBinder = null
        }
    }

    /**
     * The floating window's stop action and this method share the same path: end the share, then
     * return the task to the front.
     */
    override fun stopScreenShareAndBringToFront() {
        toggleScreenShare(false)
        bringToFront()
    }

    override fun bringToFront() {
        // Nothing happens while the app is already in the foreground. Otherwise the existing task
        // is moved to the front when it has a positive id, or the activity is relaunched with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (!AppUtil.isAppOnForeground(baseContext.applicationContext)) {
            val am = baseContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (taskId > 0) {
                am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            } else {
                val intent = Intent()
                intent.setClass(applicationContext, MeetingAsParticipantActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Reports true when any of the A2DP, HEADSET or HEALTH profiles is connected. A device with no
     * adapter, or a SecurityException from a missing bluetooth permission, gives false.
     */
    fun isBluetoothConnected(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return try {
            val a2dpProfile = adapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val headsetProfile = adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            val healthProfile = adapter.getProfileConnectionState(BluetoothProfile.HEALTH)

            a2dpProfile == BluetoothProfile.STATE_CONNECTED ||
                    headsetProfile == BluetoothProfile.STATE_CONNECTED ||
                    healthProfile == BluetoothProfile.STATE_CONNECTED
        } catch (e: SecurityException) {
            false
        }
    }


    /**
     * Hiding cancels any pending auto-hide. Showing schedules a hide after 5000 ms and clears
     * earlier posts first, so the bars stay up a full 5 seconds after each show.
     */
    override fun toggleToolBar() {
        if (toolBarVisible) {
            setToolBarVisible(false)
            toolBarHandler.removeCallbacksAndMessages(null)
        } else {
            setToolBarVisible(true)
            toolBarHandler.removeCallbacksAndMessages(null)
            toolBarHandler.postDelayed(hideToolBarRunnable, 5000)
        }
    }

    /**
     * Both toolbars always switch together, and toolBarVisible is the state that toggleToolBar
     * reads.
     */
    override fun setToolBarVisible(isVisible: Boolean) {
        topToolBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        bottomToolBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        toolBarVisible = isVisible
        hang_up.post(MeetingToolSiteRunnable(this))
    }

    /**
     * Toggles only FLAG_FULLSCREEN on the window; the popups call it with true after they open.
     */
    fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun setHostBanLoudSpeakerView(view: View?) {
        hostBanLoudSpeakerView = view
    }

    /**
     * The popup is built once, sized to the screen width in both dimensions; each call pushes
     * fresh room data and shows it anchored to the bottom right.
     */
    fun showMeetingInfoPop(view: View) {
        val popupWidth = ScreenUtil.getScreenWidth()
        val popupHeight = ScreenUtil.getScreenWidth()
        if (meetingInfoPop == null) {
            val pop = MeetingInfoPop(this)
            meetingInfoPop = pop
            pop.popupWidth = popupWidth
            pop.popupHeight = popupHeight
            pop.create()
            meetingInfoPopup = pop
            pop.popupWindow?.animationStyle = R.style.meeting_info_style
            // The copied text always has the room number line, and it gets a password line only
            // when the room has a non-empty password.
            meetingInfoPop?.onCopyListener = {
                val stringBuilder = StringBuilder()
                stringBuilder.append(resources.getString(R.string.str_room_number_with, roomId) + "\n")
                if (!TextUtils.isEmpty(meetingPresenter?.roomInfo?.password)) {
                    stringBuilder.append(
                        resources.getString(R.string.str_room_password, meetingPresenter?.roomInfo?.password)
                    )
                }
                meetingPresenter?.copyRoomInfo(stringBuilder.toString())
            }
        }
        // Missing values are passed as empty strings, except the subject, which is passed as it
        // is.
        meetingInfoPop?.setData(
            meetingPresenter?.roomRole == SudiRoomRole.HOST,
            roomId ?: "",
            meetingPresenter?.roomInfo?.password ?: "",
            meetingPresenter?.hostVideoItemInfo?.getParticipantInfo()?.username ?: "",
            meetingPresenter?.roomInfo?.creatorName ?: "",
            meetingPresenter?.roomInfo?.subject
        )
        meetingInfoPopup?.popupWindow?.showAtLocation(view, Gravity.BOTTOM or Gravity.RIGHT, 0, 0)
        setKeepScreenOn(true)
    }

    private fun showMorePop(view: View) {
        // Defaults to open when there is no presenter.
        val openStatus = meetingPresenter?.moreOpenStatus ?: true
        (morePop as? MeetingRoomModeMorePop)?.openStatus = openStatus
        morePop?.showPopupWindow(view, 0, 0)
        setKeepScreenOn(true)
    }

    /**
     * MainScope launches on the main dispatcher, so the view updates in this method and in
     * removeAllItemView run on the UI thread from whichever thread calls them.
     */
    override fun setVoiceModeLayer() {
        MainScope().launch {
            tv_voice_account.text = nickName
            test_layout?.getRostrumLayout()?.setVoiceMode(voiceMode, nickName, meetingPresenter?.myVideoItemInfo)
        }
    }

    override fun removeAllItemView() {
        MainScope().launch {
            // Canvases are cancelled before the textures are released, so the engine is no longer
            // drawing into a texture when it is freed. Only the rostrum list is cleared here.
            meetingPresenter?.cancelAllCanvas()
            test_layout.getRostrumVideos()?.forEach { view ->
                AppLogger.getInstance().log(
                    "$tag: removeAllItemView : streamId = ${view?.getStreamId()} View = ${view?.getVideoTextureView()}",
                    AppLogger.LogLevel.INFO
                )
                view?.getVideoTextureView()?.release()
            }
            test_layout?.getRostrumVideos()?.clear()
            test_layout?.refreshLayout()
            ToastUtil.cancel(this@MeetingAsParticipantActivity)
        }
    }

    override fun updatePersonNum() {
        AppLogger.getInstance().log("${tag}: notifyPersonNum : size = ${meetingPresenter?.participants?.size}", AppLogger.LogLevel.INFO)
        // The counter is hidden until the first update and then stays visible.
        if (tv_person_num.visibility == View.GONE) {
            tv_person_num.visibility = View.VISIBLE
        }
        tv_person_num.text = "${meetingPresenter?.participants?.size}"
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Continues only when camera and audio are both held, which also covers a grant that left
        // the storage permissions denied.
        if (EasyPermissions.hasPermissions(this@MeetingAsParticipantActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            initMeeting()
        }
    }

    /**
     * Shows a toast only; the meeting does not start.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastUtil.show(this, resources.getString(R.string.str_on_permissions_denied))
    }

    override fun onPublishQualityChanged(str: String, publishStreamQualityLevel: SudiStreamQualityLevel) {
    }

    /**
     * A status of 0 pauses the tile's video and any other value resumes it. The change is applied
     * to the rostrum tile and to the normal tile with the stream's id, whichever exist, and a null
     * stream is ignored.
     */
    override fun onSetPushStreamStatus2(setPushStreamStatusMessage: SetPushStreamStatusMessage) {
        val sudiStream = setPushStreamStatusMessage.getSudiStream()
        val status = setPushStreamStatusMessage.getStatus()
        sudiStream?.let {
            AppLogger.getInstance().log(" $tag onSetPushStreamStatus   sudiStream : $sudiStream status:$status", AppLogger.LogLevel.DEBUG)

            val isPause = status == 0
            test_layout?.getNormalVideos()?.forEachIndexed { index, view ->
                AppLogger.getInstance().log(
                    " $tag onSetPushStreamStatus getNormalVideos $index videoItemInfo : ${view?.getVideoItemInfo()}",
                    AppLogger.LogLevel.DEBUG
                )
            }
            test_layout?.getRostrumVideos()?.forEachIndexed { index, view ->
                AppLogger.getInstance().log(
                    " $tag onSetPushStreamStatus getRostrumVideos $index videoItemInfo : ${view?.getVideoItemInfo()}",
                    AppLogger.LogLevel.DEBUG
                )
            }
            test_layout.findRostrumItemView(sudiStream.streamId)?.switchToSuspendVideo(isPause)
            test_layout.findItemView(sudiStream.streamId)?.switchToSuspendVideo(isPause)
        }
    }

    override fun onSpeakStateChanged(speakState: SpeakState) {
        // The popup built in initMorePop is a MeetingRoomModeMorePop, so the cast holds once it
        // exists.
        if (morePop != null) {
            (morePop as MeetingRoomModeMorePop).setSpeakState(this@MeetingAsParticipantActivity, speakState)
        }
    }

    override fun onParticipantUpdate(participant: SudiParticipant) {
        // Any update for the local account clears the raised-hand state in the more popup, both
        // its flag and its displayed status.
        if (participant.account == account) {
            if (morePop != null) {
                val pop = morePop as MeetingRoomModeMorePop
                pop.isHandUp = false
                pop.setHandUpStatus(false)
            }
        }
    }

    /**
     * A new tile is built only when no normal tile has this stream id. Local tiles take their
     * video, audio and sharing state from the presenter; remote tiles take them from the
     * participant info. The tile is then added and the layout refreshed before any stream is bound
     * to its texture.
     */
    override fun createItemView(videoItemInfo: VideoItemModeInfo, position: Int) {
        val streamId = videoItemInfo.getParticipantInfo().streamId
        AppLogger.getInstance().log("$tag: createItemView : streamId = $streamId View = null", AppLogger.LogLevel.INFO)
        if (test_layout.findItemView(streamId) == null) {
            val view = VideoItemModeView(this, videoItemInfo.getParticipantInfo().streamId)
            view.setData(videoItemInfo)
            if (videoItemInfo.getParticipantInfo().account == account) {
                meetingPresenter?.let { view.setVideoStatus(it.videoStatus) }
                meetingPresenter?.let { view.setAudioEnable(it.audioStatus) }
                view.shareScreen(isSharing)
            } else {
                view.setVideoStatus(videoItemInfo.getParticipantInfo().videoStatus)
                view.setAudioEnable(videoItemInfo.getParticipantInfo().audioInStatus)
                view.setVoiceStatus(videoItemInfo.isVoiceMode())
            }
            view.transitionName = videoItemInfo.getParticipantInfo().streamId
            // A remote stream with video on that is not yet in pulledStreams shows a loading state
            // until onPlayerStateUpdate reports RUNNING.
            if (videoItemInfo.getParticipantInfo().account != account && videoItemInfo.getParticipantInfo().videoStatus) {
                val pulled = meetingPresenter?.pulledStreams?.contains(view.getVideoItemInfo()?.getParticipantInfo())
                if (!pulled!!) {
                    view.switchToLoading()
                }
            }
            test_layout.addItemView(view)
            test_layout.refreshLayout()
            AppLogger.getInstance().log(
                "$tag: createItemView success : streamId = $streamId View = ${view.getVideoTextureView()}",
                AppLogger.LogLevel.INFO
            )
            // Only the local MAIN stream becomes the local canvas and mainVideoView, mirrored when
            // mirrorLocal is set. A local tile of another stream type gets no canvas here, while
            // every remote tile has its stream pulled onto the new texture.
            if (view.getVideoItemInfo()?.getParticipantInfo()?.account == account) {
                if (view.getVideoItemInfo()?.getParticipantInfo()?.streamType == SudiStreamType.MAIN) {
                    mainVideoView = view
                    if (mirrorLocal) {
                        view.getVideoTextureView().setMirror(true)
                    }
                    meetingPresenter?.setLocalCanvas(SudiCanvas(view.getVideoTextureView()))
                }
            } else {
                meetingPresenter?.let { roomPresenter ->
                    val canvas = SudiCanvas(view.getVideoTextureView())
                    roomPresenter.pullStream(canvas, view.getVideoItemInfo()?.getParticipantInfo())
                }
            }
        } else if (videoItemInfo.getParticipantInfo().account == account && videoItemInfo.getStreamType() == SudiStreamType.MAIN) {
            val view = test_layout.findRostrumItemView(streamId)
            mainVideoView = view
            view?.let {
                if (mirrorLocal) {
                    it.getVideoTextureView().setMirror(true)
                }
                meetingPresenter?.setLocalCanvas(SudiCanvas(it.getVideoTextureView()))
            }
        }
    }

    override fun onStreamSwitch(sudiStream: SudiStream, state: SudiSwitch?) {
        if (sudiStream.account != account) {
            test_layout.findItemView(sudiStream.streamId)
        }
    }

    /**
     * For a known stream id, the canvas is cancelled before the texture is released and the tile
     * removed; an unknown id changes nothing.
     */
    override fun removeItemView(it: SudiStream) {
        val streamId = it.streamId
        AppLogger.getInstance().log("${tag}: removeItemView : streamId = $streamId View = ${test_layout.findItemView(streamId)?.getVideoTextureView()}", AppLogger.LogLevel.INFO)
        if (test_layout.findItemView(streamId) != null) {
            AppLogger.getInstance().log("${tag}: removeItemView success : streamId = $streamId View = ${test_layout.findItemView(streamId)?.getVideoTextureView()}", AppLogger.LogLevel.INFO)
            meetingPresenter?.let { roomPresenter ->
                val playCanvas = SudiCanvas(test_layout.findItemView(streamId)?.getVideoTextureView())
                roomPresenter.cancelCanvas(it, playCanvas)
            }
            test_layout.findItemView(streamId)?.getVideoTextureView()?.release()
            test_layout.removeItemView(streamId)
            test_layout.refreshLayout()
        }
    }

    /**
     * mode 1 sets video and mode 2 sets audio, and other modes are ignored. A given stream updates
     * its normal and rostrum tiles; a null stream applies the change to every tile in both lists.
     */
    override fun notifyItemViewState(sudiStream: SudiStream?, mode: Int, isShow: Boolean) {
        sudiStream?.let { stream ->
            val streamId = stream.streamId
            AppLogger.getInstance().log("$tag: notifyItemViewOnly : streamId = $streamId type = $mode status = $isShow", AppLogger.LogLevel.INFO)
            if (test_layout.findItemView(streamId) != null) {
                AppLogger.getInstance().log("$tag: notifyItemViewOnly success : streamId = $streamId type = $mode status = $isShow", AppLogger.LogLevel.INFO)
                val view = test_layout.findItemView(streamId)
                when (mode) {
                    1 -> {
                        view?.setVideoStatus(isShow)
                    }
                    2 -> {
                        view?.setAudioEnable(isShow)
                    }
                }
            }
            if (test_layout.findRostrumItemView(streamId) != null) {
                AppLogger.getInstance().log("$tag: notifyItemViewOnly success : streamId = $streamId type = $mode status = $isShow", AppLogger.LogLevel.INFO)
                val view = test_layout.findRostrumItemView(streamId)
                when (mode) {
                    1 -> {
                        view?.setVideoStatus(isShow)
                    }
                    2 -> {
                        view?.setAudioEnable(isShow)
                    }
                }
            }
        } ?: run {
            test_layout.getRostrumVideos()?.forEach {
                when (mode) {
                    1 -> {
                        it?.setVideoStatus(isShow)
                    }
                    2 -> {
                        it?.setAudioEnable(isShow)
                    }
                }
            }
            test_layout.getNormalVideos()?.forEach {
                when (mode) {
                    1 -> {
                        it?.setVideoStatus(isShow)
                    }
                    2 -> {
                        it?.setAudioEnable(isShow)
                    }
                }
            }

        }
    }

    override fun onPlayerStateUpdate(stream: SudiStream, state: SudiStreamState, errorCode: SudiErrorCode) {
        AppLogger.getInstance().log("${tag}: onPlayerStateUpdate : streamId = ${stream.streamId} state = $state errorCode = $errorCode", AppLogger.LogLevel.INFO)
        // Only normal tiles are updated. RUNNING hides the loading state on remote tiles, and
        // every state is passed on to the tile.
        if (test_layout.findItemView(stream.streamId) != null) {
            AppLogger.getInstance().log("${tag}: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $errorCode", AppLogger.LogLevel.INFO)
            val item = test_layout.findItemView(stream.streamId)
            if (state == SudiStreamState.RUNNING) {
                if (stream.account != account) {
                    item?.let { view ->
                        view.hideLoading()
                    }
                }
            }
            item?.setPullStreamState(state)
        }
    }

    override fun startTimer(startTime: Long) {
        // Setting the base to now minus startTime makes the chronometer show the time elapsed
        // since startTime, counted in milliseconds on the elapsedRealtime clock.
        meeting_time.base = SystemClock.elapsedRealtime() - startTime
        meeting_time.start()
        meeting_time.setOnChronometerTickListener { chronometer: Chronometer ->
            AppLogger.getInstance().log(" ${tag}  Chronometer ticking", AppLogger.LogLevel.DEBUG)
            val time = SystemClock.elapsedRealtime() - chronometer.base
            // 超过一小时后补齐小时位
            if (time > 3600000L && time < 36000000L) {
                chronometer.format = "0%s"
            } else {
                chronometer.format = "00:%s"
            }
        }
    }

    /**
     * The participant info of every normal and rostrum tile is collected. When from is 0, the
     * rostrum streams get first argument 1 and the normal streams 0; otherwise the reverse. These
     * are the same values ScreenStatusReceiver sends for screen on and screen off.
     */
    override fun swapStreamPriority(from: Int, to: Int) {
        val normalStreams = arrayListOf<SudiStream>()
        val rostrumStreams = arrayListOf<SudiStream>()
        test_layout?.getNormalVideos()?.forEach {
            it?.let {
                it.getVideoItemInfo()?.getParticipantInfo()?.apply {
                    normalStreams.add(this)
                }
            }
        }

        test_layout?.getRostrumVideos()?.forEach {
            it?.let {
                it.getVideoItemInfo()?.getParticipantInfo()?.apply {
                    rostrumStreams.add(this)
                }
            }
        }
        if (from == 0) {
            meetingPresenter?.setPullStreamStatus(1, rostrumStreams, 1)
            meetingPresenter?.setPullStreamStatus(0, normalStreams, 1)
        } else {
            meetingPresenter?.setPullStreamStatus(1, normalStreams, 1)
            meetingPresenter?.setPullStreamStatus(0, rostrumStreams, 1)
        }
    }

    override fun setSharingEnabled(enable: Boolean) {
        sharingEnabled = enable
    }

    override fun isSharingEnabled(): Boolean {
        return sharingEnabled
    }

    override fun isScreenSharing(): Boolean {
        return isSharing
    }

    /**
     * Mirrors isStopped, so it is true between onStop and onStart.
     */
    override fun isBackground(): Boolean? {
        return isStopped
    }

    override fun setShareStreamId(setShareStreamId: String) {
        shareStreamAdapter?.apply {
            shareStreamId = setShareStreamId
        }
    }

    @RequiresApi(21)
    override fun toggleScreenShare(type: Boolean) {
        if (type) {
            if (ScreenShareUtil.checkOverlayPermission(this@MeetingAsParticipantActivity, 10004)) {
                ScreenShareUtil.requestScreenCapture(this, 10003)
            }
        } else {
            isSharing = false
            test_layout.setLock(false)
            AppLogger.getInstance().log("MeetingAsParticipantActivity 停止推共享流", AppLogger.LogLevel.DEBUG)
            SudiRtcEngine.instance.stopPublish(SudiStreamType.SHARE)
            stopScreenShare()
            meetingPresenter?.let {
                it.playerInfoMap?.remove(meetingPresenter?.myShareStreamId)
            }
            if (roomManagerPop != null) {
                (roomManagerPop as MeetingRoomManagerPop).refreshData()
            }
            meetingPresenter?.refreshUi(Action {
                meetingPresenter?.getRoomInfo(false, null)
            })
        }
    }

    /**
     * Room info is reloaded and the layout's host flag is updated before the manager title is
     * chosen from the current role.
     */
    override fun updateHostTitle() {
        meetingPresenter?.getRoomInfo(false, null)
        test_layout.setIsHost(meetingPresenter?.roomRole == SudiRoomRole.HOST)
        tvManager.text =
            if (meetingPresenter?.roomRole == SudiRoomRole.HOST) resources.getString(
                R.string.str_zhuchi
            ) else resources.getString(R.string.str_meet_host_title)
    }

    /**
     * A new MeetHostFragment replaces the container each time, with the host flag and room id as
     * arguments. The panel is then shown and slides in from the right over 200 ms, the reverse of
     * the 500 ms slide-out in initData.
     */
    private fun showHostFragment(activity: MeetingAsParticipantActivity) {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()
        val mailFragment: Fragment = MeetHostFragment()
        val bundle = Bundle()
        bundle.putBoolean("is_host", activity.meetingPresenter?.roomRole == SudiRoomRole.HOST)
        bundle.putString("room_id", activity.meetingPresenter?.roomId)
        mailFragment.arguments = bundle
        transaction.replace(R.id.fl_meet_host, mailFragment)
        transaction.commit()
        activity.constraint_host.visibility = View.VISIBLE
        val mAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        mAnimation.repeatMode = Animation.REVERSE

        mAnimation.duration = 200
        activity.fl_meet_host.startAnimation(mAnimation)

    }

    /**
     * Communication mode with SCO on and the speakerphone off sends call audio to the bluetooth
     * headset; the voice button shows the headset icon.
     */
    fun switchToBluetoothAudio() {
        audioManager.apply {
            mode = AudioManager.MODE_IN_COMMUNICATION
            startBluetoothSco()
            isBluetoothScoOn = true
            isSpeakerphoneOn = false
        }
        headsetMode = true
        meeting_voice.visibility = View.VISIBLE
        iv_meeting_voice.setImageResource(R.drawable.meeting_headset)
    }

    /**
     * Same mode as bluetooth but with SCO stopped, so audio goes to the wired headset.
     */
    fun switchToHeadsetAudio() {
        audioManager.apply {
            mode = AudioManager.MODE_IN_COMMUNICATION
            stopBluetoothSco()
            isBluetoothScoOn = false
            isSpeakerphoneOn = false
        }
        headsetMode = true
        meeting_voice.visibility = View.VISIBLE
        iv_meeting_voice.setImageResource(R.drawable.meeting_headset)
    }

    /**
     * The speakerphone is turned on, and MODE_NORMAL is used unless a bluetooth connection was
     * reported. The voice button is hidden, then updateVoiceIcon shows it again only in voice
     * mode, defaulting to speaker on when there is no presenter.
     */
    fun switchToSpeakerAudio() {
        audioManager.apply {
            mode = if (bluetoothConnected) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
            stopBluetoothSco()
            isBluetoothScoOn = false
            isSpeakerphoneOn = true
        }
        headsetMode = false
        meeting_voice.visibility = View.GONE
        updateVoiceIcon(meetingPresenter?.speakerStatus ?: true)
    }

    /**
     * Visibility follows voiceMode. While headsetMode is set the headset icon wins; otherwise the
     * icon reflects the audio output state, voice for on and ear for off.
     */
    override fun updateVoiceIcon(audioOutStatus: Boolean) {
        if (account == account) {
            meeting_voice.visibility = if (voiceMode) View.VISIBLE else View.GONE
            if (headsetMode) {
                iv_meeting_voice.setImageResource(R.drawable.meeting_headset)
            } else {
                if (audioOutStatus) {
                    iv_meeting_voice.setImageResource(R.drawable.meeting_icon_voice)
                } else {
                    iv_meeting_voice.setImageResource(R.drawable.meeting_ear)
                }
            }
        }
    }

    /**
     * An open microphone shows the normal icon with white text, and a muted one shows the closed
     * icon with red text.
     */
    override fun updateMicIcon(micStatus: Boolean) {
        if (account == account) {
            if (micStatus) {
                imgMic.setImageResource(R.drawable.meeting_icon_maikefeng)
                tvMic.setTextColor(resources.getColor(R.color.white_color))
            } else {
                imgMic.setImageResource(R.drawable.meeting_icon_maikefeng_close)
                tvMic.setTextColor(resources.getColor(R.color.color_FF0121))
            }
        }
    }

    override fun updateVideoIcon(videoStatus: Boolean) {
        if (account == account) {
            if (videoStatus) {
                imgVideo.setImageResource(R.drawable.meeting_icon_video)
                tvVideo.setTextColor(resources.getColor(R.color.white_color))
            } else {
                imgVideo.setImageResource(R.drawable.meeting_icon_video_close)
                tvVideo.setTextColor(resources.getColor(R.color.color_FF0121))
            }
        }
    }


    /**
     * Does nothing until initMorePop has created the popup.
     */
    override fun setSpeakerStatus(audioOutStatus: Boolean) {
        AppLogger.getInstance().log(" $tag setMorePopAudioStatus  audioOutStatus：$audioOutStatus", AppLogger.LogLevel.DEBUG)
        (morePop as? MeetingRoomModeMorePop)?.setSpeakerStatus(audioOutStatus)
    }

    override fun setMoreOpenStatus(status: Boolean) {
        (morePop as? MeetingRoomModeMorePop)?.openStatus = status
    }


    /**
     * The popup is built once, 400 dp wide and as tall as the screen width, and its dismiss stops
     * polling. Each open refreshes the network type label, starts polling with an immediate
     * refresh and asks the presenter for network stats.
     */
    private fun showNetAndStreamStatePop(view: View) {
        val popupWidth = ScreenUtil.dp2px(400F)
        val popupHeight = ScreenUtil.getScreenWidth()
        if (netStatePopupView == null) {
            val pop = NetStatePop(this)
            netStatePopupView = pop
            pop.popupWidth = popupWidth
            pop.popupHeight = popupHeight
            pop.onDismissListener = {
                netStateHandler.removeCallbacks(refreshRunnable)
            }
            netStatePopup = netStatePopupView?.also { it.create() }
            pop.recyclerView?.layoutManager = LinearLayoutManager(this@MeetingAsParticipantActivity)
            // The adapter may still be null here; updatePlayerList attaches it when it creates it
            // later.
            pop.recyclerView?.adapter = shareStreamAdapter
        }
        netStatePopupView?.tvNetType?.text = NetWorkUtil.getNetTypeName(NetWorkUtil.getNetType(this))
        netStatePopup?.showPopupWindow(view, 0, 0)
        netStateHandler.apply {
            removeCallbacks(refreshRunnable)
            post(refreshRunnable)
        }
        setKeepScreenOn(true)
        meetingPresenter?.getNetStats()
    }

    /**
     * Only the send and received values are shown; the totals and the frame rate are not used. The
     * 1000 ms post continues the refresh loop that refreshRunnable starts.
     */
    override fun updateNetState(received: String, send: String, allReceived: String, allSend: String, recvFps: Long) {
        netStatePopupView?.let {
            it.tvSend?.text = send
            netStatePopupView?.tvReceived?.text = received
        }
        netStateHandler.postDelayed(refreshRunnable, 1000)

    }

    override fun updateNetIntensity(
        sudiStream: SudiStream,
        pushMyVideoStreamQuality: SudiStreamQualityLevel,
        pushShareStreamQuality: SudiStreamQualityLevel,
        mapQualityInfo: ArrayMap<String, PlayerQualityInfo>
    ) {
        // Chooses a signal icon from the local push quality, the worst pulled stream and rttLevel.
        // For example, push EXCELLENT with two EXCELLENT streams and an RTT of 80 ms gives level 3
        // and four bars; one BAD stream with an RTT of 30 ms gives worstState 1 and two bars; any
        // DIE gives one bar.
        val playerStateList = mapQualityInfo.values.toList()
        var excellentCount = 0
        // 3：拉流正常，1：存在较差的流，0：存在断开的流
        var worstState = 3
        for (playerState in playerStateList) {
            val level = playerState.qualityStats.qualityLevel
            // DIE is tested before BAD for each stream, and worstState only moves toward the worst
            // state seen. A failing local push marks every iteration, so it counts whenever the
            // map is non-empty.
            if (level == SudiStreamQualityLevel.DIE || pushMyVideoStreamQuality == SudiStreamQualityLevel.DIE) {
                worstState = 0
            } else if (level == SudiStreamQualityLevel.BAD || pushMyVideoStreamQuality == SudiStreamQualityLevel.BAD) {
                worstState = Math.min(worstState, 1)
            } else if (level == SudiStreamQualityLevel.EXCELLENT) {
                excellentCount++
            }
        }
        // 按延迟划分等级，-1 表示暂无延迟数据
        val rttLevel = when {
            rttMillis in 1L..50L -> 4
            rttMillis in 51L..100L -> 3
            rttMillis in 101L..200L -> 2
            rttMillis in 201L..400L -> 1
            rttMillis > 400 -> 0
            else -> -1
        }
        // With an empty map, excellentCount and the size are both 0, so a push level of EXCELLENT
        // alone picks this branch.
        if (pushMyVideoStreamQuality == SudiStreamQualityLevel.EXCELLENT && excellentCount == playerStateList.size) {
            when (rttLevel) {
                4 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_five)
                3 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_four)
                2 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_three)
                1 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_two)
                0 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (worstState == 1) {
            when (rttLevel) {
                4, 3, 2, 1 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_two)
                0 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (worstState == 0) {
            net_intensity.setImageResource(R.drawable.meeting_icon_wifi_one)
        } else {
            // 0：EXCELLENT，1：GOOD，2：MEDIUM
            val minLevel = Math.min(pushMyVideoStreamQuality.ordinal, pushShareStreamQuality.ordinal)
            if (minLevel == 0) {
                when (rttLevel) {
                    4, 3 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_four)
                    2 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_three)
                    1 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_two)
                    0 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_one)
                }
            } else if (minLevel == 1 || minLevel == 2) {
                when (rttLevel) {
                    4, 3, 2 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_three)
                    1 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_two)
                    0 -> net_intensity.setImageResource(R.drawable.meeting_icon_wifi_one)
                }
            }
        }
        // When the network type name matches this fixed label, the zero-bar icon overrides
        // whatever was chosen above.
        if (NetWorkUtil.getNetTypeName(NetWorkUtil.getNetType(this)) == "无网络") {
            net_intensity.setImageResource(R.drawable.meeting_icon_wifi_zero)
        }
        // The tile for the reported stream takes the local push quality, not its own pulled
        // quality.
        test_layout.findItemView(sudiStream.streamId)?.apply {
            setPullStreamQualityLevel(pushMyVideoStreamQuality)
        }

        when {
            videoQualityAdapter == null -> {
                videoQualityAdapter = StreamQualityAdapter(this, mapQualityInfo.values.toList())
            }
            else -> {
                videoQualityAdapter?.updateData(mapQualityInfo.values.toList())
            }
        }
    }

    override fun updatePlayerList(
        listOfPlayerInfo: ArrayMap<String, PlayerQualityInfo>,
        publishStreamQualityLevel: SudiStreamQualityLevel,
        hostAccountStreamId: String,
        currSpeakerAccount: String?
    ) {
        // Streams are sorted by quality ordinal, best first, and a missing level sorts as 0,
        // alongside EXCELLENT.
        val mPlayerStateList = listOfPlayerInfo.values.toList().sortedBy { it.qualityStats.qualityLevel?.ordinal ?: 0 }
        when {
            shareStreamAdapter == null -> {
                shareStreamAdapter = PlayerInfoAdapter(
                    this,
                    mPlayerStateList,
                    hostAccountStreamId,
                    currSpeakerAccount
                )
                // The adapter is attached when it is first created or when the popup is built.
                // Later updates reuse the same recyclerView binding.
                netStatePopupView?.recyclerView?.layoutManager = LinearLayoutManager(this@MeetingAsParticipantActivity)
                netStatePopupView?.recyclerView?.adapter = shareStreamAdapter
            }
            else -> {
                shareStreamAdapter?.apply {
                    // The height argument scales with the screen, for example a 1334 px screen
                    // height gives 1334 * 370 / 667 = 740, and a missing current speaker becomes
                    // an empty string, while the first creation passes it unchanged.
                    update(
                        mPlayerStateList, hostAccountStreamId,
                        currSpeakerAccount ?: "", (ScreenUtil.getScreenHeight() * 370 / 667)
                    )
                }
            }
        }
    }

    /**
     * Stops any share publish and the sharing service, leaves the room, detaches the presenter's
     * observers and stops the stats polling before finish(); the rest of the cleanup happens in
     * onDestroy.
     */
    override fun onLeaveRoomSuccess() {
        AppLogger.getInstance().log("$tag leaveRoomSuccess()", AppLogger.LogLevel.INFO)
        if (meetingPresenter?.isScreenSharing!!) {
            AppLogger.getInstance().log("MeetingAsParticipantActivity 停止推共享流", AppLogger.LogLevel.DEBUG)
            SudiRtcEngine.instance.stopPublish(SudiStreamType.SHARE)
            stopScreenShare()
        }
        meetingPresenter?.leaveRoom(roomId)
        meetingPresenter?.unregisterEventObservers()
        netStateHandler.removeCallbacks(refreshRunnable)
        finish()
    }

    override fun showExpiredTips(isExpired: Boolean) {
        // A toast is shown only when the service has expired; the meeting itself is not ended
        // here.
        if (isExpired) {
            ToastUtil.show(resources.getString(R.string.meeting_service_expired_tips))
        }

    }

    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        /**
         * The only visible effect of this receiver is the network warning dialog, shown each time
         * a connectivity broadcast reports a connected, available mobile network.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val parcelableExtra: Parcelable = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO)!!
                val networkInfo = parcelableExtra as NetworkInfo
                val state: NetworkInfo.State = networkInfo.state
                val isConnected = state == NetworkInfo.State.CONNECTED
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val parcelableExtra: Parcelable = intent.getParcelableExtra<Parcelable>(ConnectivityManager.EXTRA_NETWORK_INFO)!!
                val info = parcelableExtra as NetworkInfo
                if (NetworkInfo.State.CONNECTED == info.state && info.isAvailable) {
                    // 切换到移动网络时提示
                    if (info.type != ConnectivityManager.TYPE_WIFI && info.type == ConnectivityManager.TYPE_MOBILE) {
                        showWorkNetStateDialog()
                    }
                } else {
                    info.type
                }
            }
        }
    }

    inner class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A plug broadcast without a "state" extra is ignored, and the default 2 matches
            // neither branch. Unplugging (0) and plugging (1) both pick bluetooth, then a wired
            // headset, then the speaker, so the route follows whichever device the system reports.
            if (Intent.ACTION_HEADSET_PLUG == intent.action && intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 2) == 0) {
                    AppLogger.getInstance().log("$tag  有线耳机拔出", AppLogger.LogLevel.DEBUG)
                    if (isBluetoothConnected()) {
                        AppLogger.getInstance().log("$tag  蓝牙已連接", AppLogger.LogLevel.DEBUG)
                        switchToBluetoothAudio()
                    } else {
                        if (audioManager.isWiredHeadsetOn) {
                            switchToHeadsetAudio()
                            return
                        }
                        switchToSpeakerAudio()
                    }
                } else if (1 == intent.getIntExtra("state", 2)) {
                    AppLogger.getInstance().log("$tag  有线耳机插入", AppLogger.LogLevel.DEBUG)
                    if (isBluetoothConnected()) {
                        switchToBluetoothAudio()
                    } else if (audioManager.isWiredHeadsetOn) {
                        switchToHeadsetAudio()
                    } else {
                        switchToSpeakerAudio()
                    }
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == intent.action) {
                // A missing extra reads as -1 and matches neither state. On connect, audio goes to
                // bluetooth; on disconnect, it falls back to a wired headset or the speaker, and
                // the flag is updated after rerouting.
                val connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)
                if (connectionState == BluetoothAdapter.STATE_CONNECTED) {
                    AppLogger.getInstance().log("$tag  蓝牙连接成功", AppLogger.LogLevel.DEBUG)
                    switchToBluetoothAudio()
                    bluetoothConnected = true
                } else if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
                    AppLogger.getInstance().log("$tag  蓝牙连接断开", AppLogger.LogLevel.DEBUG)
                    if (audioManager.isWiredHeadsetOn) {
                        switchToHeadsetAudio()
                    } else {
                        switchToSpeakerAudio()
                    }
                    bluetoothConnected = false
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action &&
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF
            ) {
                AppLogger.getInstance().log("$tag  蓝牙关闭", AppLogger.LogLevel.DEBUG)
                updateVoiceIcon(meetingPresenter?.speakerStatus ?: true)
            }
        }
    }

    inner class MyScreenOrientReceive : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // rotation is a surface rotation constant from 0 to 3, so multiplying by 90 logs
            // degrees, for example 1 logs 90.
            AppLogger.getInstance().log(
                "屏幕旋转角度: ${windowManager.defaultDisplay.rotation * 90}",
                AppLogger.LogLevel.DEBUG
            )
            // Every portrait configuration broadcast reconfigures the share stream to RES_540P,
            // whether or not a share is running.
            if (!DisplayUtil.isLandscape(this@MeetingAsParticipantActivity)) {
                isPortrait = true
                val config = SudiVideoConfig(SudiResolution.RES_540P)
                config.videoBitrate = 2097152
                config.minVideoBitrate = 2097152
                config.videoBitrate = 4194304
                SudiRtcEngine.instance.setVideoConfig(config, SudiStreamType.SHARE)
            } else {
                // Every configuration broadcast received in landscape clears isPortrait. The share
                // stream is only reconfigured while sharing, to RES_540P_R.
                isPortrait = false
                if (isSharing) {
                    if (!isPortrait) {
                        val config = SudiVideoConfig(SudiResolution.RES_540P_R)
                        config.videoBitrate = 2097152
                        config.minVideoBitrate = 2097152
                        config.videoBitrate = 4194304
                        SudiRtcEngine.instance.setVideoConfig(config, SudiStreamType.SHARE)
                    } else {
                        val config = SudiVideoConfig(SudiResolution.RES_540P)
                        config.videoBitrate = 2097152
                        config.minVideoBitrate = 2097152
                        config.videoBitrate = 4194304
                        SudiRtcEngine.instance.setVideoConfig(config, SudiStreamType.SHARE)
                    }
                }
            }
        }
    }

    inner class ScreenStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Screen on sends 1 and screen off sends 0. Both are applied to every pulled stream
            // and to the user's own MAIN and SHARE push streams, so playback and publishing pause
            // while the screen is off.
            AppLogger.getInstance().log(" ${tag}ScreenStatusReceiver action: ${intent.action}", AppLogger.LogLevel.DEBUG)
            meetingPresenter?.pulledStreams?.let { streams ->
                meetingPresenter?.setPullStreamStatus(
                    if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0, streams, 1
                )
            }
            meetingPresenter?.setPushStreamStatus(
                account, SudiStreamType.MAIN, if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0
            )
            meetingPresenter?.setPushStreamStatus(
                account, SudiStreamType.SHARE, if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0
            )
        }
    }

}
