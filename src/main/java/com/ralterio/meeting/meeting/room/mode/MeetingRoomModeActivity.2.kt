package com.ralterio.meeting.meeting.room.mode

import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.ComponentName
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.base.BasePopup
import app.dialog.DisConnectDialog
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import app.common.CoroutineLauncher
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.ScreenUtil
import com.ralterio.meeting.base.util.room.manager.RoomManager
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingBinder
import com.ralterio.meeting.meeting.ScreenShare.ScreenShareListener
import app.meeting.popup.InvitePopup
import app.meeting.popup.MeetingInfoPopup
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.popup.NetAndStreamStatePop
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import app.meet.host.events.InviteCallListDialog
import app.meeting.gesture.ItemMoveListener
import com.ralterio.meeting.meeting.room.modeview.PageIndicatorMode
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import meeting.room.view.RoomStateCallback
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlinx.android.synthetic.main.activity_meet_mode_test.*
import java.util.concurrent.CopyOnWriteArrayList

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity<MeetingRoomModePresenter>(), MeetingRoomParticipantView,
    RoomStateCallback, y.a.a.a, ItemMoveListener {
    /**
     * Injected by ARouter from the "room_id" extra; null when the caller omits it.
     */
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null
    private var startTime:Long = 0L
    private var endTimeMillis: Long = 0L

    private var currentUser: SudiParticipant? = null
    private var isPaused:Boolean = false
    private var alertDialog: AlertDialog? = null
    private var audioRouteOn: Boolean = false
    override fun getLayoutId(): Int{
        return R.layout.activity_meet_mode_test
    }
    private var isLocalMuted = false
    private var mainVideoView: VideoItemModeView? = null
    private var isSharing = false
    private var toolBarAnimator: ObjectAnimator? = null
    private var disconnectDialog: DisConnectDialog? = null
    private var isHostAnimating = false
    private var isScreenOff = false
    private var bluetoothConnected = false
    private var memberPopup: BasePopup? = null
    private var basePopup: BasePopup? = null
    private var settingPopup: BasePopup? = null
    private var netStatePopup: NetAndStreamStatePop? = null
    private var inviteCallListDialog: InviteCallListDialog? = null
    private var invitePopup: InvitePopup? = null
    private var meetingInfoPopup: MeetingInfoPopup? = null
    private var screenShareBinder: SDScreenSharingBinder? = null
    private var displayWidth = 0
    private var displayHeight = 0
    var headsetReceiver: HeadsetReceiver? = null
    var screenOrientReceiver: MyScreenOrientReceive? = null
    var networkReceiver: NetworkConnectChangedReceiver? = null
    var screenStatusReceiver: ScreenStatusReceiver? = null
    var participantAdapter: ParticipantAdapter? = null
    var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    private var hasAudioFocus = false
    var audioManager: AudioManager? = null
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var hostAnimator: ObjectAnimator? = null
    private lateinit var hostAccount: String
    private var currentPage = 0
    private var lastCheckTime = 0L
    private val checkInterval = 30000L
    private var isFirstResume = true
    private var isToolBarVisible = true
    private var joinTime = -1L
    var loginAccount: String = KeyValueStore.instance.getString("login_account", "")

    init {
        KeyValueStore.instance.getString("login_nick_name", "")
    }

    private var isFirstLayout = true
    // 隐藏底部工具栏
    private var hideToolBarRunnable: Runnable = Runnable {
        findViewById<LinearLayout>(R.id.bottomToolBar).visibility = View.GONE
    }
    private var isFirstFocus = true
    var handler: Handler = Handler()
    /**
     * Elapsed time as mm:ss since startTime, e.g. 125 s gives "02:05". Minutes do not wrap at an
     * hour, so 3725 s gives "62:05". lastTimeText lives in the run block, so it persists across
     * runs of the same Runnable.
     */
    var timeRunnable: Runnable? = run {
        var lastTimeText = ""
        object : Runnable {
            override fun run() {
                val seconds = (System.currentTimeMillis() - startTime) / 1000
                val timeText = String.format("%02d:%02d", seconds / 60, seconds % 60)
                if (timeText != lastTimeText) {
                    lastTimeText = timeText
                }
            }
        }
    }
    private val screenShareListener = object : ScreenShareListener {
        override fun onStopShare() {
            // Sharing stopped: mark paused and turn the camera off before showing the error.
            isPaused = true
            setCameraState(false)
            showError()
        }

        override fun onShareError() {
            showError()
        }
    }
    private val screenShareConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The listener is registered as soon as the service binds, so stop and error callbacks
            // reach this activity.
            screenShareBinder = binder as SDScreenSharingBinder
            screenShareBinder?.setScreenShareListener(screenShareListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }
    private val toolBarAnimatorListener = object : AnimatorListenerAdapter() {}
    private val hostAnimatorListener = object : AnimatorListenerAdapter() {}
    private val maxVideoCount = 6
    var refreshRunnable: Runnable = Runnable { refreshRostrumVideos() }
    var emptyRunnable: Runnable = Runnable { }

    override fun initListeners() {
        // initMeetingRoom runs only when every required permission is already held. Otherwise a
        // request goes out and this call returns without initialising the room.
        if (!CoroutineLauncher.hasPermissions(this@MeetingRoomModeActivity,*requiredPermissions)) {
            CoroutineLauncher.requestPermissions(this@MeetingRoomModeActivity,
                getResources().getString(R.string.str_camera_audio_tips),permissionRequestCode,*requiredPermissions)
            return
        }
        initMeetingRoom()
    }
    fun setFullScreenFlag(isFullScreen: Boolean) {
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
    /**
     * While sharing, the button shows the red icon and stop text; otherwise it shows the normal
     * icon and share text in white.
     */
    fun updateShareButton(isSharing: Boolean){
        if (isSharing){
            imgShare.setImageResource(R.drawable.meeting_icon_char_red)
            tvShare.setText(getString(R.string.meeting_str_stop_share))
            tvShare.setTextColor(resources.getColor(R.color.color_FF0121))
        }else{
            imgShare.setImageResource(R.drawable.meeting_icon_char)
            tvShare.setText(getString(R.string.str_share_screen))
            tvShare.setTextColor(resources.getColor(R.color.white))
        }

    }
    override fun injectView() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
        // Keeps the display on for the whole meeting.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val testL = findViewById<VideoPagerModeLayout>(R.id.test_layout)
        // Deferred with post so page 1 is selected after the pager has been laid out, not during
        // injectView.
        testL.post {
            testL.setCurrentPage(1)
        }

        val roomManager: RoomManager = RoomManager.get()
        //绑定事件监听
        val pageIndicator = findViewById<PageIndicatorMode>(R.id.page_indicator)
        val test=findViewById<VideoPagerModeLayout>(R.id.test_layout)
        pageIndicator.pageChangeListener = this
        test.setVideoPagerListener(pageIndicator)
        //打开抽屉
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setShowDrawerListener(object : VideoPagerModeLayout.ShowDrawerListener {
            override fun onDrawerShow() {
                openDrawer(this@MeetingRoomModeActivity)
            }
        })
        // Tapping outside the host panel slides fl_meet_host right by its own width (X 0 to 1,
        // relative to self) over 200 ms. constraint_host is hidden only when the animation ends,
        // so the panel stays visible while it slides.
        findViewById<ConstraintLayout>(R.id.constraint_host).setOnClickListener {
            // 向右滑出的动画
            val rightToLeft: TranslateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
            rightToLeft.setDuration(200)
            // 动画结束时隐藏主持人面板
            rightToLeft.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // Stays true for the whole slide-out and is cleared in onAnimationEnd.
                    isHostAnimating = true
                }
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<ConstraintLayout>(R.id.constraint_host).visibility = View.GONE
                    isHostAnimating = false
                }
            })

            // 启动动画
            findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(rightToLeft)

        }
        //初始化点击相关
        //切换摄像头
        findViewById<ImageView>(R.id.switch_camera).setOnClickListener { presenter?.switchCamera() }
        //静音
        findViewById<LinearLayout>(R.id.layoutMic).setOnClickListener { presenter?.switchMicrophone() }
        //扬声器
        findViewById<FrameLayout>(R.id.meeting_voice)?.setOnClickListener { presenter?.switchSpeaker() }
        //视频
        findViewById<LinearLayout>(R.id.layoutVideo).setOnClickListener { presenter?.switchVideo() }
        //分享
        findViewById<LinearLayout>(R.id.layoutShare).setOnClickListener { presenter?.switchScreenShare() }
        //更多
        findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener { showBottomPopup(this@MeetingRoomModeActivity, it) }
        findViewById<TextView>(R.id.hang_up).setOnClickListener {
            AppLogger.getInstance().log("$className leaveRoom hang_up leaveRoomSuccess()", AppLogger.LogLevel.INFO)
            // A host chooses between leaving (showPopup) and finishing the room for everyone; any
            // other role goes straight to showPopup.
            if (presenter?.myRole == SudiRoomRole.HOST) {
                DialogHelper.showLeaveMeetingDialog(
                    this@MeetingRoomModeActivity,
                    onLeaveClickListener = { showPopup() },
                    onDismissClickListener = { presenter?.finishRoom() }
                )
            } else {
                showPopup()
            }
        }

        findViewById<TextView>(R.id.hang_up).post(HangUpButtonMeasurer(this))
        // Consumes taps on the panel itself so they do not fall through to the views beneath.
        findViewById<FrameLayout>(R.id.fl_meet_host).setOnClickListener {
            //不做任何处理
        }
        //点击视频
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setOnVideoClickListener(this)
        //成员管理
        findViewById<LinearLayout>(R.id.layoutManager).setOnClickListener { memberPopup?.showAtBottomLeft(it, 0, 0) }
        var width = ScreenUtil.dpToPx(400f)
        var height = ScreenUtil.getScreenHeight()
        // Created only once per activity: 400 dp wide and as tall as the screen. A null roomId is
        // passed as an empty string.
        if (netStatePopup == null){
            netStatePopup = NetAndStreamStatePop(this, roomId.orEmpty())
            netStatePopup?.width = width
            netStatePopup?.height = height
            netStatePopup?.createPopup()
            netStatePopup?.apply {
                onStreamChanged =
                    object : NetAndStreamStatePop.OnStreamChanged {
                        override fun onStreamChanged(setStreams: MutableMap<String, MutableList<String>>) {
                            ///设置流展示
                            if (setStreams.isNotEmpty()) {
                                presenter?.setStreamShow(setStreams)
                            }

                        }
                    }
            }



        }
        findViewById<ImageView>(R.id.net_intensity).setOnClickListener { netStatePopup?.showAtBottomLeft(it, 0, 0) }

        findViewById<ImageView>(R.id.iv_icon_im).setOnClickListener {
            ARouter.getInstance().build("/meet/MeetChatActivity").withString("room_id", roomId).navigation()
        }
        //申请视频 长按指定
        findViewById<ApplyShowView>(R.id.apply_show_view)
            .setItemLongClickBlock {
                val rostrumVideos=findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()
                // Opens chat with the first rostrum video's info; with no rostrum videos, nothing
                // happens.
                if (!rostrumVideos.isNullOrEmpty()){
                     val info=rostrumVideos[0]?.getVideoItemInfo()
                    ARouter.getInstance().build("/meet/MeetChatActivity").withString("room_id", roomId)
                        .withSerializable("video_info",info).navigation()

                }
            }
    }
    fun setBgAlphaVisible(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.bg_meeting_fragment_30_alpha)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bg_meeting_fragment_30_alpha)?.visibility = View.GONE
        }
    }
    override fun refreshInviteList() {
        // The invite list is reloaded on the main scope.
        CoroutineLauncher.launch(CoroutineLauncher.mainScope(), block = { presenter?.loadInviteList() })
    }
    companion object {
        /**
         * Static, so it is shared by every instance of this activity.
         */
        @JvmField
        var finishRoomOnLeave = false

        fun showBottomPopup(activity: MeetingRoomModeActivity, anchorView: View) {
            // Recording stays enabled when there is no presenter yet.
            val enableRecording = activity.presenter?.isFirstLoad ?: true
            (activity.basePopup as? MeetingRoomMorePopup)?.setRecordingEnabled(enableRecording)
            activity.basePopup?.showAtBottomLeft(anchorView, 0, 0)
            // While the more-popup is shown, the window goes full screen and the bottom toolbar is
            // hidden.
            activity.setFullScreenFlag(true)
            activity.findViewById<LinearLayout>(R.id.bottomToolBar).setVisibility(View.GONE)
        }
        fun refreshMeetingLayout(activity: MeetingRoomModeActivity) {
            activity.refreshRostrumVideos()
        }
    }

    /**
     * Routes audio to a Bluetooth headset. SCO needs MODE_IN_COMMUNICATION, and the speakerphone
     * is turned off so output goes to the headset. audioRouteOn shows the voice button with the
     * headset icon.
     */
    fun enableBluetoothAudio() {
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager?.startBluetoothSco()
        audioManager?.isBluetoothScoOn = true
        audioManager?.isSpeakerphoneOn = false
        audioRouteOn = true
        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
        findViewById<android.widget.ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
        (basePopup as? MeetingRoomMorePopup)?.apply {
        }
    }
    /**
     * Wired headset: SCO is stopped so audio is not held on a Bluetooth link, and the speakerphone
     * is off so output goes to the plug.
     */
    fun enableWiredHeadsetAudio() {
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = false
        audioRouteOn = true
        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
        (basePopup as? MeetingRoomMorePopup)?.apply {
        }
    }
    fun enableSpeakerAudio() {
        // Keeps communication mode while a Bluetooth device is still connected; otherwise falls
        // back to MODE_NORMAL.
        audioManager?.mode = if (bluetoothConnected) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = true
        audioRouteOn = false
        // The voice button is shown only while a headset route is active.
        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
        // Re-syncs the mic indicator, treating it as enabled when there is no presenter.
        setMicState(presenter?.isMicrophoneEnabled ?: true)
        (basePopup as? MeetingRoomMorePopup)?.apply {
        }
    }
}
