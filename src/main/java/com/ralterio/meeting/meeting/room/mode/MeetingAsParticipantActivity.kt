/*
 * Runs the participant side of a meeting room. After the permission check, initRoom loads the room
 * config and ICE servers, requests audio focus, registers four broadcast receivers and subscribes
 * LiveDataBus observers built around the presenter. The video pager (test_layout) holds rostrum
 * and normal tiles: updateVideoMode creates tiles and starts or re-attaches pulls,
 * removeStreamView detaches and releases them, and onItemMove pauses or resumes pulls per group.
 * Screen sharing takes overlay permission (10004), then screen capture (10003), then a bound
 * capture service that hideLoading unbinds and stops. showPopup leaves the room and opens the
 * statistics screen, and onDestroy undoes the receivers and audio routing.
 */
package com.ralterio.meeting.meeting.room.mode

import pub.devrel.easypermissions.EasyPermissions

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.ComponentName
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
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
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.base.BasePopup
import app.dialog.DisConnectDialog
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import app.common.DialogHelper
import app.common.KeyValueStore
import meeting.session.RoomState
import com.ralterio.meeting.meeting.R
import app.screenshare.ScreenShareListener
import app.meeting.popup.MeetingInfoPopup
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.popup.NetAndStreamStatePop
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import app.meeting.room.callbacks.HangUpPositionReporter
import app.meeting.room.callbacks.MeetingRoomView
import com.ralterio.meeting.meeting.room.callbacks.RoomObserver
import app.meeting.gesture.ItemMoveListener
import com.ralterio.meeting.meeting.room.meethost.MeetHostFragment
import com.ralterio.meeting.meeting.room.modeview.PageIndicatorMode
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import app.meeting.playstream.PlayInfoAdapter
import app.meeting.playstream.PlayInfoSimpleAdapter
import meeting.room.view.RoomStateCallback
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlin.jvm.internal.Ref
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import app.common.ToastUtil
import app.meeting.conference.events.ConferenceEventHub
import app.meeting.room.callbacks.AsPartAudioStateSubscriber
import app.meeting.room.callbacks.AsPartBarrageObserver
import app.meeting.room.callbacks.AsPartEventSubscriber
import app.meeting.room.callbacks.AsPartFirstFrameSubscriber
import app.meeting.room.callbacks.AsPartHangUpObserver
import app.meeting.room.callbacks.AsPartParticipantOrderObserver
import app.meeting.room.callbacks.AsPartPushStreamStatusObserver
import app.meeting.room.callbacks.AsPartServiceExpiredObserver
import app.meeting.room.callbacks.AsPartStreamQualityObserver
import app.meeting.room.callbacks.AsPartStreamQualitySubscriber
import app.meeting.room.callbacks.AsPartStreamStateObserver
import app.meeting.room.callbacks.AsPartVoiceModeSubscriber
import app.meeting.room.callbacks.ParticipantAdapter
import app.meeting.room.video.state.VideoStateSource
import app.history.MeetingHistory
import app.rtc.RtcEngine
import app.screenshare.ScreenShareBinder
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import cn.meldenia.netprotocol.basicDataStructure.JNIIceServerInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.NetWorkUtil
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.core.SudiConfigManager
import kotlin.jvm.JvmField
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.os.Build
import android.widget.Chronometer
import androidx.annotation.RequiresApi
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import app.common.ScreenUtil
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import app.meeting.message.MessageCache
import app.meeting.roomitem.RoomEventSource
import app.meeting.roomitem.RoomVideoItem
import app.meeting.popup.ManagePopup
import app.screenshare.PermissionHelper
import io.reactivex.rxjava3.functions.Action
import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import app.common.ActivityUtil
import app.meeting.room.callbacks.EmptyClickListener
import android.os.Looper
import android.view.ViewGroup
import com.ralterio.meeting.base.mvp.BasePresenter
import com.alvovik.rtcengine.constants.SudiRoomState
import app.common.DateUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import app.alvovik.model.VideoViewHolder
import android.util.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meeting.playstream.PlayStreamQualityInfo
import app.alvovik.model.PlayStreamQuality
import com.ralterio.meeting.meeting.enum_.SpeakState
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.entity.SudiStream
import kotlin.math.min
import android.os.SystemClock
import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiSwitch
import android.content.BroadcastReceiver
import android.net.NetworkInfo
import android.view.Window
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.alvovik.rtcengine.constants.SudiResolution
import app.meeting.room.video.state.VideoState
import app.alvovik.model.VideoConfig

/**
 * Participant-side meeting room screen, opened through this route path; it wires the video pager,
 * host drawer, control bar, screen sharing and audio routing.
 * 音视频通话界面
 * @description:作为参与者的会议
 * 会议作为参与者的Activity
 */
@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity<MeetingRoomView, MeetingRoomAsPartPresenter>(),
    MeetingRoomView,
    RoomStateCallback,
    EasyPermissions.PermissionCallbacks,
    ItemMoveListener {

    /**
     * Own main-stream participant, read from the engine in initRoom. Its video and audio statuses
     * seed the presenter, and its role is passed to the statistics screen in showPopup.
     */
    var participant: SudiParticipant? = null
    var screenShareStopped: Boolean = false
    /**
     * True after enableBluetoothAudio or disableBluetoothAudio and false after switchToSpeaker.
     * While it is true, setMicState shows the headset icon whatever the mic state.
     */
    var isHeadset: Boolean = false

    /**
     * Lazily created by getCachedView. It maps a view id to the view found on the first lookup, so
     * later lookups skip findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    //纯音频模式
    var isVoiceMode: Boolean = false
    // 自己主流的视频 View
    var currentVideoView: VideoItemModeView? = null
    /**
     * False in onStart and true in onStop, so it tracks whether the activity is stopped.
     * ScreenStatusReceiver resumes both pushes on screen-on only while it is false, and
     * getLoadingState returns it.
     */
    var isMuted: Boolean = false

    /**
     * Created on the first onRoomDisconnected and reused after that. onRoomJoined dismisses it,
     * and onDestroy calls onRoomJoined so the dialog is closed before the window goes.
     */
    private var loadingDialog: DisConnectDialog? = null
    /**
     * Set at the start of initRoom. showPopup subtracts it from the leave time to get the duration
     * sent to the statistics screen.
     */
    var startTime: Long = 0
    var sharePopup: BasePopup? = null
    /**
     * The network and stream state popup. showNetAndStreamStatePop creates it once, showRoomInfo
     * writes the upload and download speeds into it, and updateStreamQualities attaches the
     * participant quality list to it.
     */
    var binding: NetAndStreamStatePop? = null
    var disconnectDialog: DisConnectDialog? = null
    /**
     * The mobile-network prompt from NetworkConnectChangedReceiver. The receiver dismisses the
     * previous one before showing a new one, and onDestroy dismisses whatever is still open.
     */
    private var networkDialog: AlertDialog? = null
    var selectedView: View? = null
    /**
     * showPopup stores the meeting length here in whole seconds before formatting it. For example,
     * 125 400 ms elapsed gives 125.
     */
    var currentPage: Int = 0
    var endTimeMillis: Long = 0
    var pauseTimeMillis: Long = 0
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null
    /**
     * Created by the first updateStreamQuality call. Later calls only replace its items and
     * notify.
     */
    var playerInfoAdapter: PlayInfoSimpleAdapter? = null
    /**
     * Created by the first updateStreamQualities call and attached to the state popup's list.
     * Later calls swap the list and notify.
     */
    var participantAdapter: PlayInfoAdapter? = null
    /**
     * True while the host drawer's slide-out animation runs and false once it ends.
     */
    var isHostViewVisible: Boolean = false
    //屏幕共享
    var isScreenSharing: Boolean = false
    /**
     * Set by HeadsetReceiver from Bluetooth connection events. While it is true, switchToSpeaker
     * keeps the audio mode at MODE_IN_COMMUNICATION instead of MODE_NORMAL.
     */
    var bluetoothConnected: Boolean = false
    /**
     * The popup that showNetAndStreamStatePop displays. getPopup returns it.
     */
    var currentPopup: BasePopup? = null
    /**
     * Built by initMorePop only after participants load. Callers reach it through ?. or as?, so
     * before then their calls do nothing.
     */
    var morePopup: BasePopup? = null

    //屏幕共享
    private var screenShareHandle: ScreenShareBinder? = null
    /**
     * Cast to ManagePopup when sharing stops or the overlay or capture request is refused, so that
     * its share state is reset.
     */
    var managerPopup: BasePopup? = null
    /**
     * Created once by showMeetingInfoPop. Later opens only refresh the shown room details.
     */
    var meetingInfoPopup: MeetingInfoPopup? = null
    var hangUpX: Int = 0
    var hangUpY: Int = 0
    /**
     * The four receivers are registered in initRoom and unregistered in onDestroy only when
     * non-null. An activity destroyed before initRoom ran therefore skips unregistering them.
     */
    var headsetReceiver: HeadsetReceiver? = null
    var orientationReceiver: MyScreenOrientReceive? = null
    var networkReceiver: NetworkConnectChangedReceiver? = null
    var screenStatusReceiver: ScreenStatusReceiver? = null
    var roomObserver: RoomObserver? = null
    var inBackground: Boolean = false
    /**
     * Obtained in initRoom. Until then every routing call through ?. does nothing.
     */
    var audioManager: AudioManager? = null
    /**
     * Set when the user confirms the hang-up dialog. showPopup passes it as isHangUpSelf to the
     * statistics screen and then clears it.
     */
    var hangUpSelf: Boolean = false
    /**
     * An empty listener, so focus changes are ignored. The same instance is kept so onResume can
     * request focus again and onDestroy can abandon it.
     */
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Marquee animator, created on the first scrolling barrage. Later barrages cancel it and give
     * it new start and end values.
     */
    var animator: ObjectAnimator? = null
    var lastStreamId: String? = null

    /**
     * Also used as marqueeDuration, so one marquee pass across the screen takes 30 000 ms.
     */
    val timeoutMillis: Long = 30000L
    var isFirstLoad: Boolean = true
    var roomStartTime: Long = -1L
    // 当前用户的账号
    var currentStreamId: String = KeyValueStore.instance.getString("login_account", "")

    init {
        KeyValueStore.instance.getString("login_nick_name", "")
    }

    var isFirstJoin: Boolean = true
    /**
     * TrafficStatsTask with code 1. onVideoClick posts it on hideHandler 5 000 ms after the
     * toolbars are shown.
     */
    var hideControlsTask: Runnable? = TrafficStatsTask(1, this)
    var isFirstShow: Boolean = true
    /**
     * Handler created on the constructing thread's looper. It carries hideRunnable:
     * showNetAndStreamStatePop posts it, showRoomInfo posts it again one second later, and
     * showPopup removes it.
     */
    var handler: Handler = Handler()
    var isFirstStats: Boolean = true
    /**
     * Built in the init block below. initRoom posts it one second after setup, and onDestroy
     * removes it.
     */
    var delayRunnable: Runnable

    init {
        // Ref.ObjectRef gives the runnable a mutable string cell that starts empty and lives as
        // long as the runnable.
        val lastText = Ref.ObjectRef<String>()
        lastText.element = ""
        delayRunnable = DelayRunnable(this, lastText)
    }

    /**
     * Attached to the capture service's binder in onServiceConnected. onShareStarted runs the stop
     * branch of setCameraState(false) and then showError. showError brings the task back to the
     * front only while the app is in the background.
     */
    val screenShareListener = object : ScreenShareListener {
        override fun onShareStarted() {
            val activity = this@MeetingAsParticipantActivity
            activity.screenShareStopped = true
            activity.setCameraState(false)
            this@MeetingAsParticipantActivity.showError()
        }

        override fun onShareStopped() {
            this@MeetingAsParticipantActivity.showError()
        }
    }

    /**
     * The binder is stored as screenShareHandle. hideLoading treats a non-null handle as "service
     * bound" and unbinds it, and onServiceDisconnected leaves the handle unchanged.
     */
    val screenShareConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val activity = this@MeetingAsParticipantActivity
            activity.screenShareHandle = binder as ScreenShareBinder
            activity.screenShareHandle?.setSharingListener(activity.screenShareListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    val activityHandler = ActivityHandler()
    val placeholderHandler = PlaceholderHandler()
    /**
     * TrafficStatsTask with code 0. The init block next to hideRunnable assigns this same instance
     * to hideRunnable. Initializers run in declaration order, so this object exists by then.
     */
    var refreshTask: Runnable = TrafficStatsTask(0, this)

    companion object {

        // The record option follows presenter.initialized, which initRoom copies from the room's
        // allowPartOperSpeaker. After the popup is shown the window stays fullscreen and the
        // bottom toolbar is hidden.
        @JvmStatic
        fun showMorePopup(activity: MeetingAsParticipantActivity, view: View) {
            // Defaults to enabled when the presenter is null.
            val moreOptionEnabled = activity.presenter?.initialized ?: true
            val morePopupRoom = activity.morePopup as? MeetingRoomMorePopup
            morePopupRoom?.recordingEnabled = moreOptionEnabled
            activity.morePopup?.showAtBottomLeft(view, 0, 0)
            activity.setFullscreen(true)
            activity.findViewById<LinearLayout>(R.id.bottomToolBar).visibility = View.GONE
        }

        @JvmStatic
        fun setVoiceModeParticipants(activity: MeetingAsParticipantActivity) {
            // MainScope dispatches on the main thread, so the activity's setVoiceModeParticipants
            // touches views safely from any caller.
            MainScope().launch { activity.setVoiceModeParticipants() }
        }

        @JvmStatic
        fun showHostFragment(activity: MeetingAsParticipantActivity) {
            // Each call replaces fl_meet_host with a fresh MeetHostFragment whose arguments carry
            // is_host, from the presenter role, and room_id. It then shows the shaded overlay and
            // slides the drawer in.
            val transaction = activity.supportFragmentManager.beginTransaction()
            val fragment: Fragment = MeetHostFragment()
            val bundle = Bundle()
            bundle.putBoolean(
                "is_host",
                activity.presenter?.myRole == SudiRoomRole.HOST
            )
            bundle.putString("room_id", activity.presenter?.roomId)
            fragment.arguments = bundle
            transaction.replace(R.id.fl_meet_host, fragment)
            transaction.commit()
            activity.findViewById<ConstraintLayout>(R.id.constraint_host).visibility = View.VISIBLE
            // X moves from one full width of the drawer to 0 over 200 ms, so the drawer enters
            // from the right edge. Y stays fixed.
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                1F,
                Animation.RELATIVE_TO_SELF,
                0F,
                Animation.RELATIVE_TO_SELF,
                0F,
                Animation.RELATIVE_TO_SELF,
                0F
            )
            animation.repeatMode = Animation.REVERSE
            animation.duration = 200L
            activity.findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(animation)
        }

    // Creates the state popup once, 400 dp wide and as tall as the screen, and makes it the
    // current popup. Every call refreshes the network-type text, shows the popup, restarts
    // hideRunnable and enters fullscreen.
    @JvmStatic
    fun MeetingAsParticipantActivity.showNetAndStreamStatePop(view: View) {

        // Despite its name, this is a fixed 400 dp converted to pixels, not the real screen width.
        val screenWidth = ScreenUtil.dpToPx(400f)
        val screenHeight = ScreenUtil.getScreenHeight(this)

        if (binding == null) {
            binding = NetAndStreamStatePop(this, roomId ?: "")
            binding!!.apply {
                width = screenWidth
                height = screenHeight
                dismissListener = HideRunnableCanceller(this@showNetAndStreamStatePop)
            }
            // The created popup itself becomes the current popup
            currentPopup = binding?.apply {
                createPopup()
            }
        }
        binding?.connectTypeView?.text =
            NetWorkUtil.describeNetworkType(NetWorkUtil.getDetailedNetworkType(this))

        currentPopup?.showAtBottomLeft(view, 0, 0)
        // Removing before posting leaves a single pending copy. Repeated opens therefore do not
        // start parallel hideRunnable chains alongside the repost in showRoomInfo.
        handler.removeCallbacks(hideRunnable)
        handler.post(hideRunnable)
        setFullscreen(true)
        presenter?.let {
            // Stats interval 2 is set only when a presenter exists. The block does not use the
            // presenter value.
            RtcEngine.getInstance().setStatsInterval(2)
        }
    }

        // Builds the more popup with host mode taken from the presenter role and wires its
        // hand-raise, voice-mode, loudspeaker, chat and dismiss callbacks before createPopup. It
        // is stored in morePopup, which stays null until this runs after participants load.
        @JvmStatic
        fun initMorePop(activity: MeetingAsParticipantActivity) {
            val morePop =
                MeetingRoomMorePopup(
                    activity,
                    R.layout.popwindow_meeting_more,
                    activity.presenter?.myRole == SudiRoomRole.HOST
                )
            // The status bar height is added to both sizes so the popup also covers the hidden bar
            // area. For example, 1080 px wide with a 72 px bar gives 1152 px.
            morePop.width = (ScreenUtil.getScreenWidth(activity) + ScreenUtil.getStatusBarHeight(activity))
            morePop.height = (ScreenUtil.getScreenHeight(activity) + ScreenUtil.getStatusBarHeight(activity))
            morePop.handUpCallback = (MorePopHandRaiseListener(activity))
            morePop.focusable = true
            morePop.outsideTouchable = true
            morePop.voiceModeCallback = MorePopVoiceModeListener(activity)
            morePop.loudspeakerCallback = MorePopSpeakerListener(activity)
            morePop.imCallback = MorePopOpenChatAction(activity)
            morePop.dismissListener = MorePopHideDelayAction(activity)
            morePop.createPopup()
            activity.morePopup = morePop
            // When the own video item is already in voice mode, the popup, the activity and the
            // presenter all take voice mode. The video and share buttons are dimmed to 0.2 alpha
            // and the focus flag is set.
            if (activity.presenter?.myVideoItem?.participantInfo?.isVoiceMode == true
            ) {
                morePop.setVoiceMode(true)
                activity.isVoiceMode = true
                activity.findViewById<LinearLayout>(R.id.layoutVideo).alpha = 0.2f
                activity.findViewById<LinearLayout>(R.id.layoutShare).alpha = 0.2f
                activity.presenter?.voiceModeEnabled = true
                activity.isFocused = true
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_meet_mode_test

    override fun initView() {}

    /**
     * initRoom runs now only if every required permission is held. Otherwise EasyPermissions asks,
     * and onPermissionsGranted starts the room after rechecking.
     */
    override fun initListeners() {
        if (!EasyPermissions.hasPermissions(this, *this.requiredPermissions)) {
            val rationale = this.getResources().getString(R.string.str_camera_audio_tips)
            val requestCode = this.permissionRequestCode
            EasyPermissions.requestPermissions(this, rationale, requestCode, *this.requiredPermissions)
        } else {
            initRoom()
        }
    }

    /**
     * Many popup openers call this with true so the status bar stays hidden after a popup takes
     * focus.
     */
    fun setFullscreen(enable: Boolean) {
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * With true, the share button turns red and reads "stop sharing". onActivityResult calls it
     * with true when capture is granted, and setCameraState(false) calls it with false when
     * sharing ends.
     */
    fun updateShareButton(isSharing: Boolean) {
        if (isSharing) {
            findViewById<ImageView>(R.id.imgShare).setImageResource(R.drawable.meeting_icon_char_red)
            findViewById<TextView>(R.id.tvShare).text = getString(R.string.meeting_str_stop_share)
            findViewById<TextView>(R.id.tvShare).setTextColor(this.getResources().getColor(R.color.color_FF0121))
        } else {
            findViewById<ImageView>(R.id.imgShare).setImageResource(R.drawable.meeting_icon_char)
            findViewById<TextView>(R.id.tvShare).text = getString(R.string.str_share_screen)
            findViewById<TextView>(R.id.tvShare).setTextColor(this.getResources().getColor(R.color.white))
        }
    }

    /**
     * Hides the status bar, keeps the screen on and opens the pager at page 0. It then wires the
     * page indicator, the host drawer, the toolbar buttons, the hang-up confirmation and the
     * apply-message long press.
     */
    override fun initData() {
        var ready = ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)

        ready.init()

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setCurrentPage(0);
        RoomState.Holder.instance
        val popup = findViewById<PageIndicatorMode>(R.id.page_indicator)
        val root = findViewById<VideoPagerModeLayout>(R.id.test_layout)
        // The pager reports page changes to the indicator, and the indicator takes this activity
        // as its page change listener.
        popup.pageChangeListener = this
        root.setVideoPagerListener(popup)

        findViewById<VideoPagerModeLayout>(R.id.test_layout).setShowDrawerListener(object : VideoPagerModeLayout.ShowDrawerListener {
            override fun onDrawerShow() {
                showHostFragment(this@MeetingAsParticipantActivity)
            }
        })

        // 当出现嘉宾会话时，点击阴影部分消失
        findViewById<ConstraintLayout>(R.id.constraint_host)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    // The slide-out moves the drawer from 0 to one full width to the right over
                    // 500 ms. The listener is attached after startAnimation but before the next
                    // draw, when the animation actually begins, so onAnimationStart still fires.
                    val animation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0F,
                        Animation.RELATIVE_TO_SELF,
                        1F,
                        Animation.RELATIVE_TO_SELF,
                        0F,
                        Animation.RELATIVE_TO_SELF,
                        0F
                    )
                    animation.setDuration(500L)
                    findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(animation)

                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            isHostViewVisible = true
                        }

                        // The overlay is hidden only when the slide ends, so the drawer stays
                        // visible while it moves out.
                        override fun onAnimationEnd(animation: Animation?) {
                            this@MeetingAsParticipantActivity.findViewById<ConstraintLayout>(
                                R.id.constraint_host
                            ).visibility = View.GONE
                            isHostViewVisible = false
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    })
                }
            })


        // Each toolbar control gets a ControlClickListener with its own code: 3 to 8 here, and 0,
        // 1 and 2 for the manager, network icon and chat icon further down.
        findViewById<ImageView>(R.id.switch_camera)
            .setOnClickListener(ControlClickListener(3, this))

        findViewById<LinearLayout>(R.id.layoutMic)
            .setOnClickListener(ControlClickListener(4, this))

        findViewById<FrameLayout>(R.id.meeting_voice)?.setOnClickListener(ControlClickListener(5, this))

        findViewById<LinearLayout>(R.id.layoutVideo)
            .setOnClickListener(ControlClickListener(6, this))

        findViewById<LinearLayout>(R.id.layoutShare)
            .setOnClickListener(ControlClickListener(7, this))

        findViewById<LinearLayout>(R.id.layoutMore)
            .setOnClickListener(ControlClickListener(8, this))

        findViewById<TextView>(R.id.hang_up)
            .setOnClickListener(object : View.OnClickListener{

                // Cancel does nothing. Confirm logs, sets hangUpSelf and calls showPopup, which
                // stops any share, leaves the room and finishes the activity.
                override fun onClick(v: View?) {
                    //弹出确定退出会议弹窗
                    DialogHelper.showConfirmDialog(
                        this@MeetingAsParticipantActivity,
                        this@MeetingAsParticipantActivity.getString(R.string.meeting_str_sure_to_leave_meeting),
                        this@MeetingAsParticipantActivity.getString(R.string.str_cancel),
                        NoopClickListener,
                        this@MeetingAsParticipantActivity.getString(R.string.str_sure),
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {

                                AppLogger.getInstance().log(
                                    className + " leaveRoom hang_up leaveRoomSuccess()",
                                    AppLogger.LogLevel.INFO
                                )

                                hangUpSelf = true
                                showPopup()
                            }
                        },
                        false,
                        null
                    )
                }
            })

        // Posting defers HangUpPositionReporter to a later main-loop turn, after the pending
        // layout. setSpeakerState posts it again whenever the toolbars change.
        findViewById<TextView>(R.id.hang_up).post(HangUpPositionReporter(this))

        // 嘉宾会话没有点击事件
        findViewById<FrameLayout>(R.id.fl_meet_host)
            .setOnClickListener(EmptyClickListener)

        // Pager taps reach onVideoClick. The host drawer just above gets a do-nothing listener so
        // its taps are consumed and do not reach constraint_host, whose click slides the drawer
        // out.
        findViewById<VideoPagerModeLayout>(R.id.test_layout)
            .setOnVideoClickListener(this)

        findViewById<LinearLayout>(R.id.layoutManager).setOnClickListener(ControlClickListener(0, this))

        findViewById<ImageView>(R.id.net_intensity).setOnClickListener(ControlClickListener(1, this))

        findViewById<ImageView>(R.id.iv_icon_im).setOnClickListener(ControlClickListener(2, this))

        val applyShowView = findViewById<ApplyShowView>(R.id.apply_show_view)
        // A long press on an apply message opens the chat screen with the first rostrum tile's
        // video info. When the rostrum is empty or null, nothing happens, and the pressed data
        // itself is not used.
        applyShowView.itemLongClickBlock = { data ->
            val videoItemModeView = findViewById<VideoPagerModeLayout>(R.id.test_layout)
                .getRostrumVideos()

            if (videoItemModeView.isNullOrEmpty()) {
            }
            else {
                val videoItemInfo = findViewById<VideoPagerModeLayout>(R.id.test_layout)
                    .getRostrumVideos()?.get(0)?.videoItemInfo

                ARouter.getInstance()
                    .build("/meet/MeetChatActivity")
                    .withString("room_id", roomId)
                    .withSerializable("video_info", videoItemInfo)
                    .navigation()
            }
        }
    }

    /**
     * Routes call audio to a Bluetooth headset: communication mode, SCO started and enabled,
     * speakerphone off. The meeting_voice frame then shows the headset icon.
     */
    fun enableBluetoothAudio() {
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager?.startBluetoothSco()
        audioManager?.isBluetoothScoOn = true
        audioManager?.isSpeakerphoneOn = false
        isHeadset = true

        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
        val morePopupRoom = morePopup as? MeetingRoomMorePopup
    }

    /**
     * Used when a wired headset is plugged in. SCO is stopped and the speakerphone turned off so
     * audio goes to the wired device, with the same headset icon shown.
     */
    fun disableBluetoothAudio() {
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = false
        isHeadset = true

        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
        val morePopupRoom = morePopup as? MeetingRoomMorePopup
    }

    /**
     * Turns the speakerphone on with SCO off. The mode stays MODE_IN_COMMUNICATION while a
     * Bluetooth device is connected and is MODE_NORMAL otherwise. The voice frame is hidden first,
     * and setMicState then sets its visibility and icon again, taking mic on when there is no
     * presenter.
     */
    fun switchToSpeaker() {
        audioManager?.mode = if (bluetoothConnected) {
            AudioManager.MODE_IN_COMMUNICATION
        } else {
            AudioManager.MODE_NORMAL
        }

        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = true

        isHeadset = false

        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
        setMicState(presenter?.localPublishing ?: true)
        val morePopupRoom = morePopup as? MeetingRoomMorePopup
    }
    /**
     * Set by initMorePop when the own participant starts in voice mode.
     */
    var isFocused = false

    var slowPingCount = 0 // pings of 200 ms or more since the last reset
    var pingCount = 0 // all pings since the last reset

    /**
     * resetView refreshes the voice-mode grid only after this adapter is set.
     */
    var audioModeAdapter: ParticipantAdapter? = null
    /**
     * MyScreenOrientReceive resets it to true while the app is in the background and toggles it on
     * each foreground rotation.
     */
    var isFirstLaunch = true



    /**
     * Read by onVideoClick to decide whether a tap shows or hides the toolbars. setSpeakerState
     * keeps it in step.
     */
    private var controlsVisible = false

    //延时执行
    var delayHandler: Handler = Handler()


    /**
     * Order: room config, call duration and history, barrage, ICE servers, audio focus and
     * receivers, the joined flag, the delayed task, the meeting number, the network prompt,
     * presenter ids, LiveDataBus subscriptions, publishing, participant loading, own device states
     * and, last, the audio route.
     */
    private fun initRoom() {
        startTime = System.currentTimeMillis()
        presenter?.apply {
            // A null room config skips the duration, the history entry and the initialized flag.
            // The chronometer is then never started from here.
            roomConfig = RtcEngine.getInstance().getRoomInfo(roomId)
            AppLogger.getInstance().log("$className roomId:${roomId} mPresenter?.roomInfo?.hostInfo?.accountInfo?.username:" + roomConfig?.hostInfo?.accountInfo?.username, AppLogger.LogLevel.DEBUG)
            roomConfig?.apply {
                val start = createTimeMs
                val currentTimeMillis = System.currentTimeMillis()
                // The chronometer counts from room creation. A room created at 1 000 000 ms and
                // joined at 1 060 000 ms starts at 60 000 ms, while a zero or future creation time
                // starts it at 0.
                if (start > 0 && currentTimeMillis > start) {
                    view?.setCallDuration(currentTimeMillis - start)
                } else {
                    view?.setCallDuration(0)
                }

                MeetingHistory.addHistory(roomId, subject)

                // Later read by showMorePopup as the more popup's recordingEnabled flag.
                initialized = allowPartOperSpeaker
            }
        }

        // getScrollBarrage fills both out-objects: boolVar says whether to show the barrage, and
        // the JNIBarrage holds its style. Without a presenter the call is skipped and the barrage
        // passed on is null.
        val managed = JNICommType()
        val barrage = if (presenter != null) {
            JNIBarrage().also { RtcEngine.getInstance().getScrollBarrage(managed, it) }
        } else null
        showBarrage(managed.boolVar, barrage)

        presenter?.apply {
            val iceServerList = ArrayList<JNIIceServerInfo>()
            val stunServer = ArrayList<SudiConfigManager.ServerAddress>()
            val turnServer = ArrayList<SudiConfigManager.ServerAddress>()
            // A return value of 0 is treated as success. Type 0 gets "stun:" and type 1 gets
            // "turn:". For example, a type 1 entry at host h, port 3478 becomes "turn:h:3478". Any
            // type other than 0 goes to the TURN list.
            if (RtcEngine.getInstance().getIceServerList(iceServerList) == 0) {
                for (iceServer in iceServerList) {
                    val type = iceServer.type
                    val url = "${if (type == 0) "stun:" else if (type == 1) "turn:" else ""}" +
                            "${iceServer.host}:${iceServer.port}"
                    val formatUrl = url.trim()
                    val userName = iceServer.username
                    val password = iceServer.password
                    val address = SudiConfigManager.ServerAddress(formatUrl, userName, password)
                    if (iceServer.type == 0) {
                        stunServer.add(address)
                    } else {
                        turnServer.add(address)
                    }
                }
                //设置ice服务器
                if (stunServer.isNotEmpty() && turnServer.isNotEmpty()) {
                    SudiConfigManager.Holder.INSTANCE.setServerList(stunServer, turnServer)
                }
            }
        }

        //获取音频服务并申请焦点
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is requested for STREAM_MUSIC with AUDIOFOCUS_GAIN, and the empty listener ignores
        // later focus changes.
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
        audioManager!!.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        // One receiver covers wired plug events and both Bluetooth connection and adapter state
        // changes. Its priority is a Bluetooth headset first, then a wired headset, then the
        // speaker.
        val headsetFilter = IntentFilter()
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        headsetFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        headsetFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        headsetReceiver = HeadsetReceiver()
        registerReceiver(headsetReceiver, headsetFilter)

        //注册屏幕方向监听
        orientationReceiver = MyScreenOrientReceive()
        // 定义通道的过滤器，过滤配置变化的通道
        val orientationIntentFilter = IntentFilter()
        // Configuration changes reach this registered receiver on rotation. It then picks a
        // share-stream video config by display rotation.
        orientationIntentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED)
        registerReceiver(orientationReceiver, orientationIntentFilter)

        //监听手机锁屏与解锁
        screenStatusReceiver = ScreenStatusReceiver()
        // 屏幕开启和解锁广播
        val filter = IntentFilter()
        // Screen on, screen off and user-present events let ScreenStatusReceiver pause and resume
        // pushed and pulled streams.
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        registerReceiver(screenStatusReceiver, filter)

        networkReceiver = NetworkConnectChangedReceiver()
        val intentFilter = IntentFilter()
        // Wi-Fi and connectivity changes go to NetworkConnectChangedReceiver, which prompts when a
        // mobile network connects.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)

        setFullscreen(true)

        // Marks this room as joined. onDestroy sets it back to false.
        RoomState.Holder.instance.joined = true

        //重新延时执行任务
        delayHandler.removeCallbacks(delayRunnable)
        // Removing before posting keeps at most one pending delayRunnable, which runs one second
        // after setup.
        delayHandler.postDelayed(delayRunnable, 1000)

        //显示会议号
        findViewById<TextView>(R.id.meeting_num).text = roomId
        // Tapping the meeting number opens the meeting info popup with the copy action.
        findViewById<TextView>(R.id.meeting_num).setOnClickListener { showMeetingInfoPop(it) }

        //弹框提示网络异常
        val rangeNetTypes = 1..9
        var type = presenter?.run {
            AppLogger.getInstance().log("$tag: getNetState = ${NetWorkUtil.getNetworkState(view?.getActivityContext())}", AppLogger.LogLevel.INFO)
            NetWorkUtil.getNetworkState(view?.getActivityContext())
        }

        if (type in rangeNetTypes) {
            val dialog = DialogHelper.createDialog(AlertDialog.Builder(this, com.ralterio.meeting.base.R.style.AppCompatDialogStyle), false, false, "alert")
            dialog.apply {
                val window = window
                window?.setContentView(com.ralterio.meeting.base.R.layout.dialog_worknet_state)
                val cancel = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_cancel)
                val sure = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_sure)
                sure?.setOnClickListener { dismiss() }
                cancel?.setOnClickListener { dismiss() }
            }
        }

        // The presenter receives the room id and the login account before the observers subscribe
        // and before participants load.
        presenter?.apply {
            //设置当前账号
            roomId = this@MeetingAsParticipantActivity.roomId
            myAccount = currentStreamId
        }
        presenter?.apply {
            (view?.getActivityContext() as MeetingAsParticipantActivity).run {

                // observe(this, …) registrations are tied to this activity's lifecycle and end
                // when it is destroyed. observeForever ones stay active until removed explicitly,
                // and showPopup calls presenter.removeLiveObserver before finishing.
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSetPushStreamStatus().observe(this, AsPartPushStreamStatusObserver<Any>(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().observeForever(roomStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomMemberUpdate().observeForever(roomMemberObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStreamUpdate().observeForever(roomStreamObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantStateUpdate().observeForever(participantStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantOrderUpdate().observe(this, AsPartParticipantOrderObserver<Any>(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStreamStateUpdate().observe(this, AsPartStreamStateObserver<Any>(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPublishStreamQualityUpdate().observe(this, AsPartStreamQualityObserver<Any>(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPlayStreamQualityUpdate().observe(this, AsPartStreamQualitySubscriber<Any>(this@apply))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCameraStateUpdate().observeForever(cameraStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMicrophoneStateUpdate().observeForever(microphoneStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSpeakerStateUpdate().observeForever(speakerStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantRoleUpdate().observeForever(participantRoleObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onVoiceModeUpdate().observe(this, AsPartVoiceModeSubscriber<Any>(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onFirstRemoteVideoFrameDecoded().observe(this, AsPartFirstFrameSubscriber<Any>(this@apply))
                LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).getRosterEvents().observe(this, AsPartEventSubscriber<Any>(this@apply))

                LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).getCallEvents().observe(this, AsPartAudioStateSubscriber<Any>(this@apply))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCommonEvent().observeForever(commonEventObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onDisconnetDialogHangUp().observe(this, AsPartHangUpObserver<Any>(this@apply))

                LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().observeForever(videoZoomObserver)

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onServiceExpired().observe(this, AsPartServiceExpiredObserver<Any>(this@apply))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSetPollingStatus().observeForever(pollingStatusObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPollingNotify().observeForever(pollingNotifyObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomAutoProlong().observeForever(roomAutoProlongObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onUploadMeetingQuality().observeForever(qualityUploadObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onIMMessage().observeForever(imMessageObserver)

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onScrollBarrage().observe(this, AsPartBarrageObserver<Any>(this@apply))
            }
        }

        presenter?.apply {
            // Local publishing is flagged on before participants load, ahead of the needPublish
            // decision below.
            setLocalPublishing(true)
        }
        presenter?.apply {
            //设置sdk横竖屏方向
            RtcEngine.getInstance().setStatsInterval(2)
        }
        presenter?.apply {
            // After participants load, a participant who needs to publish starts publishing and
            // loads streams. Otherwise a toast says they are muted until they raise a hand,
            // streams load, and the callback rebuilds the tiles, the host flag and the manager
            // label. The more popup is built in both cases.
            loadParticipants(object : Action {
                override fun run() {
                    if (presenter?.needPublish()!!) {
                        val partPresenter = this@MeetingAsParticipantActivity.presenter
                        partPresenter?.startPublish()
                        // The host, a speaker or a share already in the room get their tiles.
                        partPresenter?.loadParticipantStreams { partPresenter.getAllItemView(false, null) }
                    } else {
                        ToastUtil.showToast("您已自动静音，发言请举手")
                        presenter?.loadParticipantStreams(null)
                        presenter?.apply {
                            loadParticipantStreams(object : Action {
                                override fun run() {
                                    presenter?.apply {
                                        getAllItemView(false, null)
                                    }
                                    this@MeetingAsParticipantActivity.findViewById<VideoPagerModeLayout>(R.id.test_layout).setIsHost(presenter?.myRole == SudiRoomRole.HOST)
                                    this@MeetingAsParticipantActivity.findViewById<TextView>(R.id.tvManager).text = if (presenter?.myRole == SudiRoomRole.HOST) this@MeetingAsParticipantActivity.resources.getString(R.string.str_zhuchi) else this@MeetingAsParticipantActivity.resources.getString(R.string.str_meet_host_title)
                                }
                            })

                        }
                    }
                    initMorePop(this@MeetingAsParticipantActivity)

                    // When the own item starts in voice mode, the voice-mode grid is filled on the
                    // main thread.
                    presenter?.apply {
                        if (myVideoItem?.participantInfo?.isVoiceMode == true) {
                            setVoiceModeParticipants(this@MeetingAsParticipantActivity)
                        }
                    }
                }
            })
        }

        // The own main stream's saved statuses drive camera, microphone and speaker, and a missing
        // status counts as on. When the engine has no such participant, nothing here changes.
        participant = RtcEngine.getInstance()
                .getParticipant(roomId, currentStreamId, SudiStreamType.MAIN)
        participant?.apply {
            presenter?.videoEnabled = videoStatus
            presenter?.micEnabled = participant?.audioInStatus ?: true
            presenter?.audioOutEnabled = participant?.audioOutStatus ?: true

            presenter?.enableCamera(participant?.videoStatus ?: true)
            presenter?.enableMicrophone(participant?.audioInStatus ?: true, false, true)
            presenter?.enableSpeaker(participant?.audioOutStatus ?: true)
        }

        // Same priority as HeadsetReceiver on plug events: Bluetooth first, then a wired headset,
        // then the speaker.
        if (isBluetoothHeadsetConnected) {
            AppLogger.getInstance().log("$className  蓝牙已連接", AppLogger.LogLevel.DEBUG)
            enableBluetoothAudio()
        } else if (audioManager?.isWiredHeadsetOn == true) {
            disableBluetoothAudio()
        } else {
            switchToSpeaker()
        }

    }

    /**
     * The same connection object has to be passed to both bindService and unbindService.
     */
    private val serviceConnection = screenShareConnection

    /**
     * Puts the marquee text back at x = 0 and cancels the scroll. Used when the barrage is hidden
     * or becomes static.
     */
    fun resetMarquee() {
        findViewById<TextView>(R.id.tv_marquee).translationX = 0f
        animator?.cancel()
    }

    /**
     * On the UI thread, the first rostrum tile's info is posted to RoomEventSource as a
     * RoomVideoItem. An empty rostrum posts nothing.
     */
    override fun refreshLayout() {
        runOnUiThread {
            val rostrumVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()
            if (!rostrumVideos.isNullOrEmpty()) {
                val videoItemInfo = findViewById<VideoPagerModeLayout>(R.id.test_layout)
                        .getRostrumVideos()
                        ?.get(0)
                        ?.videoItemInfo
                LiveDataBus.getInstance().createApi(RoomEventSource::class.java)
                        .getRoomEvent()
                        .postValue(RoomVideoItem(videoItemInfo!!))
            }
        }
    }

    /**
     * true starts the share request chain: overlay permission with code 10004, then screen capture
     * with code 10003, both finished in onActivityResult. false stops sharing: it clears the share
     * flags, stops the SHARE publish, unbinds the capture service, drops the share quality entry
     * and reloads the tiles.
     */
    @RequiresApi(21)
    override fun setCameraState(state: Boolean) {
        if (state) {
            // Capture is requested right away only when requestOverlayPermission returns true.
            // Otherwise the 10004 result in onActivityResult continues the chain.
            if (PermissionHelper.requestOverlayPermission(this@MeetingAsParticipantActivity, 10004))
                PermissionHelper.requestScreenCapture(this@MeetingAsParticipantActivity, 10003)
        } else {
            // The own participant's shareStatus is cleared so that getVideoParticipants stops
            // treating it as sharing.
            presenter?.participants?.find {
                it.account == currentStreamId
            }?.shareStatus = false
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setMySharing(false)
            updateShareButton(false)
            isScreenSharing = false
            findViewById<VideoPagerModeLayout>(R.id.test_layout).lock = false
            AppLogger.getInstance().log(className + " 停止推共享流", AppLogger.LogLevel.DEBUG)
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
            // Here hideLoading unbinds and stops the capture service if a binder is held.
            hideLoading()
            presenter?.streamQualities?.remove(presenter?.shareStreamId)
            (managerPopup as ManagePopup?)?.resetShareState()
            presenter
                    ?.myVideoItem
                    ?.participantInfo
                    ?.streamId
                    ?.let {
                        findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getRostrumVideoByStreamId(it)?.shareScreen(false)
                    }
            // Streams are reloaded and all tiles rebuilt so the layout no longer reserves a place
            // for the share.
            presenter?.loadParticipantStreams(object : Action {
                override fun run() {
                    presenter?.getAllItemView(false, null)
                }
            })
        }
    }

    /**
     * Acts only while the app is in the background. It moves this task to the front, or, when
     * taskId is not positive, restarts this activity with CLEAR_TOP.
     */
    override fun showError() {
        if (!ScreenUtil.isAppForeground(this.baseContext.applicationContext)) {
            val manager = this.baseContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (taskId > 0) {

                manager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            } else {
                val intent = Intent()
                intent.setClass(applicationContext, MeetingAsParticipantActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    private var isAudioReady = false
    /**
     * Runs hideControlsTask and ScreenShareStartTask. onVideoClick and onDestroy clear every
     * pending message on it, which includes a still-pending ScreenShareStartTask.
     */
    val hideHandler = ActivityHandler()
    override fun setScreenShareState(status: Boolean) {
        if (currentStreamId == currentStreamId) {
            if (status) {
                findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng)
            } else {
                findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng_close)
            }
        }

    }

    /**
     * Marks the activity as backgrounded and stops sharing. It then brings the task to the front
     * the same way showError does.
     */
    override fun showRecordingDot() {
        inBackground = true
        setCameraState(false)
        if (!ScreenUtil.isAppForeground(this.baseContext.applicationContext)) {
            val manager = this.baseContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (taskId > 0) {
                manager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            } else {
                val intent = Intent()
                intent.setClass(applicationContext, MeetingAsParticipantActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Dismisses the reconnect dialog with animation. It is a no-op when no disconnect has happened
     * yet.
     */
    override fun onRoomJoined() {
        loadingDialog?.dismissWithAnim()
    }

    /**
     * Reuses one DisConnectDialog across repeated disconnects.
     */
    override fun onRoomDisconnected() {
        if (loadingDialog == null) {
            loadingDialog = DisConnectDialog(this, BaseR.style.AppLoadingDialogStyle)
        }
        loadingDialog?.showWithAnim()
    }

    override fun getLoadingState(): Boolean? {
        return isMuted
    }

    override fun isPopupShowing(): Boolean {
        return isAudioReady
    }

    override fun setVideoState(enabled: Boolean) {
        isAudioReady = enabled
    }

    override fun isInRoom(): Boolean {
        return isScreenSharing
    }

    /**
     * Builds the nine-slot voice-mode grid: sharing share-only participants first, then the
     * non-share participants among the first six. The own participant and the speakers are
     * appended if the first of each has order above 5 and is not yet in the list. Example: orders
     * 0–8, own at 8, speaker at 7 gives orders 0–5, 8 and 7, plus one empty filler.
     */
    fun getVideoParticipants(): MutableList<SudiParticipant> {
        val presenter = this.presenter
        val participants = presenter
                ?.participants

        val showVideoParticipants: MutableList<SudiParticipant> = mutableListOf()
        // These three filters run before the removal below, so they still see the non-sharing
        // share participant.
        val sharePaticipants = participants?.filter { p -> p.role == SudiRoomRole.ROLE_ONLY_SHARE && p.shareStatus }
        val screenParticipants = participants?.filter { p -> p.speakStatus }
        val myParticipant = participants?.filter { p -> p.account == currentStreamId }

        if (sharePaticipants?.isNotEmpty() == true)
            showVideoParticipants.addAll(sharePaticipants)

        // Only the first share-only participant that is not sharing is removed, from the
        // presenter's participants list.
        val shareVoicePaticipant = participants?.filter { p -> p.role == SudiRoomRole.ROLE_ONLY_SHARE }?.find { p -> !p.shareStatus }
        shareVoicePaticipant?.let {
            participants?.remove(it)
        }

        // take(6) counts before the share-only filter, so a share-only participant in the first
        // six shrinks this group.
        participants?.take(6)?.filter { p -> p.role != SudiRoomRole.ROLE_ONLY_SHARE }?.let {
            showVideoParticipants.addAll(it)
        }

        // The own participant is appended when its order is above 5 and it is not already in the
        // grid.
        if (myParticipant?.isNotEmpty() == true && myParticipant[0].order > 5 && !showVideoParticipants.containsAll(myParticipant)) {
            showVideoParticipants.addAll(myParticipant)
        }

        if (screenParticipants?.isNotEmpty() == true && screenParticipants[0].order > 5 && !showVideoParticipants.containsAll(screenParticipants)) {
            showVideoParticipants.addAll(screenParticipants)
        }

        // 固定返回9个，不足的用空参与者补位
        return showVideoParticipants.take(9).toMutableList().also {
            // The result is always exactly nine entries: extra entries are cut by take(9) and gaps
            // are filled with empty participants.
            while (it.size < 9) {
                it.add(SudiParticipant("", ""))
            }
        }
    }

    /**
     * Finishes the share request chain that setCameraState(true) began.
     */
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 10004 is the overlay permission. If drawing overlays is now allowed, capture is
        // requested. If it is still refused and the result is not OK, the manage popup's share
        // state is reset.
        if (requestCode == 10004) {
            if (PermissionHelper.canDrawOverlays(this)) {
                PermissionHelper.requestScreenCapture(this, 10003)
            } else if (Activity.RESULT_OK != resultCode) {
                (managerPopup as ManagePopup).resetShareState()
            }
        } else if (10003 == requestCode) {
            // Capture granted: sharing is marked, the pager is locked and the button switches. The
            // service gets the capture data through startCallback and the intent extras, and is
            // then both bound and started.
            if (Activity.RESULT_OK == resultCode) {
                isScreenSharing = true
                findViewById<VideoPagerModeLayout>(R.id.test_layout).lock = true
                updateShareButton(true)
                // The service's static start callback receives this activity and the capture data.
                SDScreenSharingService.startCallback = ScreenShareStartCallback(this@MeetingAsParticipantActivity, data)
                Intent().also {
                    it.setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
                    it.putExtra("resultCode", resultCode)
                    it.putExtra("data", data)
                    it.putExtra("myrole", presenter?.myRole == SudiRoomRole.HOST)
                    // BIND_AUTO_CREATE creates the service if needed. The binder then arrives in
                    // screenShareConnection.
                    bindService(it, serviceConnection, BIND_AUTO_CREATE)
                    // On Android 10 and later the capture service is started as a foreground
                    // service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForegroundService(it)
                    } else {
                        startService(it)
                    }
                }
                // ScreenShareStartTask runs 2 000 ms later, unless hideHandler is cleared first.
                hideHandler.postDelayed(ScreenShareStartTask, 2000)
            } else {
                (managerPopup as ManagePopup).resetShareState()
            }
        }

    }

    /**
     * Undoes initRoom: it releases SCO, audio focus and the speaker mode, clears the joined flag,
     * unbinds the capture service and closes dialogs. It then stops timers, unregisters receivers
     * and clears cached chat state.
     */
    override fun onDestroy() {
        super.onDestroy()
        networkDialog?.dismiss()
        AppLogger.getInstance().log(
                "$className onDestroy ",
                AppLogger.LogLevel.DEBUG)
        // Drops the pending toolbar-hide and share-start tasks so they cannot run against a
        // destroyed activity.
        hideHandler.removeCallbacksAndMessages(null)
        audioManager?.let {
            AppLogger.getInstance().log("$className 停止蓝牙SCO连接", AppLogger.LogLevel.DEBUG)
            // SCO is stopped only if it is on, and it is switched off first.
            if (audioManager?.isBluetoothScoOn == true) {
                audioManager?.isBluetoothScoOn = false
                audioManager?.stopBluetoothSco()
            }
            audioFocusListener?.let { audioManager?.abandonAudioFocus(it) }
            audioManager?.isSpeakerphoneOn = false
            // The audio mode goes back to MODE_NORMAL so no communication mode is left behind
            // after the meeting.
            audioManager?.mode = AudioManager.MODE_NORMAL
        }
        RoomState.Holder.instance.joined = false
        // Unbinds and stops the capture service if one is still bound.
        hideLoading()
        onRoomJoined()
        findViewById<Chronometer>(R.id.meeting_time)?.stop()
        delayHandler.removeCallbacks(delayRunnable)
        headsetReceiver?.let { unregisterReceiver(it) }
        orientationReceiver?.let { unregisterReceiver(it) }
        screenStatusReceiver?.let { unregisterReceiver(it) }
        networkReceiver?.let { unregisterReceiver(it) }
        findViewById<ApplyShowView>(R.id.apply_show_view)?.stopTimer()
        MessageCache.DEFAULT.clearMessages()
        // The chat target values are reset to empty strings and a terminal type of -1.
        KeyValueStore.instance.putString("chat_target_account", "")
        KeyValueStore.instance.putString("chat_target_name", "")
        KeyValueStore.instance.putInt("chat_target_target_terminal_type", -1)
        KeyValueStore.instance.putString("chat_unsend_message", "")
    }
    private var meetingInfoBasePopup: BasePopup? = null
    @JvmField var hostBanLoudSpeakerView: View? = null
    @JvmField var hostBanLoudSpeakerDialog: Dialog? = null
    @JvmField var lastApplySpeakerTime = 0L
    override fun onLowMemory() {
        super.onLowMemory()
        AppLogger.getInstance().log("$className onLowMemory ", AppLogger.LogLevel.DEBUG)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed on to EasyPermissions after the base handling.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * On return, it restarts the camera if needed and dismisses the share floating window. It then
     * requests audio focus again and warns when another meeting is recorded.
     */
    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("$className  onResume", AppLogger.LogLevel.DEBUG)
        // The camera is re-enabled only when the own tile and its texture exist and video is
        // enabled in the presenter.
        if (currentVideoView != null && currentVideoView!!.videoTextureView != null) {
            if (presenter?.videoEnabled!!) {
                presenter?.enableCamera(true)
            }
        }
        if (isScreenSharing) {
            // Dismisses the floating window that onStop shows through screenShareHandle while
            // sharing.
            screenShareHandle?.floatingWindow?.dismiss(this)
        }
        // Focus is requested again with the same listener that onDestroy later abandons.
        audioFocusListener?.let { audioManager?.requestAudioFocus(it, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) }
        // An empty description means no other meeting is recorded. The prompt appears only when it
        // names a room other than this room config's room.
        if (!TextUtils.isEmpty(RoomState.Holder.instance.description)) {
            if (RoomState.Holder.instance.description != presenter?.roomConfig?.roomId) {
                val desc = getString(R.string.home_has_joined_other_meeting_prompt)
                DialogHelper.showSingleButtonDialog(
                    this,
                    desc,
                    getString(R.string.str_get_it),
                    EmptyClickListener
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.getInstance().log("$className onSaveInstanceState ", AppLogger.LogLevel.DEBUG)
    }

    /**
     * Visible again: isMuted is cleared, the own MAIN push resumes (flag 1, as screen-on uses),
     * the own tile leaves its suspended look, and the SHARE push also resumes while sharing.
     */
    override fun onStart() {
        super.onStart()
        isMuted = false
        presenter?.pauseOrResumePushStream(currentStreamId,SudiStreamType.MAIN,1)
        (presenter?.myVideoItem?.participantInfo?.streamId)?.let {stream->
            (getCachedView(R.id.test_layout) as VideoPagerModeLayout?)?.getRostrumVideoByStreamId(stream)?.switchToSuspendVideo(false)
        }
        if (isScreenSharing) {
            presenter?.pauseOrResumePushStream(currentStreamId,SudiStreamType.SHARE,1)
        }
    }

    /**
     * While sharing, the binder shows a floating window. The MAIN push is paused only when the
     * whole app has left the foreground, so moving to another screen of the app keeps publishing.
     */
    override fun onStop() {
        super.onStop()
        isMuted = true
        if (isScreenSharing) {
            screenShareHandle?.show(this)
        }
        if (!ScreenUtil.isAppForeground(this)) {
            presenter?.pauseOrResumePushStream(currentStreamId,SudiStreamType.MAIN,0)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLogger.getInstance().log("$className onTrimMemory $level", AppLogger.LogLevel.DEBUG)
    }


    override fun showToast(message: String) = showToastMessage(message)

    override fun onRoomLeft() {}

    override fun hideRecordingDot() {}

    override fun setLayoutMode(z: Boolean) {}

    override fun dismissPopup() {}

    override fun onRoomReconnectReady(room: JNIUnfinishedRoomInfo) {}

    override fun getPopup(): BasePopup? {
        return currentPopup
    }

    /**
     * Rebuilds every tile and refreshes the pager's host flag and the manager label from the
     * current role. These are the same steps as the non-publishing load callback in initRoom.
     */
    override fun finishView() {
        presenter?.getAllItemView(false, null)
        (getCachedView(R.id.test_layout) as VideoPagerModeLayout).setIsHost(
            presenter?.myRole == SudiRoomRole.HOST
        )
        (getCachedView(R.id.tvManager) as TextView).text = if (presenter?.myRole
                ?: null == SudiRoomRole.HOST
        ) resources.getString(R.string.str_zhuchi) else resources.getString(
            R.string.str_meet_host_title
        )
    }

    /**
     * getVideoParticipants always returns nine entries, so whenever the voice-mode adapter exists
     * it receives a full grid, which is also logged entry by entry.
     */
    override fun resetView() {
        if (audioModeAdapter != null) {
            val list = getVideoParticipants()
            for ((index,videoItemModeInfo) in list.withIndex()){
                AppLogger.getInstance().log("$className refreshAudiModeParticipant index:$index videoItemModeInfo:$videoItemModeInfo 当前线程：${Thread.currentThread().name}\n", AppLogger.LogLevel.DEBUG)
            }
            if (list.size > 0) {
                audioModeAdapter!!.updateParticipants(list)
            }
        }
    }

    fun setHostBanLoudSpeakerView(view: View?) {
        hostBanLoudSpeakerView = view
    }

    /**
     * Creates the info popup once, with its copy action. Each call then refreshes the room number,
     * password, host name, host password and subject, anchors the popup at the bottom right and
     * keeps fullscreen.
     */
    fun showMeetingInfoPop(view: View) {
        val width = ScreenUtil.getScreenWidth(this)
        val hight = ScreenUtil.getScreenHeight(this)
        if (meetingInfoPopup == null) {
            meetingInfoPopup = MeetingInfoPopup(this).apply {
                this.width = width
                this.height = hight
                createPopup()
                meetingInfoBasePopup = this
                setAnimationStyle(R.style.meeting_info_style)
                // The copied text is the room-number line plus, only when a password is set, the
                // password line. For example, a room without a password copies one line followed
                // by a newline.
                copyAction = {
                    val copyBuilder = StringBuilder()
                    copyBuilder.append(
                        this@MeetingAsParticipantActivity.resources.getString(
                            R.string.str_room_number_with,
                            this@MeetingAsParticipantActivity.roomId
                        ) + "\n"
                    )
                    if (!TextUtils.isEmpty(presenter?.roomConfig?.password)) {
                        copyBuilder.append(
                            this@MeetingAsParticipantActivity.resources.getString(
                                R.string.str_room_password,
                                presenter?.roomConfig?.password
                            )
                        )
                    }
                    presenter?.apply {
                        val copy = copyBuilder.toString()
                        AppLogger.getInstance().log(
                            "MeetingRoom : copyRoomInfo",
                            AppLogger.LogLevel.INFO
                        )
                        val clipboard = this.view?.getActivityContext()?.getSystemService(
                            CLIPBOARD_SERVICE
                        ) as ClipboardManager
                        val clip = ClipData.newPlainText(null, copy)
                        clipboard.setPrimaryClip(clip)
                        //拷贝成功
                        ToastUtil.showToast(this.view?.getActivityContext()?.resources?.getString(R.string.str_copy_success))
                    }
                }
            }
        }
        // The host flag comes from the presenter role. Missing values are shown as empty strings,
        // except the subject, which is passed through as it is.
        meetingInfoPopup?.showRoomInfo(
            presenter?.myRole == SudiRoomRole.HOST,
            roomId ?: "",
            presenter?.roomConfig?.password ?: "",
            presenter?.roomConfig?.hostInfo?.accountInfo?.username ?: "",
            presenter?.roomConfig?.hostPasswd ?: "",
            presenter?.roomConfig?.subject
        )
        meetingInfoBasePopup?.showAtBottomRight(view, 0, 0)
        setFullscreen(true)
    }
    /**
     * Assigned in the init block below to the same TrafficStatsTask(0) held by refreshTask.
     */
    lateinit var hideRunnable: Runnable

    init {
        hideRunnable = refreshTask
    }


    /**
     * A tap hides the toolbars if they are visible and drops the pending hide. Otherwise it shows
     * them and schedules hideControlsTask after 5 000 ms, so each tap restarts that countdown.
     */
    override fun onVideoClick() {
        if (controlsVisible) {
            setSpeakerState(false)
            hideHandler.removeCallbacksAndMessages(null)
        } else {
            setSpeakerState(true)
            hideHandler.removeCallbacksAndMessages(null)
            hideHandler.postDelayed(hideControlsTask!!, 5000)
        }
    }


    /**
     * Leave flow: stop an own share, leave the room, remove the presenter's observers, stop the
     * stats loop, then open the statistics screen with duration, host, subject, room state, close
     * reason, role and isHangUpSelf before finishing.
     */
    override fun showPopup() {
        AppLogger.getInstance().log(
            "$className leaveRoomSuccess()",
            AppLogger.LogLevel.INFO
        )
        // The SHARE publish is stopped and the capture service unbound before leaving.
        if (presenter?.selfSharing!!) {
            AppLogger.getInstance()
                .log("$className 停止推共享流", AppLogger.LogLevel.DEBUG)
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
        }

        presenter?.leaveRoom(roomId)

        presenter?.removeLiveObserver()
        if (::hideRunnable.isInitialized) {
            handler.removeCallbacks(hideRunnable)
        }

        // Integer division drops the milliseconds. For example, 3 725 400 ms elapsed gives 3725
        // seconds for formatDuration.
        endTimeMillis = System.currentTimeMillis()
        currentPage = ((endTimeMillis - startTime) / 1000).toInt()
        ARouter.getInstance().build("/meet/MeetingDurationStatisticsActivity")
            .withLong(
                "meeting_create_times",
                presenter?.roomConfig?.createTimeMs ?: 0L
            )
            .withString(
                "meeting_duration",
                DateUtils.formatDuration(currentPage)
            )
            .withString(
                "meeting_host_name",
                presenter?.roomConfig?.hostInfo?.accountInfo?.username
            )
            .withString(
                "meeting_suject",
                presenter?.roomConfig?.subject
            )
            .withInt(
                "meeting_room_state",
                presenter?.roomState?.ordinal
                    ?: SudiRoomState.DISCONNECTED.ordinal
            )
            .withInt(
                "meeting_room_close_reason",
                presenter?.roomStateReason ?: 0
            )
            .withInt(
                "meeting_room_my_role",
                participant?.role?.ordinal ?: SudiRoomRole.PARTICIPANT.ordinal
            )
            .withBoolean("isHangUpSelf", hangUpSelf)
            .navigation()
        hangUpSelf = false
        // An empty description means no other meeting, so onResume's prompt will not fire because
        // of this room.
        RoomState.Holder.instance.description = ""
        RoomState.Holder.instance.label = ""
        finish()
    }

    /**
     * On the main thread: stop all pulls, release each rostrum tile's texture, clear the rostrum
     * items, and unregister this activity from ToastUtil.
     */
    override fun removeAllItemView() {
        MainScope().launch {
            if (presenter != null) {
                presenter!!.stopAllPullStreams()
            }
            val streams: List<VideoItemModeView?>? =
                findViewById<VideoPagerModeLayout>(R.id.test_layout)!!.getRostrumVideos()
            if (streams != null) {
                for (stream in streams) {
                    AppLogger.getInstance().log(
                        className + ": removeAllItemView : streamId = " + stream?.streamId + " View = " + stream?.videoTextureView,
                        AppLogger.LogLevel.INFO
                    )
                    if (stream != null) stream.videoTextureView?.release()
                }
            }
            // The view list is cleared as well as the rostrum, so no released tile stays
            // referenced by the layout.
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.rostrumLayout?.videoItems?.clear()
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.clearRostrumVideos()
            AppLogger.getInstance().log(
                className + ": removeAllItemView : 当前线程 = " + Thread.currentThread().name,
                AppLogger.LogLevel.INFO
            )
            ToastUtil.unregisterActivity(this@MeetingAsParticipantActivity)
        }
    }


    override fun createPresenter(): MeetingRoomAsPartPresenter {
        return MeetingRoomAsPartPresenter()
    }


    /**
     * EasyPermissions also reports partial grants here, so initRoom waits until every required
     * permission is held.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(this, *requiredPermissions)) initRoom()
    }


    /**
     * A count of 100 or more shows "99+" at wrap-content width. A smaller count, such as 37, shows
     * as "37" in a 12 dp wide badge.
     */
    override fun notifyPersonNum() {
        AppLogger.getInstance()
            .log(
                "$className: notifyPersonNum : size = ${presenter?.participants?.size}",
                AppLogger.LogLevel.INFO
            )
        val personTxt =
            if (presenter?.participants != null && presenter?.participants!!.size >= 100) {
                findViewById<TextView>(R.id.tv_person_num).layoutParams.width =
                    ViewGroup.LayoutParams.WRAP_CONTENT
                "99+"
            } else {
                findViewById<TextView>(R.id.tv_person_num).layoutParams.width =
                    ScreenUtil.dpToPx(12f)
                presenter?.participants?.size.toString()
            }
        findViewById<TextView>(R.id.tv_person_num).text = personTxt
    }


    override fun setAudioRouting(enabled: Boolean) {
        (morePopup as? MeetingRoomMorePopup)?.recordingEnabled = enabled
    }

    override fun setRecordingState(enabled: Boolean) {
        currentStreamId.let { streamId ->
            if (streamId == this.currentStreamId) {
                if (enabled) {
                    findViewById<ImageView>(R.id.imgVideo).setImageResource(R.drawable.meeting_icon_video)
                } else {
                    findViewById<ImageView>(R.id.imgVideo)
                        .setImageResource(R.drawable.meeting_icon_video_close)
                }
            }
        }
    }
    /**
     * When true, the own texture mirror follows the stored "my_video_mirror" value, default true.
     * When false, updateVideoMode turns mirroring off.
     */
    var autoRotate = false

    /**
     * One full marquee pass takes 30 000 ms and repeats without end.
     */
    private val marqueeDuration: Long = timeoutMillis

    /**
     * Hidden barrages hide the bar and reset the marquee. Shown ones set text and size, scroll or
     * hold still by displayMode, then apply the background colour, the opacity and a top or bottom
     * anchor.
     */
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
        // Font size 0, 1 and 2 map to 11, 14 and 18 sp, with bar heights of 20, 24 and 33 dp. Any
        // other value keeps the current size.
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
        if (displayMode != null && displayMode == 0) {
            // The text is measured after its size is set, so a larger font lengthens the travel.
            val width: Float = findViewById<TextView>(R.id.tv_marquee).paint.measureText(findViewById<TextView>(R.id.tv_marquee).text.toString())
            if (animator == null) {
                // The scroll runs from (screen − text)/2 + text to its negative. For example, a
                // 1080 px screen and 400 px text go from 740 to −740.
                animator = ObjectAnimator.ofFloat(
                    findViewById<TextView>(R.id.tv_marquee),
                    "translationX",
                    (ScreenUtil.getScreenWidth(this) - width) / 2 + width,
                    -(ScreenUtil.getScreenWidth(this) - width) / 2 - width
                )
                animator?.duration = marqueeDuration
                animator?.repeatCount = ObjectAnimator.INFINITE
                animator?.repeatMode = ObjectAnimator.RESTART
            } else {
                // A running animator is cancelled and given new end points, so a new barrage
                // always restarts from the right edge.
                animator?.cancel()
                animator?.setFloatValues((ScreenUtil.getScreenWidth(this) - width) / 2 + width, -(ScreenUtil.getScreenWidth(this) - width) / 2 - width)
            }
            animator?.start()
        } else if (displayMode != null && displayMode == 1) {
            resetMarquee()
        }

        // An unparsable colour string falls back to the transparent colour resource.
        if (!TextUtils.isEmpty(bgColor)) {

            try {
                findViewById<View>(R.id.view_marquee_bg).setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: Exception) {
                AppLogger.getInstance()!!.log(
                    "$className $bgColor:\u989c\u8272\u503c\u683c\u5f0f\u9519\u8bef!!!!!!!!!!!!! \u91cd\u65b0\u8bbe\u7f6e\u4e3a\u900f\u660e\u8272",
                    AppLogger.LogLevel.DEBUG
                )
                findViewById<View>(R.id.view_marquee_bg).setBackgroundResource(R.color.color_traslate)
            }
        }
        // A missing opacity becomes 0, which makes the bar fully transparent.
        findViewById<View>(R.id.view_marquee_bg).alpha = opacity ?: 0f
        // 位置：1为底部，其余为顶部
        val constraintSet = ConstraintSet()
        // Cloning the current constraints and clearing the opposite edge leaves exactly one
        // vertical anchor. Position 1 anchors to the bottom; any other value anchors to the top.
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.root_view))
        if (position == 1) {
            constraintSet.run {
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

    /**
     * Shows or hides the top and bottom toolbars together and records this in controlsVisible for
     * onVideoClick.
     */
    override fun setSpeakerState(isOn: Boolean) {
        findViewById<LinearLayout>(R.id.topToolBar).visibility = if (isOn) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bottomToolBar).visibility = if (isOn) View.VISIBLE else View.GONE
        controlsVisible = isOn
        // The hang-up button may move when the toolbars change, so its position is reported again.
        findViewById<TextView>(R.id.hang_up).post(HangUpPositionReporter(this))
    }

    override fun setHandUpState(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtil.showToast(resources.getString(R.string.meeting_service_expired_tips))
        }
    }

    /**
     * Forwarded to the more popup only after initMorePop has built it.
     */
    override fun setMorePopAudioStatus(status: Boolean) {
        AppLogger.getInstance()!!.log(
            StringBuilder().append(' ').append(className)
                .append(" setMorePopAudioStatus  audioOutStatus\uff1a").append(status).toString(), AppLogger.LogLevel.DEBUG
        )
        (morePopup as? MeetingRoomMorePopup)?.setLoudspeakerStatus(status)
    }

    /**
     * On the main thread, finds the tile for this stream id, sets mirroring only when autoRotate
     * is on, and starts the local preview into that tile's texture.
     */
    fun startPreView(streamId: String) {
        MainScope().launch {
            currentVideoView = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
            currentVideoView?.let {
                if (autoRotate) {
                    it.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                }
                presenter?.startPreview(VideoViewHolder(it.videoTextureView))
            }
        }
    }

    /**
     * The meeting_voice frame is visible only in voice mode. The icon is chosen in this order:
     * headset while isHeadset, then mic on, then the ear icon.
     */
    override fun setMicState(isMicOn: Boolean) {
        if (currentStreamId == currentStreamId) {
            if (!isVoiceMode) {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
            }
            if (isHeadset) {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
            } else if (isMicOn) {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_icon_voice)
            } else {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_ear)
            }
        }
    }

    /**
     * Acts only while a binder is held: unbind, stop the capture service, clear the handle. Later
     * calls, from setCameraState, showPopup or onDestroy, then do nothing.
     */
    override fun hideLoading() {
        if (screenShareHandle != null) {
            unbindService(serviceConnection)
            val mSDTraceIntent = Intent()
            mSDTraceIntent.setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
            stopService(mSDTraceIntent)
            screenShareHandle = null
        }
    }

    /**
     * Status 0 puts the stream's tiles into the suspended look and any other status restores them.
     * The normal and the rostrum tile with that stream id are both updated.
     */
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
            val isMuted = status == 0
            val normalVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getNormalVideos()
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
            val rostrumVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getRostrumVideos()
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
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                ?.switchToSuspendVideo(isMuted)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
                ?.switchToSuspendVideo(isMuted)
        }
    }

    /**
     * Read by updateStreamQuality to pick a delay level. At 0 the level is −1, and the delay-based
     * icon branches then change nothing.
     */
    var delayMs: Long = 0


    /**
     * Writes the upload and download speeds into the state popup and posts hideRunnable again
     * after 1 000 ms. showPopup removes it.
     */
    override fun showRoomInfo(received: String, send: String, allReceived:String,
                              allSend: String, flux:Long) {
        binding?.uploadSpeedView?.text = send
        binding?.downloadSpeedView?.text = received
        handler.postDelayed(hideRunnable, 1000L)
    }

    /**
     * 更新拉流码率
     * @param listOfPlayerInfo 拉流信息集合
     * @param publishStreamQualityLevel 当前推流码率等级
     * @param hostAccountStreamId 当前房间主持人id
     */
    override fun updateStreamQualities(
        listOfPlayerInfo: ArrayMap<String, PlayStreamQualityInfo>,
        publishStreamQualityLevel: SudiStreamQualityLevel,
        hostAccountStreamId: String,
        delayMs: String?
    ) {

        // The own stream's entry goes first and the remote entries follow in map order. The first
        // call builds the adapter with the own tile's stream id, or an empty id when unknown, and
        // attaches it to the popup list. Later calls only swap items.
        val mine: PlayStreamQualityInfo? =
            listOfPlayerInfo.values.toList().find { it.streamId == presenter?.myVideoItem?.participantInfo?.streamId }
        val remoteNumeric = listOfPlayerInfo.values.toList().filter { it.streamId != presenter?.myVideoItem?.participantInfo?.streamId }
        val playInfoList: MutableList<PlayStreamQualityInfo> = mutableListOf()
        mine?.run {
            playInfoList.add(this)
        }
        playInfoList.addAll(remoteNumeric)

        if (null == participantAdapter) {
            val currStreamId = if (currentVideoView != null && currentVideoView!!.videoItemInfo != null && currentVideoView!!.videoItemInfo!!.participantInfo != null) {
                currentVideoView?.videoItemInfo?.participantInfo?.streamId ?: ""
            } else {
                ""
            }
            participantAdapter = PlayInfoAdapter(this, playInfoList, currStreamId)
            binding?.participantList?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding?.participantList?.adapter = participantAdapter
        } else {
            participantAdapter?.setItems(playInfoList)
            participantAdapter?.notifyDataSetChanged()
        }
    }

    override fun updateStreamQuality(
        sudiStream: SudiStream,
        pushMyVideoStreamQuality: SudiStreamQualityLevel,
        pushShareStreamQuality: SudiStreamQualityLevel,
        mapQualityInfo: ArrayMap<String, PlayStreamQualityInfo>
    ) {
        // Sets the network icon from pull and push quality and the delay level, overrides it with
        // the zero icon when there is no network, passes the own push quality to the reported
        // stream's tile, and refreshes the simple quality adapter.
        val listOfPlayerInfo = mapQualityInfo.values.toList()

        //拉流质量为极好的数量
        var pullAudioSeq = 0
        //1：有流质量差，0：有流已断开，3：其他
        var pullQualityState = 3
        // Any BAD entry, or a BAD own push, sets state 1 unless a DIE already set 0, and a DIE
        // sets 0. Because BAD is tested first, an entry where one side is BAD and the other DIE
        // gives 1. EXCELLENT entries are counted.
        listOfPlayerInfo.forEach {
            val quality: SudiStreamQualityLevel? = it.quality.level
            if (quality == SudiStreamQualityLevel.BAD || pushMyVideoStreamQuality == SudiStreamQualityLevel.BAD) {
                if (pullQualityState != 0) pullQualityState = 1
            } else if (quality == SudiStreamQualityLevel.DIE || pushMyVideoStreamQuality == SudiStreamQualityLevel.DIE) {
                pullQualityState = 0
            } else if (quality == SudiStreamQualityLevel.MEDIUM) {
            } else if (quality == SudiStreamQualityLevel.GOOD) {
            } else if (quality == SudiStreamQualityLevel.EXCELLENT) {
                pullAudioSeq += 1
            }
        }

        // delayMs maps to levels 4 to 0. For example, 80 gives 3 and 450 gives 0, while 0 or a
        // negative value gives −1.
        val level = when {
            delayMs in 1..50 -> 4
            delayMs in 51..100 -> 3
            delayMs in 101..200 -> 2
            delayMs in 201..400 -> 1
            delayMs > 400 -> 0
            else -> -1
        }

        // Full bars need an EXCELLENT own push and every pull EXCELLENT. With no pulls at all, 0
        // equals 0, so an EXCELLENT push alone reaches this branch.
        if (pushMyVideoStreamQuality == SudiStreamQualityLevel.EXCELLENT && pullAudioSeq == listOfPlayerInfo.size) {
            //只有推音视频流的质量都为极好，拉的流也为极好，才正常显示
            if (level == 4) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_five)
            } else if (level == 3) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_four)
            } else if (level == 2) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
            } else if (level == 1) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 0) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (pullQualityState == 1) {
            if (level == 4) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 3) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 2) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 1) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 0) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (pullQualityState == 0) {
            (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
        } else {

            // Otherwise the icon depends on the smaller ordinal of the two push qualities.
            // Ordinals above 2 leave the icon unchanged.
            when (min(pushMyVideoStreamQuality.ordinal, pushShareStreamQuality.ordinal)) {
                0 -> {
                    if (level == 4) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_four)
                    } else if (level == 3) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_four)
                    } else if (level == 2) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 1) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
                    } else if (level == 0) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
                1 -> {
                    if (level == 4) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 3) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 2) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 1) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
                    } else if (level == 0) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
                2 -> {
                    if (level == 4) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 3) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 2) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 1) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
                    } else if (level == 0) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
            }

        }

        // The no-network description overrides whatever icon was chosen above.
        val type = NetWorkUtil.describeNetworkType(NetWorkUtil.getDetailedNetworkType(this))
        if (type == "无网络") {
            (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_zero)
        }

        val layout = getCachedView(R.id.test_layout) as VideoPagerModeLayout

        //拉流回调流质量给UI，更新 流质量icon和流质量的等级，map的key为流id
        val videoItemView: VideoItemModeView? = layout.getVideoItemByStreamId(sudiStream.streamId)
        videoItemView?.setPullStreamQualityLevel(pushMyVideoStreamQuality)


        // The simple adapter is created once and then only gets a new list and a notify.
        if (playerInfoAdapter == null) {
            playerInfoAdapter = PlayInfoSimpleAdapter(this, mapQualityInfo.values.toList())
        } else {
            playerInfoAdapter?.items = mapQualityInfo.values.toList()
            playerInfoAdapter?.notifyDataSetChanged()
        }
    }



    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastUtil.showToast(this, resources.getString(R.string.str_on_permissions_denied))
    }

    override fun addParticipant(participant: SudiParticipant) {
        // currentStreamId is read from login_account when the activity is created. When the
        // matching account joins, the pending apply-to-speak state on the more popup is cleared.
        if (participant.account == currentStreamId) {
            morePopup?.run {
                val popup = this as MeetingRoomMorePopup
                popup.setHandUp(false)
            }
        }
    }


    override fun updateSpeakState(speakState: SpeakState) {
        morePopup?.run {
            (this as MeetingRoomMorePopup).setSpeakState(this@MeetingAsParticipantActivity, speakState)
        }
    }

    override fun updateAccountName(setShareStreamId: String, setShareNickname: String?) {
        participantAdapter?.setShareAccountStreamId(setShareStreamId)
    }
    // 会议计时器显示的时长文本
    var userName: String? = null

    /**
     * Builds a tile only if no rostrum tile has this stream id. It applies own or remote state,
     * shows loading for unpulled remote video and adds the tile. It then starts the own preview,
     * or starts or re-attaches the remote pull.
     */
    override fun updateVideoMode(videoItemInfo: VideoItemModeInfo, mode: Int) {
        // 当前参与者的流 ID
        val streamId = videoItemInfo.participantInfo.streamId

        var videoItemModeView: VideoItemModeView? = null

        // 记录当前状态
        AppLogger.getInstance().log("$className: createItemView : streamId = $streamId View = $videoItemModeView", AppLogger.LogLevel.INFO)
        // 在屏幕中寻找该视频view
        val videoItemModeViewTemp = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)

        if (videoItemModeViewTemp == null) {
            // 创建一个新的视频 view
            videoItemModeView = VideoItemModeView(this, videoItemInfo.participantInfo.streamId)
            // 设置视频流
            videoItemModeView.setData(videoItemInfo)
            // 如果是我自己的话 使用本地的音视频状态
            if (videoItemInfo.participantInfo.account == currentStreamId) {
                // The own tile uses the presenter's local camera and mic flags and the activity's
                // sharing flag, not the participant record.
                val presenter = presenter
                if (presenter != null) {
                    videoItemModeView.setVideoStatus(presenter.videoEnabled)
                }
                if (presenter != null) {
                    videoItemModeView.setAudioEnable(presenter.micEnabled)
                }
                videoItemModeView.shareScreen(isScreenSharing)
                 // 如果是他人的话 使用他人的音视频状态
            } else {
                videoItemModeView.setVideoStatus(videoItemInfo.participantInfo.videoStatus)
                videoItemModeView.setAudioEnable(videoItemInfo.participantInfo.audioInStatus)
                if (videoItemInfo.participantInfo?.account != currentStreamId) {
                    videoItemModeView.setVoiceStatus(videoItemInfo.participantInfo?.isVoiceMode == true)
                }
            }
            // 给当前视频view area 设置交换view动画名字
            videoItemModeView.transitionName = videoItemInfo.participantInfo.streamId
            // 他人开启视频且尚未拉流时 显示 loading
            if (videoItemInfo.participantInfo.account != currentStreamId) {
                // A remote tile with video on whose stream is not yet in pulledStreams shows
                // loading. updateStreamState hides it once the stream is RUNNING.
                if (videoItemInfo.participantInfo.videoStatus) {
                    val presenter = presenter
                    val contains = presenter?.pulledStreams?.contains(videoItemModeView.videoItemInfo?.participantInfo)
                    if (!contains!!) {
                        videoItemModeView.switchToLoading()
                    }
                }
            }
            // 将新的视频 view 添加到视频区域中
            findViewById<VideoPagerModeLayout>(R.id.test_layout).addRostrumVideo(videoItemModeView)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()
            // 记录当前状态
            AppLogger.getInstance().log("$className: createItemView success : streamId = $streamId View = ${videoItemModeView.videoTextureView}", AppLogger.LogLevel.INFO)

            // The own MAIN tile becomes currentVideoView. Mirroring follows the stored setting
            // only under autoRotate, and the camera preview renders into it.
            if (videoItemModeView.videoItemInfo?.participantInfo?.account == currentStreamId) {
                // 自己的主流 view
                if (videoItemModeView.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                    currentVideoView = videoItemModeView
                    if (autoRotate) {
                        videoItemModeView.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                    } else {
                        videoItemModeView.videoTextureView.setMirror(false)
                    }
                    val presenter = presenter
                    presenter?.startPreview(VideoViewHolder(videoItemModeView.videoTextureView))
                }
            } else {
                // 他人的 view：未拉过的流开始拉流，已拉过的流重新绑定画布
                val presenter = presenter
                // A remote stream not yet in pulledStreams is played with audio and video open and
                // recorded there. One already pulled, for example after removeStreamView dropped
                // its tile, is resumed and only gets the new canvas.
                if (presenter != null) {
                    val viewHolder = VideoViewHolder(videoItemModeView.videoTextureView)
                    val stream = videoItemModeView.videoItemInfo?.participantInfo
                    if (stream != null && !presenter.pulledStreams.contains(stream)) {
                        if (stream.streamType != SudiStreamType.SHARE) {
                            // Share streams get no quality entry, so they do not appear in the
                            // quality lists.
                            presenter.streamQualities[stream.streamId] = PlayStreamQualityInfo(stream.streamId, stream.username, PlayStreamQuality())
                        }
                        AppLogger.getInstance().log("${presenter.tag}: 拉音频和视频流 $stream 当前线程：${Thread.currentThread().name}", AppLogger.LogLevel.INFO)
                        RtcEngine.getInstance().startPlayingStream(stream.streamId, viewHolder, SudiDeviceState.OPEN, SudiDeviceState.OPEN)
                        presenter.pulledStreams.add(stream)
                    } else if (stream != null) {
                        presenter.pauseOrResumePullStream(1, arrayListOf(stream), 1)
                        RtcEngine.getInstance().addRemoteCanvas(stream.streamId, viewHolder)
                    }
                }
            }
        } else if (videoItemInfo.participantInfo.account == currentStreamId) {
            // An existing own MAIN tile gets no new view. Only its stream id is shown as a toast.
            if (videoItemInfo.participantInfo?.streamType == SudiStreamType.MAIN) {
                showToast(streamId)
            }
        }
    }

    /**
     * Only other participants' tiles change. ON marks voice mode, and any other value, including
     * null, clears it.
     */
    override fun updateStreamSwitch(sudiStream: SudiStream, ss: SudiSwitch?) {
        if (sudiStream.account != currentStreamId) {
            // 如果是他人的话
            // 修改对应的view里的 ss 状态
            val videoItemModeView = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(sudiStream.streamId)
            videoItemModeView?.setVoiceStatus(ss == SudiSwitch.ON)
        }
    }

    /**
     * Detaches the engine canvas from the tile, releases its texture and removes it. The pull
     * itself and the pulledStreams entry are left as they are, so a later tile for the stream only
     * re-attaches.
     */
    override fun removeStreamView(it: SudiStream) {
       val streamId : String = it.streamId
        // 记录当前状态
        AppLogger.getInstance().log("$className: removeItemView : streamId = $streamId View = ${findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView}", AppLogger.LogLevel.INFO)
        if(findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId) != null) {
            // 记录当前状态
            AppLogger.getInstance().log("$className: removeItemView success : streamId = $streamId View = ${findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView}", AppLogger.LogLevel.INFO)
            // 取消视频 view 的渲染画布
            val presenter = presenter
            if (presenter != null) {
                val viewHolder = VideoViewHolder(findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView)
                AppLogger.getInstance().log("${presenter.tag}: cancelCanvas : sudiStream = ${it.streamId}", AppLogger.LogLevel.INFO)
                // The canvas is removed before the texture is released, so the engine lets go of
                // the view before its surface goes.
                RtcEngine.getInstance().removeRemoteCanvas(it.streamId, viewHolder)
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView?.release()
            // 从视频区域中移除参与者的视频 view
            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeRostrumVideo(streamId)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()
        }
    }

    /**
     * Type 1 updates video status and type 2 audio status, and other types change nothing. With a
     * stream, only its rostrum and normal tiles are updated; with null, every tile in both groups
     * is.
     */
    override fun updateStreamView(stream: SudiStream?, type: Int, status: Boolean) {
        if (stream != null) {
            val streamId = stream.streamId
            AppLogger.getInstance().log("$className: notifyItemViewOnly : streamId = $streamId type = $type status = $status", AppLogger.LogLevel.INFO)
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId) != null) {
                // 记录当前状态
                AppLogger.getInstance().log("$className: notifyItemViewOnly success : streamId = $streamId type = $type status = $status", AppLogger.LogLevel.INFO)
                // 找到对应的视频
                val videoItemModeView: VideoItemModeView? = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
                when (type) {
                    // 如果是视频状态
                    1 -> {
                        videoItemModeView?.setVideoStatus(status)
                    }

                    // 如果是音频状态
                    2 -> {
                        videoItemModeView?.setAudioEnable(status)
                    }
                }
            }
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId) != null) {
                // 记录当前状态
                AppLogger.getInstance().log("$className: notifyItemViewOnly success : streamId = $streamId type = $type status = $status", AppLogger.LogLevel.INFO)
                // 找到对应的视频
                val videoItemModeView: VideoItemModeView? = findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                when (type) {
                    // 如果是视频状态
                    1 -> {
                        videoItemModeView?.setVideoStatus(status)
                    }

                    // 如果是音频状态
                    2 -> {
                        videoItemModeView?.setAudioEnable(status)
                    }
                }
            }
        } else {
            // 对所有视频 view 生效
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos() != null) {
                for (videoItemModeView in findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()!!) {
                    when (type) {
                        // 如果是视频状态
                        1 -> {
                            videoItemModeView?.setVideoStatus(status)
                        }

                        // 如果是音频状态
                        2 -> {
                            videoItemModeView?.setAudioEnable(status)
                        }
                    }
                }
            }
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos() != null) {
                for (videoItemModeView in findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()!!) {
                    when (type) {
                        // 如果是视频状态
                        1 -> {
                            videoItemModeView?.setVideoStatus(status)
                        }

                        // 如果是音频状态
                        2 -> {
                            videoItemModeView?.setAudioEnable(status)
                        }
                    }
                }
            }
        }
    }

    override fun updateStreamState(stream: SudiStream, state: SudiStreamState, errorCode: SudiErrorCode) {
        AppLogger.getInstance()
            .log("$className: onPlayerStateUpdate : streamId = ${stream.streamId} state = $state errorCode = $errorCode", AppLogger.LogLevel.INFO)
        val streamId = stream.streamId
        // 获取对应的 item
        val videoItemModeView: VideoItemModeView? =
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
        if (videoItemModeView != null) {
            AppLogger.getInstance()
                .log("$className: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $errorCode", AppLogger.LogLevel.INFO)
            // 获取对应的 item
            val videoItemModeView: VideoItemModeView? =
                findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
            // 关闭loading
            if (state == SudiStreamState.RUNNING) {
                // Only RUNNING clears the loading shown by updateVideoMode. Every state is still
                // passed to the tile.
                videoItemModeView?.hideLoading()
            }
            videoItemModeView?.setPullStreamState(state)
        }
    }


    /**
     * The base is set to now minus the duration, so the clock reads the elapsed time. Each tick
     * stores the shown text in userName.
     */
    override fun setCallDuration(duration: Long) {
        findViewById<Chronometer>(R.id.meeting_time).base = SystemClock.elapsedRealtime() - duration
        findViewById<Chronometer>(R.id.meeting_time).start()
        findViewById<Chronometer>(R.id.meeting_time)
            .onChronometerTickListener = Chronometer.OnChronometerTickListener { chronometer ->
            AppLogger.getInstance()
                .log(" $className  Chronometer ticking", AppLogger.LogLevel.DEBUG)
            val time = SystemClock.elapsedRealtime() - chronometer.base
            // Under an hour the text gets "00:" in front, for example "05:30" becomes "00:05:30".
            // From one to ten hours a single "0" is added, so "1:05:30" becomes "01:05:30".
            if (time > 3600000L && time < 36000000L) {
                chronometer.format = "0%s"
            } else {
                chronometer.format = "00:%s"
            }
            userName = chronometer.text.toString()
        }
    }

    //分别收集普通视频和主席台视频中的流，再按 mode 调整两组流的拉流状态
    override fun onItemMove(mode: Int, position: Int) {
        // Both lists are gathered from the same pager: the normal tiles' streams and the rostrum
        // tiles' streams.
        var pausedStreams = ArrayList<SudiStream>()
        var FLOAT_SERVER_ACCOUNT = ArrayList<SudiStream>()
        val videoPagerModeLayout = getCachedView(R.id.test_layout) as VideoPagerModeLayout?
        videoPagerModeLayout?.getNormalVideos()?.forEach { view ->
            view?.videoItemInfo?.participantInfo?.let { FLOAT_SERVER_ACCOUNT.add(it) }
        }


        val rostrumMovePostionLayout = getCachedView(R.id.test_layout) as VideoPagerModeLayout?
        rostrumMovePostionLayout?.getRostrumVideos()?.forEach { view ->
            view?.videoItemInfo?.participantInfo?.let { rostrumSUDI ->
                pausedStreams.add(rostrumSUDI)
            }
        }

        // Mode 0 resumes the rostrum pulls (1) and pauses the normal pulls (0). Any other mode
        // does the opposite.
        if (mode == 0) {
            presenter?.run {
                pauseOrResumePullStream(1, pausedStreams, 1)
                pauseOrResumePullStream(0, FLOAT_SERVER_ACCOUNT, 1)
            }
        } else {

            presenter?.run {
                pauseOrResumePullStream(1, FLOAT_SERVER_ACCOUNT, 1)
                pauseOrResumePullStream(0, pausedStreams, 1)
            }

        }


    }

    /**
     * Back is ignored, so the room is left only through the hang-up confirmation.
     */
    override fun onBackPressed() {
        //do nothing

    }

    /**
     * Each IM message is shown in the apply list as type 4 with the sender's account, nickname and
     * content.
     */
    override fun showImMessage(imMessage: JNIIMMessage?) {
        //房间消息
        runOnUiThread {
            var applyMsg = RoomApplyMessgae(imMessage?.sender?.account!!, imMessage.sender?.nickName!!, 4)
            applyMsg.content = imMessage.content
            (getCachedView(R.id.apply_show_view) as ApplyShowView).addApplyMessage(applyMsg)
        }
    }


    override fun updateVideoState(onVideoViewZoomMessage: VideoState) {

    }

    override fun updateAccountQuality(str: String, publishStreamQualityLevel: SudiStreamQualityLevel) {
    }

    /**
     * Views are cached by id after their first lookup. A view that is later replaced in the
     * hierarchy is still returned from the cache.
     */
    fun getCachedView(id: Int): View? {
        var view: View
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        view = viewCache!![id] ?: findViewById(id)
        viewCache!![id] = view
        return view
    }


    /**
     * Only the connectivity branch acts on its event.
     */
    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val networkInfo: NetworkInfo =
                    intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                val state: NetworkInfo.State = networkInfo.state
                if (state == NetworkInfo.State.CONNECTED) {
                }
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val networkInfo: NetworkInfo =
                    intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)
                // Only a connected and available network goes further.
                if (NetworkInfo.State.CONNECTED == networkInfo.state && networkInfo.isAvailable) {
                    // Only a connected, available mobile network shows the dialog. Wi-Fi and
                    // other types return silently.
                    if (networkInfo.type != ConnectivityManager.TYPE_WIFI) {
                        if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                            // 切换到移动网络时弹出网络状态提示框
                            networkDialog?.dismiss()
                            val dialog = AlertDialog.Builder(
                                this@MeetingAsParticipantActivity,
                                com.ralterio.meeting.base.R.style.AppCompatDialogStyle
                            ).create()
                            // Kept so the next mobile event and onDestroy can dismiss it.
                            networkDialog = dialog
                            // The prompt ignores back and outside taps, so only its buttons close
                            // it.
                            dialog.setCancelable(false)
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                            val window: Window? = dialog.getWindow()
                            window?.setContentView(com.ralterio.meeting.base.R.layout.dialog_worknet_state)
                            // Both buttons only dismiss, so either one closes the dialog.
                            val cancel = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_cancel)
                            val sure = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_sure)
                            sure?.setOnClickListener { dialog.dismiss() }
                            cancel?.setOnClickListener { dialog.dismiss() }
                            return
                        }
                        return
                    }
                    return
                }
                networkInfo.type
            }
        }
    }

    /**
     * Pulls: only ACTION_SCREEN_ON resumes them; screen-off and user-present pause them. Pushes:
     * screen-off pauses MAIN and SHARE. Other events resume both while the activity is not
     * stopped; when it is stopped, only user-present while sharing resumes SHARE.
     */
    inner class ScreenStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val logger: AppLogger = AppLogger.getInstance()
            logger.log(
                StringBuilder().append(' ').append(className).append("ScreenStatusReceiver action: ")
                    .append(intent.action).toString(),
                AppLogger.LogLevel.DEBUG
            )
            //在拉流的地方，屏幕灭的时候停止拉流，屏幕亮的时候恢复拉流
            presenter?.run {
                pulledStreams?.let {
                    // The whole pulledStreams list goes in one call, so every pulled stream
                    // changes state together.
                    pauseOrResumePullStream(if (Intent.ACTION_SCREEN_ON == intent.action) 1 else 0, it, 1)
                }

            }
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                presenter?.run {
                    pauseOrResumePushStream(currentStreamId, SudiStreamType.MAIN, 0)
                }
                presenter?.run {
                    pauseOrResumePushStream(currentStreamId, SudiStreamType.SHARE, 0)
                }
            } else {
                //需要被动操作,如果用户主动关闭,则无需重新推流
                if (!isMuted) {
                    presenter?.run {
                        pauseOrResumePushStream(currentStreamId, SudiStreamType.MAIN, 1)
                    }
                    presenter?.run {
                        pauseOrResumePushStream(currentStreamId, SudiStreamType.SHARE, 1)
                    }
                } else {
                    if (Intent.ACTION_USER_PRESENT == intent.action) {
                        //解锁开启推流
                        if (isScreenSharing) {
                            presenter?.run {
                                pauseOrResumePushStream(currentStreamId, SudiStreamType.SHARE, 1)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * On a wired plug, unplug or Bluetooth connect and disconnect, the route is chosen again with
     * Bluetooth first, then a wired headset, then the speaker. A Bluetooth adapter turning off
     * only refreshes the voice icon.
     */
    inner class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action: String? = intent.action
            if (Intent.ACTION_HEADSET_PLUG == action && intent.hasExtra("state")) {//耳机状态改变的时候调用,拔出耳机,插入耳机
                // A plug intent without a "state" extra is skipped above. The default 2 matches
                // neither branch.
                if (intent.getIntExtra("state", 2) == 0) {//拔出耳机
                    val logger: AppLogger = AppLogger.getInstance()
                    logger.log(
                        className + "  有线耳机拔出",
                        AppLogger.LogLevel.DEBUG
                    )
                    if (isBluetoothHeadsetConnected) {// 检查蓝牙耳机是否已经连接
                        AppLogger.getInstance().log(
                            className + "  蓝牙已連接",
                            AppLogger.LogLevel.DEBUG
                        )
                        // 切换音频到蓝牙耳机
                        enableBluetoothAudio()
                    } else {
                        if (audioManager?.isWiredHeadsetOn == true) {
                            disableBluetoothAudio()
                        } else {
                            // 切换音频到扬声器
                            switchToSpeaker()
                        }
                    }
                } else if (intent.getIntExtra("state", 2) == 1) {//插入耳机
                    val logger: AppLogger = AppLogger.getInstance()
                    logger.log(
                        className + "  有线耳机插入",
                        AppLogger.LogLevel.DEBUG
                    )
                    if (isBluetoothHeadsetConnected) {// 检查蓝牙耳机是否已经连接
                        // 切换音频到蓝牙耳机
                        enableBluetoothAudio()
                    } else {
                        if (audioManager?.isWiredHeadsetOn == true) {
                            disableBluetoothAudio()
                        } else {
                            // 切换音频到扬声器
                            switchToSpeaker()
                        }

                    }
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == action) {//与蓝牙有关系的调用该方法
                // A connect turns on Bluetooth audio and sets bluetoothConnected. A disconnect
                // clears it and falls back to a wired headset or the speaker.
                val connectionState: Int =
                    intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)
                if (connectionState == BluetoothAdapter.STATE_CONNECTED) {//蓝牙设备连接成功
                    val logger: AppLogger = AppLogger.getInstance()
                    logger.log(
                        className + "  蓝牙连接成功",
                        AppLogger.LogLevel.DEBUG
                    )
                    enableBluetoothAudio()
                    bluetoothConnected = true
                } else if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {//蓝牙耳机与设备断开连接
                    val logger: AppLogger = AppLogger.getInstance()
                    logger.log(
                        className + "  蓝牙连接断开",
                        AppLogger.LogLevel.DEBUG
                    )
                    bluetoothConnected = false
                    if (audioManager?.isWiredHeadsetOn == true) disableBluetoothAudio() else switchToSpeaker()
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {//蓝牙状态发生变化的时候调用
                val state: Int? =
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                // Only STATE_OFF acts. The mic icon is refreshed from localPublishing, taking on
                // when there is no presenter.
                if (state == BluetoothAdapter.STATE_OFF) {//蓝牙关闭
                    val logger: AppLogger = AppLogger.getInstance()
                    logger.log(
                        className + "  蓝牙关闭",
                        AppLogger.LogLevel.DEBUG
                    )
                    setMicState(presenter?.run {
                        localPublishing
                    } ?: true)

                }
            }

        }


    }


    /**
     * Picks the SHARE stream's video config from display rotation times 90. In the background it
     * applies tiaobu; in the foreground, while sharing, 0° applies heng and any other angle shu.
     * For example, rotation 1 gives 90°, so shu runs.
     */
    inner class MyScreenOrientReceive : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            var angle = windowManager.defaultDisplay.rotation * 90
            val logger: AppLogger = AppLogger.getInstance()
            logger.log(StringBuilder().append("屏幕旋转角度: ").append(this@MeetingAsParticipantActivity.windowManager.defaultDisplay.rotation * 90).toString(),
                AppLogger.LogLevel.DEBUG)
            // In the background the rotation angle is ignored, isFirstLaunch is reset to true and
            // tiaobu is applied.
            if (!ScreenUtil.isAppForeground(this@MeetingAsParticipantActivity)){
                isFirstLaunch = true
                tiaobu()
            }else{
                isFirstLaunch = isFirstLaunch.not()
                if (isScreenSharing){
                    if(angle == 0){
                        heng()
                    }else{
                        shu()
                    }
                }
            }

        }
    }

    /**
     * Applies RES_540P to the SHARE stream. Used for rotated angles while sharing in the
     * foreground.
     */
    private fun shu(){

        var videoConfig: VideoConfig = VideoConfig(SudiResolution.RES_540P)
        videoConfig.highBitrate = 2048*1024
        videoConfig.midBitrate = 2048*1024
        videoConfig.highBitrate = 4096*1024
        RtcEngine.getInstance().setVideoConfig(videoConfig, SudiStreamType.SHARE)
    }

    /**
     * Applies the same RES_540P SHARE config as shu. Used when a rotation arrives while the app is
     * in the background.
     */
    private fun tiaobu(){
        var videoConfig: VideoConfig = VideoConfig(SudiResolution.RES_540P)
        videoConfig.highBitrate = 2048*1024
        videoConfig.midBitrate = 2048*1024
        videoConfig.highBitrate = 4096*1024
        RtcEngine.getInstance().setVideoConfig(videoConfig, SudiStreamType.SHARE)
    }

    /**
     * Applies RES_540P_R to the SHARE stream. Used when the display is at 0° while sharing.
     */
    private fun heng(){
        var videoConfig: VideoConfig = VideoConfig(SudiResolution.RES_540P_R)
        videoConfig.highBitrate = 2048*1024
        videoConfig.midBitrate = 2048*1024
        videoConfig.highBitrate = 4096*1024
        RtcEngine.getInstance().setVideoConfig(videoConfig, SudiStreamType.SHARE)
    }
}
