/*
 * Runs the meeting room screen: after the camera and audio permissions are granted,
 * initMeetingRoom reads room, ICE-server, recording and barrage state from RtcEngine. It then
 * registers broadcast receivers and many LiveDataBus observers that feed SDK events to
 * MeetingRoomModePresenter, and asks the presenter for participants with DoInitTask as the
 * follow-up. Video tiles live in the VideoPagerModeLayout test_layout, which holds a rostrum (main
 * stage) list and a paged normal grid. refreshRostrumVideos, updateVideoMode and setParticipants
 * rebuild these lists, then start a local preview for the user's own MAIN stream or pull remote
 * streams. The presenter calls back through the MeetingRoomParticipantView overrides, and audio
 * output is routed to Bluetooth, a wired headset or the speaker. Leaving (showPopup or
 * refreshLayout) stops any screen share, leaves or closes the room, opens the duration statistics
 * screen and finishes, while onDestroy unregisters receivers and restores the audio mode.
 */
package com.ralterio.meeting.meeting.room.mode

import android.annotation.SuppressLint
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import app.meeting.MeetingProtocol
import app.common.ToastUtil
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import app.meet.host.events.InviteCallListDialog
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiStream
import io.reactivex.rxjava3.functions.Action
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.base.BasePopup
import app.dialog.DisConnectDialog
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.ScreenUtil
import meeting.session.RoomState
import app.screenshare.ScreenShareListener
import app.meeting.popup.InvitePopup
import app.meeting.popup.MeetingInfoPopup
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.popup.NetAndStreamStatePop
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import app.meeting.gesture.ItemMoveListener
import com.ralterio.meeting.meeting.room.modeview.PageIndicatorMode
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import meeting.room.view.RoomStateCallback
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlinx.android.synthetic.main.activity_meet_mode_test.*
import java.util.concurrent.CopyOnWriteArrayList
import android.content.IntentFilter
import app.rtc.RtcEngine
import app.meeting.conference.events.ConferenceEventHub
import app.history.MeetingHistory
import app.meeting.room.callbacks.AudioStateListener
import app.meeting.room.callbacks.DeviceStateListener
import app.meeting.room.callbacks.FirstFrameDecodedListener
import app.meeting.room.callbacks.MeetingRoomParticipantView
import app.meeting.room.callbacks.ModeCallAgainObserver
import app.meeting.room.callbacks.ModeHangUpObserver
import app.meeting.room.callbacks.ModeHangupSubscriber
import app.meeting.room.callbacks.ModeInviteSubscriber
import app.meeting.room.callbacks.ModeRecordStartObserver
import app.meeting.room.callbacks.ModeRecordStopObserver
import app.meeting.room.callbacks.ModeReInviteSubscriber
import app.meeting.room.callbacks.ModeRefuseInviteObserver
import app.meeting.room.callbacks.ModeServiceExpiredSubscriber
import app.meeting.room.callbacks.ModeStateChangeObserver
import app.meeting.room.callbacks.ParticipantOrderHandler
import app.meeting.room.callbacks.PushStreamStatusHandler
import app.meeting.room.callbacks.ScrollBarrageHandler
import app.meeting.room.callbacks.StreamQualityHandler
import app.meeting.room.callbacks.StreamQualityListener
import app.meeting.room.callbacks.StreamStateHandler
import app.meeting.room.callbacks.VoiceModeListener
import app.meeting.room.video.state.RoomApplyEventSource
import app.meeting.room.video.state.VideoStateSource
import app.screenshare.ScreenShareBinder
import unnamed.DialogCancelClickListener
import android.content.ComponentCallbacks2
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import cn.meldenia.netprotocol.basicDataStructure.JNIIceServerInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.NetWorkUtil
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.core.SudiConfigManager
import app.meeting.roomitem.RoomEventSource
import app.meeting.roomitem.RoomVideoItem
import app.alvovik.model.VideoViewHolder
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import app.meeting.popup.ManagePopup
import app.screenshare.PermissionHelper
import app.meeting.message.MessageCache
import kotlinx.android.synthetic.main.layout_room_controller.*
import java.lang.ref.WeakReference
import android.os.Bundle
import android.text.TextUtils
import com.ralterio.meeting.base.util.AppLogger.LogLevel.DEBUG
import app.meeting.room.callbacks.ParticipantAdapter
import app.common.ActivityUtil
import androidx.annotation.RequiresApi
import com.alvovik.rtcengine.constants.SudiRoomState
import app.common.DateUtils
import android.animation.ValueAnimator
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.alvovik.rtcengine.constants.SudiTerminalType
import android.graphics.Color
import android.os.SystemClock
import android.widget.Chronometer
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.ralterio.meeting.meeting.room.meethost.MeetHostFragment
import app.meeting.room.callbacks.HangUpButtonMeasurer
import kotlinx.coroutines.GlobalScope
import kotlin.jvm.JvmField
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import com.ralterio.meeting.meeting.enum_.SpeakState
import pub.devrel.easypermissions.EasyPermissions
import com.ralterio.meeting.base.util.AppLogger.LogLevel
import com.alvovik.rtcengine.constants.SudiStreamState
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import app.meeting.room.video.state.VideoState
import app.alvovik.model.VideoConfig
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel

/**
 * ARouter opens this screen by this path, so callers must use the same string.
 * ARouter opens this screen by this path and fills roomId from the "room_id" extra.
 */
@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity<MeetingRoomParticipantView, MeetingRoomModePresenter>(), MeetingRoomParticipantView,
    RoomStateCallback, ComponentCallbacks2, ItemMoveListener {

    /**
     * Follow-up action handed to presenter.getAllParticipants in initMeetingRoom. Working against
     * the wrapped activity, it decides whether the local user publishes, loads the tiles, builds
     * the more popup and applies voice mode.
     */
    internal class DoInitTask(val activity: MeetingRoomModeActivity) : Action {
        override fun run(): Unit = with(activity) {
            // When presenter is null, the elvis throws NullPointerException instead of falling
            // into the no-publish branch, so this action must only run while a presenter exists.
            if (presenter?.needPublish() ?: throw NullPointerException()) {
                presenter?.startPublish()
                // Members already in the room get their tiles, and the first one the rostrum.
                presenter?.getAllParticipantStreams { presenter?.updateAllItemViews() }
            } else { // 无需发布时提示已自动静音，并重新加载参会者的流
                ToastUtil.showToast("您已自动静音，发言请举手")
                // The stream list is fetched twice here: once with no callback, then again with
                // DoInitRunnable, which loads all item views and sets the host label after that
                // second fetch completes.
                presenter?.getAllParticipantStreams(null)
                presenter?.getAllParticipantStreams(DoInitRunnable(this@DoInitTask))
            }
            // initMorePop runs after both branches, so the more popup is built with whatever
            // myRole the presenter holds at this moment; setInitData rebuilds it later.
            initMorePop()
            // Voice mode is applied only when the local participant's own item is already known
            // and flagged; a null selfItem skips it.
            if (presenter?.selfItem?.participantInfo?.isVoiceMode == true)
                setVoiceModeParticipant()
        }
    }

    /**
     * Callback for the second stream fetch in the no-publish branch. It loads every item view,
     * tells the pager whether the local user is host, and sets the manager button text by role.
     */
    private class DoInitRunnable(private val task: DoInitTask) : Action {
        override fun run(): Unit = with(task.activity) {
            presenter?.loadAllItemViews()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setIsHost(presenter?.myRole == SudiRoomRole.HOST)
            // MainScope dispatches on the main thread, so the label change is safe even when the
            // presenter invokes this action from another thread.
            MainScope().launch {
                findViewById<TextView>(R.id.tvManager).text = if (presenter?.myRole == SudiRoomRole.HOST)
                    resources.getString(R.string.str_zhuchi) else resources.getString(R.string.str_meet_host_title)
                networkReceiver
            }
        }
    }

    /**
     * Set as the more popup's imCallback. It opens the chat screen for this room and passes the
     * first rostrum tile's item info; when the rostrum list is null or empty nothing opens.
     */
    internal class InitMorePopAction(private val activity: MeetingRoomModeActivity) : Function0<Unit> {
        override fun invoke(): Unit = with(activity) {
            val rostrumVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()
            if (rostrumVideos != null && rostrumVideos.isNotEmpty())
                ARouter.getInstance().build("/meet/MeetChatActivity").withString("room_id", roomId)
                        .withSerializable("video_info", findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.get(0)?.videoItemInfo)
                        .navigation()
        }

    }

    /**
     * Handles the hand-raise toggle: true calls raiseHand, and false calls putDownHand with the
     * user's own account. Both outcomes are only logged.
     */
    internal class InitMorePopCallback(private val activity: MeetingRoomModeActivity) : Function1<Boolean, Unit> {

        override fun invoke(handsUp: Boolean): Unit = with(activity) {
            // A return code of 0 counts as success. takeIf drops 0, so any other code reaches let
            // and is logged with the failure text, while 0 falls through to the elvis and logs
            // success.
            if (handsUp) presenter?.also { AppLogger.getInstance().log("${it.logTag}  举手发言 ${MeetingProtocol.getInstance().raiseHand().takeIf { it != 0 }?.let { code -> " 失败 $code" } ?: "成功"}", AppLogger.LogLevel.DEBUG) }
            else presenter?.also { AppLogger.getInstance().log("${it.logTag}  取消举手发言 ${MeetingProtocol.getInstance().putDownHand(arrayOf(account)).takeIf { it != 0 }?.let { code -> " 失败 $code" } ?: "成功"}", AppLogger.LogLevel.DEBUG) }
        }
    }

    /**
     * Posted through runOnUiThread from showInviteList. It empties the shared calling list, pushes
     * the now empty list into the dialog and hides the calling-count label.
     */
    internal class InviteListResetTask(private val dialog: InviteCallListDialog, private val activity: MeetingRoomModeActivity) : Runnable {
        override fun run(): Unit = with(activity) {
            orgMembers?.clear()
            dialog.updateMembers(orgMembers)
            findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
        }
    }

    /**
     * Handler whose handleMessage ignores every message, so it serves only as a queue for posted
     * Runnables such as autoHideRunnable and StartShareRunnable. Its no-argument constructor binds
     * it to the looper of the thread that creates the activity.
     */
    @SuppressLint("HandlerLeak")
    internal class MessageHandler : Handler() {
        override fun handleMessage(msg: Message?) = Unit
    }

    /**
     * Collects the participant streams of every normal and rostrum tile into the two shared Ref
     * lists, then pauses one group and resumes the other. In the ScreenStatusReceiver convention,
     * a first argument of 1 resumes pulling and 0 pauses it.
     */
    internal class StreamListRefreshTask(private val index: Int
                                         , private val activity: MeetingRoomModeActivity, private val normalStreams: Ref.ObjectRef<ArrayList<SudiStream>>
                                         , private val rostrumStreams: Ref.ObjectRef<ArrayList<SudiStream>>) : Runnable {
        override fun run() {
            when (index) {
                0 -> {
                    // Both lists are cleared first because the Ref holders are shared with the
                    // creator and would otherwise keep the streams of an earlier run.
                    normalStreams.element.clear()
                    rostrumStreams.element.clear()
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        getNormalVideos()?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { normalStreams.element.add(it) } } }
                    }
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        getRostrumVideos()?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { rostrumStreams.element.add(it) } } }
                    }
                    // Index 0 pauses the normal grid's streams and resumes the rostrum's; index 1
                    // swaps the roles. Any other index throws IllegalStateException.
                    activity.presenter?.pauseOrResumePullStream(0, normalStreams.element, 1)
                    activity.presenter?.pauseOrResumePullStream(1, rostrumStreams.element, 1)
                }
                1 -> {
                    normalStreams.element.clear()
                    rostrumStreams.element.clear()
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        getNormalVideos()?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { normalStreams.element.add(it) } } }
                    }
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        getRostrumVideos()?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { rostrumStreams.element.add(it) } } }
                    }
                    activity.presenter?.pauseOrResumePullStream(0, rostrumStreams.element, 1)
                    activity.presenter?.pauseOrResumePullStream(1, normalStreams.element, 1)
                }
                else -> throw IllegalStateException()
            }
        }
    }

    /**
     * Singleton focus listener that ignores every change. The same object is passed to
     * requestAudioFocus and to abandonAudioFocus in onDestroy, and AudioManager matches the
     * listener by identity when focus is abandoned.
     */
    internal object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(i1: Int) = Unit
    }
    /**
     * Injected by ARouter from the "room_id" extra; null when the caller omits it.
     * ARouter fills this from the extra named "room_id", so the caller's key must match exactly.
     * 房间号
     * 房间id
     */
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null
    /**
     * Wall-clock time at which initMeetingRoom ran. navigateToDurationStatistics and timeRunnable
     * measure from it, not from the room's creation time.
     */
    private var startTime:Long = 0L
    private var endTimeMillis: Long = 0L
    /**
     * The local user's MAIN-stream participant, fetched in initMeetingRoom. Its username fills the
     * invite text, and its role ordinal goes to the statistics screen.
     */
    var currentUser: SudiParticipant? = null
    /**
     * Set to true when sharing is stopped from the floating window (screenShareListener) or from
     * showRecordingDot.
     */
    var isPaused:Boolean = false
    private var alertDialog: AlertDialog? = null
    /**
     * True while audio is routed to Bluetooth or a wired headset, false after enableSpeakerAudio.
     */
    var audioRouteOn: Boolean = false
    override fun getLayoutId(): Int{
        return R.layout.activity_meet_mode_test
    }
    /**
     * Set to true by initMorePop when the local user is in voice mode. setMicState shows the
     * meeting_voice frame only while this is true.
     */
    var isLocalMuted = false
    /**
     * The tile rendering the local camera preview. Every path that calls startPreview for the
     * user's own MAIN stream reassigns it, and onResume uses it to decide whether to re-enable the
     * camera.
     */
    var mainVideoView: VideoItemModeView? = null
    /**
     * Set to false in onStart and true in onStop, so it is true while the screen is in the
     * background. Grid and rostrum rebuilds are skipped while it is true, and getLoadingState
     * returns it.
     */
    var isSharing = false
    private var toolBarAnimator: ObjectAnimator? = null
    private var disconnectDialog: DisConnectDialog? = null
    /**
     * True only while the host panel's slide-out animation runs.
     */
    private var isHostAnimating = false
    private var isScreenOff = false
    private var bluetoothConnected = false
    private var memberPopup: BasePopup? = null
    var basePopup: BasePopup? = null
    private var settingPopup: BasePopup? = null
    private var netStatePopup: NetAndStreamStatePop? = null
    private var inviteCallListDialog: InviteCallListDialog? = null
    private var invitePopup: InvitePopup? = null
    private var meetingInfoPopup: MeetingInfoPopup? = null
    private var displayWidth = 0
    private var displayHeight = 0
    /**
     * The four receivers are registered in initMeetingRoom and unregistered in onDestroy. They
     * stay null when permissions were never granted, which is why onDestroy checks them for null
     * before unregistering.
     */
    var headsetReceiver: HeadsetReceiver? = null
    var screenOrientReceiver: MyScreenOrientReceive? = null
    var networkReceiver: NetworkConnectChangedReceiver? = null
    var screenStatusReceiver: ScreenStatusReceiver? = null
    var participantAdapter: ParticipantAdapter? = null
    /**
     * 被邀请入会人员列表数据
     * This list is changed from a background coroutine in onUserJoin and from the main thread,
     * which is why it is a copy-on-write list.
     */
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
    /**
     * Read once, when the activity object is constructed, with an empty default. account copies
     * this value.
     */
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
    /**
     * Plain main-thread handler; the only use here is removing delayedTask in onDestroy.
     */
    var handler: Handler = Handler()
    /**
     * Formats the time elapsed since startTime as minutes and seconds without wrapping to hours.
     * For example, 3725 s becomes "62:05". lastTimeText is captured by the run block, so it
     * persists across runs of the same Runnable.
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
    /**
     * Attached to the screen-share service binder once it connects. Both callbacks bring the app
     * back to the foreground through showError, and onShareStarted also ends sharing through
     * setCameraState(false).
     */
    private val screenShareListener = object : ScreenShareListener {
        // The floating window's stop button fires onShareStarted, its return button onShareStopped.
        override fun onShareStarted() {
            isPaused = true
            setCameraState(false)
            showError()
        }

        override fun onShareStopped() {
            showError()
        }
    }
    private val screenShareConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder is cast to ScreenShareBinder and stored. hideLoading checks this field to
            // decide whether to unbind and stop the sharing service, so it must be set only after
            // a successful bind.
            screenShareBinder = binder as ScreenShareBinder
            screenShareBinder?.setSharingListener(screenShareListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }
    private val toolBarAnimatorListener = object : AnimatorListenerAdapter() {}
    private val hostAnimatorListener = object : AnimatorListenerAdapter() {}
    /**
     * Number of tiles on a grid page; maxDisplayed copies it, and updateVideoMode and
     * setParticipants cap the normal list with it.
     */
    private val maxVideoCount = 6
    /**
     * Wraps refreshRostrumVideos so it can be posted to a handler.
     */
    var refreshRunnable: Runnable = Runnable { refreshRostrumVideos() }
    var emptyRunnable: Runnable = Runnable { }

    /**
     * Permission gate. While any required permission is missing, the activity asks for them and
     * returns. onPermissionsGranted then runs initMeetingRoom once all of them are held, so no
     * room setup happens before that.
     */
    override fun initListeners() {
        if (!EasyPermissions.hasPermissions(this@MeetingRoomModeActivity,*requiredPermissions)) {
            EasyPermissions.requestPermissions(this@MeetingRoomModeActivity,
                getResources().getString(R.string.str_camera_audio_tips),permissionRequestCode,*requiredPermissions)
            return
        }
        initMeetingRoom()
    }
    /**
     * The fullscreen flag is turned on each time a popup is shown or the room is left, which keeps
     * the status bar hidden.
     */
    fun setFullScreenFlag(isFullScreen: Boolean) {
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
    /**
     * While sharing, the share button shows the red icon with the stop-share text in red;
     * otherwise it shows the normal icon and the share-screen text in white.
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
    /**
     * Sets up immersive mode and view listeners only. Room and RTC setup wait for initListeners,
     * because that needs the permissions.
     */
    override fun initData() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
        // Keeps the display on for the whole meeting, so the screen does not time out during a
        // call.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val testL = findViewById<VideoPagerModeLayout>(R.id.test_layout)
        // Posted so that the page switch runs after the pager has been attached and laid out; the
        // room opens on page 1.
        testL.post {
            testL.setCurrentPage(1)
        }

        val roomManager: RoomState = RoomState.Holder.instance
        //绑定事件监听
        val pageIndicator = findViewById<PageIndicatorMode>(R.id.page_indicator)
        val test=findViewById<VideoPagerModeLayout>(R.id.test_layout)
        // The activity is the indicator's ItemMoveListener, so page swipes arrive in onItemMove,
        // which resumes stream pulling for the visible tiles.
        pageIndicator.pageChangeListener = this
        test.setVideoPagerListener(pageIndicator)
        //打开抽屉
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setShowDrawerListener(object : VideoPagerModeLayout.ShowDrawerListener {
            override fun onDrawerShow() {
                showMeetHostFragment()
            }
        })
        // Tapping outside the host panel slides fl_meet_host fully to its right over 200 ms, then
        // hides constraint_host when the animation ends.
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
        findViewById<ImageView>(R.id.switch_camera).setOnClickListener(ModeClickListener(3, this))
        //静音
        findViewById<LinearLayout>(R.id.layoutMic).setOnClickListener(ModeClickListener(4, this))
        //扬声器
        findViewById<FrameLayout>(R.id.meeting_voice)?.setOnClickListener(ModeClickListener(5, this))
        //视频
        findViewById<LinearLayout>(R.id.layoutVideo).setOnClickListener(ModeClickListener(6, this))
        //分享
        findViewById<LinearLayout>(R.id.layoutShare).setOnClickListener(ModeClickListener(7, this))
        //更多
        findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener { showBottomPopup(this@MeetingRoomModeActivity, it) }
        // A host gets a two-choice dialog: one button leaves through showPopup, the other calls
        // presenter.finishRoom. Any other role leaves directly through showPopup.
        findViewById<TextView>(R.id.hang_up).setOnClickListener {
            AppLogger.getInstance().log("$className leaveRoom hang_up leaveRoomSuccess()", AppLogger.LogLevel.INFO)
            if (presenter?.myRole == SudiRoomRole.HOST) {
                DialogHelper.showLeaveMeetingDialog(
                    this@MeetingRoomModeActivity,
                    View.OnClickListener { showPopup() },
                    View.OnClickListener { presenter?.finishRoom() }
                )
            } else {
                showPopup()
            }
        }

        // Posted so that the hang-up button is measured after layout; setSpeakerState posts it
        // again each time the toolbars change.
        findViewById<TextView>(R.id.hang_up).post(HangUpButtonMeasurer(this))
        // An empty listener makes the panel consume taps, so taps on it are not handled by the
        // views behind it.
        findViewById<FrameLayout>(R.id.fl_meet_host).setOnClickListener {
            //不做任何处理
        }
        //点击视频
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setOnVideoClickListener(this)
        //成员管理
        findViewById<LinearLayout>(R.id.layoutManager).setOnClickListener(ModeClickListener(0, this))
        // The network and stream popup is 400 dp wide and as tall as the screen. It is created
        // only once, and it is keyed to the room id, or to an empty string when the id is null.
        var width = ScreenUtil.dpToPx(400f)
        var height = ScreenUtil.getScreenHeight(this)
        if (netStatePopup == null){
            netStatePopup = NetAndStreamStatePop(this, roomId.orEmpty())
            netStatePopup?.width = width
            netStatePopup?.height = height
            netStatePopup?.createPopup()



        }
        findViewById<ImageView>(R.id.net_intensity).setOnClickListener { netStatePopup?.showAtBottomLeft(it, 0, 0) }

        // Opens the chat screen with only the room id, unlike the long-press path below, which
        // also passes the first rostrum tile's info.
        findViewById<ImageView>(R.id.iv_icon_im).setOnClickListener {
            ARouter.getInstance().build("/meet/MeetChatActivity").withString("room_id", roomId).navigation()
        }
        //申请视频 长按指定
        findViewById<ApplyShowView>(R.id.apply_show_view)
            .itemLongClickBlock = {
                val rostrumVideos=findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()
                if (!rostrumVideos.isNullOrEmpty()){
                     val info=rostrumVideos[0]?.videoItemInfo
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
    /**
     * Uses MainScope so that onUserJoin can call it from a GlobalScope coroutine and still update
     * the count label on the main thread.
     */
    override fun refreshInviteList() {
        MainScope().launch { updateInviteCallCount() }
    }

    companion object {
        @JvmField
        var recordingStarted = false

        fun showBottomPopup(activity: MeetingRoomModeActivity, anchorView: View) {
            // Recording in the more popup is enabled from presenter.firstLoad, which
            // initMeetingRoom copies from roomConfig.autoLayout; it defaults to true when there is
            // no presenter.
            val enableRecording = activity.presenter?.firstLoad ?: true
            (activity.basePopup as? MeetingRoomMorePopup)?.recordingEnabled = enableRecording
            activity.basePopup?.showAtBottomLeft(anchorView, 0, 0)
            activity.setFullScreenFlag(true)
            // The bottom toolbar is hidden while the popup shows; the popup's dismissListener
            // brings the toolbars back through setSpeakerState(true).
            activity.findViewById<LinearLayout>(R.id.bottomToolBar).setVisibility(View.GONE)
        }
        fun refreshMeetingLayout(activity: MeetingRoomModeActivity) {
            activity.refreshRostrumVideos()
        }
        @JvmStatic
        fun shareInviteInfo(activity:MeetingRoomModeActivity, shareUser: String) {
            val sb = StringBuilder()
            sb.append(activity.resources.getString(R.string.meeting_str_invite_person, activity.currentUser?.username) + "\n")
            sb.append(activity.resources.getString(R.string.meeting_str_suject, activity.presenter?.roomConfig?.subject) + "\n")
            // A missing creation time is formatted from 0L rather than skipped, so the line is
            // always present.
            sb.append(activity.resources.getString(R.string.meeting_str_createtims, DateUtils.formatMillis(activity.presenter?.roomConfig?.createTimeMs ?: 0L,"yyyy/MM/dd HH:mm")) + "\n")
            sb.append(activity.resources.getString(R.string.str_room_number_with, activity.roomId) + "\n")
            val password = activity.presenter?.roomConfig?.password
            // The password line is added only when a non-empty password exists.
            if (!password.isNullOrEmpty()) {
                sb.append(activity.resources.getString(R.string.str_room_password, password) + "\n")
            }
            sb.append(activity.getString(R.string.meeting_str_url_prompt) + "\n")
            sb.append(activity.presenter?.roomConfig?.inviteUrl)
            activity.presenter?.copyRoomInfo(sb.toString(),shareUser)
        }
        @JvmStatic
        fun changeListOrder(
            activity: MeetingRoomModeActivity,
            info: VideoItemModeInfo,
            position: Int
        ) {
            AppLogger.getInstance().log(
                "changeListOrder: ${info.participantInfo.toString()}",
                LogLevel.INFO
            )
            //首先检查普通列表内是否有此人的流
            val normalVideos =
                activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()
            if (normalVideos != null) {
                var targetStream: VideoItemModeView? = null
                for (view in normalVideos) {
                    AppLogger.getInstance().log(
                        "changeListOrder: 原列表里存在",
                        LogLevel.INFO
                    )
                    if (info.participantInfo.streamId == view.streamId) {
                        targetStream = view
                        break
                    }
                }
                //寻找对应的view 即寻找已经存在第原普通列表里的view
                if (targetStream != null) {
                    // The tile is removed before it is reinserted, so position counts from the
                    // shortened list. For example, moving A to 2 in [A, B, C] gives [B, C, A].
                    // position must lie within 0..size of the shortened list.
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()
                        ?.remove(targetStream)
                    //已经从普通列表移除了 开始更改顺序
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.add(
                        position,
                        targetStream
                    )
                    return
                }
            }
            //正常列表 没有需要找的流 并且这条流不存在 则创建一条新的流
            if (activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
                    .getVideoItemByStreamId(info.participantInfo.streamId) == null
            ) {
                AppLogger.getInstance().log(
                    "changeListOrder: 原列表里不存在 创建新的ItemView",
                    LogLevel.INFO
                )
                val entity =
                    VideoItemModeView(activity, info.participantInfo.streamId)
                entity.setData(info)
                entity.setVideoStatus(info.participantInfo.videoStatus)
                entity.setAudioEnable(info.participantInfo.audioInStatus)
                // The voice-mode badge is set only for other users' tiles.
                if (info.participantInfo?.account != activity.userId) {
                    entity.setVoiceStatus(info.participantInfo?.isVoiceMode == true)
                }
                activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.add(
                    position,
                    entity
                )
                // For the local user's MAIN stream, the tile becomes mHolder and gets a local
                // preview, mirrored from the stored my_video_mirror flag (default true) when
                // isMirror is set. Every other stream is pulled with both video and audio.
                if (entity.videoItemInfo?.participantInfo?.account == activity.userId) {
                    if (entity.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                        activity.mHolder = entity
                        if (activity.isMirror) {
                            entity.videoTextureView.mirror = KeyValueStore.instance
                                .getBoolean("my_video_mirror", true)
                        } else {
                            entity.videoTextureView.mirror = false
                        }
                        activity.presenter?.startPreview(
                            VideoViewHolder(entity.videoTextureView)
                        )
                    }
                } else {
                    activity.presenter?.pullStreamWithVideo(
                        VideoViewHolder(entity.videoTextureView),
                        entity.videoItemInfo?.participantInfo, true, true
                    )
                }
            }
        }
    }

    /**
     * Routes call audio to a Bluetooth headset by starting SCO in communication mode with the
     * speakerphone off. It shows the headset icon, and HeadsetReceiver and initMeetingRoom choose
     * this route when a Bluetooth headset is connected.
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
     * Routes audio to a wired headset: SCO is stopped and the speakerphone turned off, so the
     * system falls back to the plugged-in headset.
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
        // Communication mode is kept while a Bluetooth device is still marked connected; otherwise
        // the mode returns to MODE_NORMAL together with the speakerphone.
        audioManager?.mode = if (bluetoothConnected) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = true
        audioRouteOn = false
        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
        // After the headset icon is hidden, setMicState may show the frame again: it does so only
        // when isLocalMuted is true, with a speaker or earpiece icon that follows the
        // audio-enabled flag.
        setMicState(presenter?.audioEnabled ?: true)
        (basePopup as? MeetingRoomMorePopup)?.apply {
        }
    }
    /**
     * Created lazily in showPop. Share-state resets cast it to ManagePopup, so it must hold a
     * ManagePopup before those paths run.
     */
    var managerPopup: BasePopup? = null
    private var infoPopup: BasePopup? = null
    var cameraStateObserver: NetAndStreamStatePop? = null


    /**
     * Every change to the calling list is pushed into this dialog through updateMembers.
     */
    var inviteAdapter: InviteCallListDialog? = null
    var currentInvitePopup: InvitePopup? = null
    private var screenShareBinder: ScreenShareBinder? = null
    private var slowPingCount = 0

    private var pingCount = 0
    // 会议计时器当前显示的文本
    lateinit var activityTag: String

    /**
     * Value returned with the server's record status. setElapsedTime treats it as the wall-clock
     * time at which recording started.
     */
    private var serverTime = 0L

    /**
     * Holds the login account captured at construction. Presenter calls and own-stream checks
     * compare against it.
     */
    var account = loginAccount
    var isDataNeeded: Boolean = false
    /**
     * Both the toolbar auto-hide timer and StartShareRunnable go through this handler, so
     * removeCallbacksAndMessages(null), as used in onVideoClick and onItemMove, also drops a
     * StartShareRunnable that is still pending.
     */
    private val switchHandler = MessageHandler()
    /**
     * Carries the delayed pageSwitchTask from onItemMove and the pendingSetupTask posted at the
     * end of initMeetingRoom.
     */
    private val pageHandler = MeetingRoomModeHandler()

    private var isControlsVisible = false
    /**
     * Posted 5 s after the toolbars are shown; it hides them through setSpeakerState(false).
     */
    private var autoHideRunnable: Runnable? = Runnable { setSpeakerState(false) }
    private var pendingSetupTask: Runnable? = null

    // 初始化会议室：房间信息、ICE服务器、音频焦点、广播接收器以及各类事件监听
    private fun initMeetingRoom() {
        // The statistics screen measures the meeting duration from this moment, so time spent
        // before permissions were granted is not counted.
        startTime = System.currentTimeMillis()

        // Despite its name, this local holds the presenter; every block below is skipped when it
        // is null.
        val view: MeetingRoomModePresenter? = this.presenter
        if (view != null) {
            val roomConfig = RtcEngine.getInstance().getRoomInfo(view.roomId)
            view.roomConfig = roomConfig
            AppLogger.getInstance().log(view.logTag + " roomId:" + view.roomId + " mPresenter?.roomInfo?.hostInfo?.accountInfo?.username:" + roomConfig?.hostInfo?.accountInfo?.username, AppLogger.LogLevel.DEBUG)
            if (roomConfig != null) {
                val startTimestamp: Long = roomConfig.createTimeMs
                val now = System.currentTimeMillis()
                // The meeting clock counts from the room's creation. For a room created 90 s ago,
                // setCallDuration(90000) moves the chronometer base back by 90 s and it shows
                // "00:01:30". A missing or future timestamp starts the clock at zero.
                if (startTimestamp > 0L && now > startTimestamp) {
                    view.view?.setCallDuration(now - startTimestamp)
                } else {
                    view.view?.setCallDuration(0L)
                }
                MeetingHistory.addHistory(roomConfig.roomId, roomConfig.subject)
                // firstLoad takes the room's autoLayout flag, and showBottomPopup later uses it to
                // enable recording in the more popup.
                view.firstLoad = roomConfig.autoLayout
            }
        }
        // 获取ICE服务器列表
        if (view != null) {
            val addr = ArrayList<JNIIceServerInfo>()
            val ret = RtcEngine.getInstance().getIceServerList(addr)
            // A return code of 0 means the list was filled. Any other code leaves the engine's
            // existing server configuration untouched.
            if (ret == 0) {
                val stunList = ArrayList<SudiConfigManager.ServerAddress>()
                val turnList = ArrayList<SudiConfigManager.ServerAddress>()
                for (serverInfo in addr) {
                    val addressStr = StringBuilder()
                        .append(
                            when (serverInfo.type) {
                                // Type 0 becomes a STUN URL and type 1 a TURN URL, built as
                                // "turn:<host>:<port>". Any other type gets no scheme prefix but
                                // still goes into the TURN list, because only type 0 is routed to
                                // stunList.
                                0 -> "stun:"
                                1 -> "turn:"
                                else -> ""
                            }
                        )
                        .append(serverInfo.host)
                        .append(":")
                        .append(serverInfo.port)
                        .toString()
                    val serverAddress = SudiConfigManager.ServerAddress(
                        addressStr.trim(),
                        serverInfo.username,
                        serverInfo.password
                    )
                    if (serverInfo.type == 0) stunList.add(serverAddress) else turnList.add(serverAddress)
                }
                // stun和turn列表都不为空时才更新配置
                if (stunList.isNotEmpty() && turnList.isNotEmpty()) {
                    SudiConfigManager.Holder.INSTANCE.setServerList(stunList, turnList)
                }
            }
        }
        switchHandler.removeCallbacksAndMessages(null)
        // Everything queued on switchHandler is cleared, and the toolbars hide 5 s after entering
        // the room unless the user taps.
        switchHandler.postDelayed(autoHideRunnable, 5000L)

        val record = JNICommType()
        // The record status fills a JNICommType: boolVar says whether recording is running, and
        // doubleNumber carries the recording start time.
        RtcEngine.getInstance().getConferenceRecordStatus(roomId, record)
        serverTime = record.doubleNumber.toLong()
        recordingStarted = record.boolVar

        // The recording start and elapsed time are shown only when the record status flag comes
        // back true.
        if (recordingStarted) {
            onStartRecordingResult(SudiErrorCode.SUCCESS.value())
            // onStartRecordingResult has just started the recording chronometer at zero. This
            // second call moves its base back by now minus serverTime, so a recording started 2
            // minutes ago shows "00:02:00".
            setElapsedTime(serverTime)
        }

        val commStatus = JNICommType()
        // The barrage is fetched only when a presenter exists; otherwise showBarrage receives a
        // null barrage along with the status object's default flag.
        val barrage = if (presenter != null) {
            val fetched = JNIBarrage()
            RtcEngine.getInstance().getScrollBarrage(commStatus, fetched)
            fetched
        } else null
        showBarrage(commStatus.boolVar, barrage)

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // The listener is kept in a field so that onResume and onDestroy request and abandon focus
        // with the same object.
        audioFocusListener = AudioFocusListener
        // This asks for long-term focus on the music stream.
        audioManager!!.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // One receiver handles wired plug events, Bluetooth connection changes and Bluetooth
        // adapter on/off, choosing the audio route for each.
        headsetReceiver = HeadsetReceiver().also { registerReceiver(it, intentFilter) }

        val myScreenOrientReceive = MyScreenOrientReceive()
        screenOrientReceiver = myScreenOrientReceive
        // Configuration-change broadcasts let MyScreenOrientReceive switch the share stream's
        // resolution between portrait and landscape.
        registerReceiver(
            myScreenOrientReceive,
            IntentFilter().apply { addAction(Intent.ACTION_CONFIGURATION_CHANGED) }
        )

        val receiver = ScreenStatusReceiver()
        screenStatusReceiver = receiver
        val myFilter = IntentFilter().apply {
            this.addAction(Intent.ACTION_SCREEN_ON)
            this.addAction(Intent.ACTION_SCREEN_OFF)
            this.addAction(Intent.ACTION_USER_PRESENT)
        }
        // Screen on, screen off and user-present broadcasts pause or resume pulling and pushing
        // through ScreenStatusReceiver.
        registerReceiver(receiver, myFilter)

        val networkConnectChangedReceiver = NetworkConnectChangedReceiver()
        networkReceiver = networkConnectChangedReceiver
        val networkFilter = IntentFilter()
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Because the connectivity broadcast is sticky, registering can deliver the current state
        // at once, so on mobile data NetworkConnectChangedReceiver may show its dialog right after
        // entry.
        registerReceiver(networkConnectChangedReceiver, networkFilter)

        setFullScreenFlag(true)
        // Marks the global room state as joined; onDestroy sets it back to false.
        RoomState.Holder.instance.joined = true
        findViewById<TextView>(R.id.meeting_num).setText(roomId)

        // Tapping the room number and tapping the calling list go through the same listener class,
        // with index 0 and index 1 respectively.
        findViewById<TextView>(R.id.meeting_num).setOnClickListener(InviteListClickListener(0, this))
        val networkState: Int?
        val range = 1..9
        if (view != null) {
            AppLogger.getInstance().log(
                "${view.logTag}: getNetState = ${NetWorkUtil.getNetworkState(view.view?.getActivityContext())}",
                AppLogger.LogLevel.INFO
            )
        }
        networkState = if (view != null) {
            NetWorkUtil.getNetworkState(view.view?.getActivityContext())
        } else null
        if (networkState != null) {
            // A NetWorkUtil state code in 1..9 shows the network-state dialog; a null state or any
            // other code shows nothing.
            if (networkState in range) {
                val builder = DialogHelper.createDialog(
                    AlertDialog.Builder(this, com.ralterio.meeting.base.R.style.AppCompatDialogStyle),
                    false,
                    false,
                    "alert"
                )
                val window = builder!!.window
                window?.setContentView(com.ralterio.meeting.base.R.layout.dialog_worknet_state)
                val cancel = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_cancel)
                val sure = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_sure)
                // Both buttons close the dialog through DialogCancelClickListener, which tells
                // them apart by index 0 and 1.
                sure?.setOnClickListener(DialogCancelClickListener(0, builder))
                cancel?.setOnClickListener(DialogCancelClickListener(1, builder))
            }
        }

        if (view != null) {
            AppLogger.getInstance().log(
                StringBuilder().append(
                    view.logTag).append(
                    ": setMyAccount : roomId = ").append(
                    roomId).append(
                    " account = "
                ).append(account)
                    .toString(), AppLogger.LogLevel.INFO
            )

            // The presenter learns its account and room id only here, after the room info and
            // record status have been read.
            view.selfAccount = account
            view.roomId = roomId
        }

        if (view != null) {
            // Observers registered with activityContext follow this activity's lifecycle and stop
            // when it is destroyed. The ones registered with observeForever are bound to no
            // lifecycle and stay attached until they are removed explicitly.
            val activityContext = view.view?.getActivityContext() as MeetingRoomModeActivity
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onSetPushStreamStatus().observe(activityContext, PushStreamStatusHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomStateUpdate().observeForever(view.roomStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomMemberUpdate().observeForever(view.roomMemberListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomStreamUpdate().observe(activityContext, view.roomStreamListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onParticipantStateUpdate().observeForever(view.participantStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onParticipantOrderUpdate().observe(activityContext, ParticipantOrderHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onStreamStateUpdate().observe(activityContext, StreamStateHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onPublishStreamQualityUpdate().observe(activityContext, StreamQualityHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onPlayStreamQualityUpdate().observe(activityContext, StreamQualityListener(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onCameraStateUpdate().observeForever(view.cameraStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onMicrophoneStateUpdate().observeForever(view.microphoneStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onSpeakerStateUpdate().observeForever(view.speakerStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onParticipantRoleUpdate().observeForever(view.roleUpdateListener)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onVoiceModeUpdate().observe(activityContext, VoiceModeListener(view))
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onFirstRemoteVideoFrameDecoded().observe(activityContext, FirstFrameDecodedListener(view))
            LiveDataBus.getInstance().createApi(
                ConferenceEventHub::class.java
            ).getRosterEvents().observe(activityContext, DeviceStateListener(view))
            LiveDataBus.getInstance().createApi(
                ConferenceEventHub::class.java
            ).getCallEvents().observe(activityContext, AudioStateListener(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onCommonEvent().observeForever(view.commonEventListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onDisconnetDialogHangUp().observe(activityContext, ModeHangUpObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onMessage().observeForever(view.applyListener)

            LiveDataBus.getInstance().createApi(
                RoomApplyEventSource::class.java
            ).dismissEvent.observe(activityContext, ModeStateChangeObserver(view))

            LiveDataBus.getInstance().createApi(
                VideoStateSource::class.java
            ).getVideoStateEvent().observeForever(view.videoZoomListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onStartConferenceRecord().observe(activityContext, ModeRecordStartObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onStopConferenceRecord().observe(activityContext, ModeRecordStopObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onServiceExpired().observe(activityContext, ModeServiceExpiredSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomAutoProlong().observeForever(view.autoProlongListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onUploadMeetingQuality().observeForever(view.qualityReportListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onConfirmInviteParticipants().observe(activityContext, ModeInviteSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onHangUpCallItem().observe(activityContext, ModeHangupSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onReInviteItem().observe(activityContext, ModeReInviteSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onCallAgain().observe(activityContext, ModeCallAgainObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRefuseInvite().observe(activityContext, ModeRefuseInviteObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onScrollBarrage().observe(activityContext, ScrollBarrageHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onIMMessage().observeForever(view.imListener)
        }

        // 强制开启外放
        view?.setSpeakerEnabled(true)
        if (view != null) {
            RtcEngine.getInstance().setStatsInterval(2)
        }
        // DoInitTask runs once the participant list has loaded and decides whether to publish and
        // which tiles to load.
        view?.getAllParticipants(DoInitTask(this))
        // The local user's MAIN participant seeds the presenter's camera, mic and speaker flags.
        // Each missing field defaults to enabled, and when no participant is found the presenter
        // keeps its own defaults.
        val participant = RtcEngine.getInstance().getParticipant(roomId, account, SudiStreamType.MAIN)
        currentUser = participant
        if (participant != null) {
            view?.videoEnabled = participant.videoStatus
            view?.audioEnabled = currentUser?.audioInStatus ?: true
            view?.audioOutEnabled = currentUser?.audioOutStatus ?: true
            view?.enableCamera(currentUser?.videoStatus ?: true)
            // 同步麦克风和扬声器状态
            view?.enableMicrophone(currentUser?.audioInStatus ?: true)
            view?.enableSpeaker(currentUser?.audioOutStatus ?: true)
        }

        // 初始化耳机状态：检查蓝牙 → 有线耳机 → 默认扬声器
        if (isBluetoothHeadsetConnected) {
            AppLogger.getInstance().log(
                "" + className + "  蓝牙已連接",
                AppLogger.LogLevel.DEBUG
            )
            enableBluetoothAudio()
        } else if (audioManager?.isWiredHeadsetOn == true) {
            enableWiredHeadsetAudio()
        } else {
            enableSpeakerAudio()
        }

        // pendingSetupTask stays null until it is assigned, so assign it before this method runs. Because it is
        // posted rather than called, it runs only after initMeetingRoom has returned.
        pageHandler.post(pendingSetupTask)

        // Index 1 marks the calling-list label, as opposed to the room number's index 0.
        findViewById<TextView>(R.id.tv_invite_call_list).setOnClickListener(InviteListClickListener(1, this))

    }

    private var isHelpSharing: Boolean = false
    private var confId: Long = 0
    private val RequestCodeSetting = 106
    private var mCameraPermissionRequired: Boolean = false
    /**
     * When true, the local preview is mirrored according to the stored my_video_mirror flag
     * (default true); when false, the preview is never mirrored.
     */
    var localMirror:Boolean = false
    /**
     * True while this device shares its screen. It is set after the capture permission returns OK
     * and cleared in setCameraState(false); isInRoom returns it, and lifecycle and screen
     * callbacks use it to handle the share stream.
     */
    private var isScreenLocked: Boolean = false
    private var marqueeAnimator: ObjectAnimator? = null

    private var myStreamId: Long = 0
    /**
     * Grid capacity taken from maxVideoCount, 6. setParticipants and updateVideoMode compare list
     * sizes and orders against it.
     */
    val maxDisplayed = maxVideoCount
    private var longBeautyId: Long = 0
    private var longMirror: Long = 0

    fun useLiveDataBus(): Boolean {
        return true
    }

    /**
     * The count label is capped: 150 members show as 99 with a "+" suffix, while 5 members show as
     * 5 with an empty suffix.
     */
    internal fun updateInviteCallCount() {
        if ((orgMembers?.size ?: 0) > 99) {
            findViewById<TextView>(R.id.tv_invite_call_list).text = getString(R.string.meeting_str_calling, 99, "+")
        } else {
            findViewById<TextView>(R.id.tv_invite_call_list).text =
                getString(R.string.meeting_str_calling, orgMembers?.size, "")
        }
    }

    /**
     * Rebuilds the rostrum (main-stage) list. It picks the main item, replaces all current rostrum
     * tiles with it, and may add a second tile. It then renders the new tiles and posts the first
     * rostrum item to RoomEventSource.
     */
    private fun refreshRostrumVideos() {
        val videoItemInfo = presenter?.run {
            // While a share is active, the first SHARE item takes the stage. Otherwise the first
            // speaking item is chosen when someone speaks, or else the first item in the room.
            if (isShareActive) {
                inRoomItems.firstOrNull {
                    it?.participantInfo?.streamType == SudiStreamType.SHARE
                }
            } else {
                inRoomItems.firstOrNull {
                    if (presenter?.isSomeoneSpeaking == true) {
                        it?.participantInfo?.speakStatus == true
                    } else {
                        AppLogger.getInstance().log("$className  演讲台添加大画面 1", AppLogger.LogLevel.DEBUG)
                        true
                    }
                }
            }
        }

        AppLogger.getInstance().log("$className  演讲台添加大画面 3 $videoItemInfo", AppLogger.LogLevel.DEBUG)
        videoItemInfo?.apply {

            // The old rostrum tiles have their remote canvases removed and their textures released
            // before the list is cleared, so no renderer keeps drawing into a dropped view.
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.forEach {
                RtcEngine.getInstance().removeRemoteCanvas(it.streamId, VideoViewHolder(it.videoTextureView))
                it.videoTextureView?.release()
            }

            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.clear()

            val view = VideoItemModeView(
                this@MeetingRoomModeActivity,
                this.participantInfo.streamId
            )
            view.setData(this)
            view.setVideoStatus(this.participantInfo.videoStatus)
            view.setAudioEnable(this.participantInfo.audioInStatus)
            if (participantInfo?.account != account) {
                view.setVoiceStatus(this.participantInfo.isVoiceMode)
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout).addRostrumVideo(view)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()

            // Only the user's own share tile carries the lock state, so the pager lock and the
            // tile's share display follow isScreenLocked.
            if (this.participantInfo?.streamType == SudiStreamType.SHARE && this.participantInfo.account == account) {
                findViewById<VideoPagerModeLayout>(R.id.test_layout).lock = isScreenLocked
                view.shareScreen(isScreenLocked)
            }

            // The middle clause alone makes the test true whenever the chosen item belongs to
            // another account, so a second tile is added exactly for other people's streams; for
            // the local user's own item this block is skipped.
            if ((presenter?.isSomeoneSpeaking == true && this.participantInfo.account != account)
                || this.participantInfo.account != account || this.participantInfo?.streamType != SudiStreamType.MAIN && this.participantInfo.account != account
            ) {

                AppLogger.getInstance()
                    .log("$className  演讲台添加大画面 4 不是自己画面", AppLogger.LogLevel.DEBUG)
                val videoItemInfo = presenter?.run {
                    // The second tile shows the host's camera when the host shares, the current
                    // speaker's camera during a share with a speaker, and otherwise the local
                    // user's own non-share stream.
                    if (isHostSharing) {
                        inRoomItems.firstOrNull {
                            it?.participantInfo?.role == SudiRoomRole.HOST
                                    && it?.participantInfo?.streamType != SudiStreamType.SHARE
                        }
                    } else if (isShareActive && isSomeoneSpeaking) {
                        inRoomItems.firstOrNull {
                            it?.participantInfo?.speakStatus == true
                                    && it?.participantInfo?.streamType != SudiStreamType.SHARE
                        }
                    } else {
                        inRoomItems.firstOrNull {
                            (it.participantInfo.account == account) && (it.participantInfo.streamType != SudiStreamType.SHARE)
                        }
                    }
                }.run {
                    // When the lookup finds nothing, a host falls back to presenter.selfItem,
                    // while other roles get no second tile.
                    if (presenter?.myRole == SudiRoomRole.HOST) {
                        if (this == null) {
                            presenter?.selfItem
                        } else {
                            this
                        }
                    } else {
                        this
                    }
                }
                AppLogger.getInstance().log("$className  演讲台添加大画面 5 videoItemInfo:$videoItemInfo", AppLogger.LogLevel.DEBUG)
                videoItemInfo?.apply {
                    val view = VideoItemModeView(
                        this@MeetingRoomModeActivity,
                        this.participantInfo.streamId
                    )
                    view.setData(this)
                    view.setVideoStatus(this.participantInfo.videoStatus)
                    view.setAudioEnable(this.participantInfo.audioInStatus)
                    if (participantInfo?.account != account) {
                        view.setVoiceStatus(this.participantInfo?.isVoiceMode ?: false)
                    }
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).addRostrumVideo(view)
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()
                    // As in the other render paths, the user's own MAIN stream becomes
                    // mainVideoView and gets a local preview; other streams are pulled with video
                    // and audio.
                    if (view.videoItemInfo?.participantInfo?.account == account) {
                        if (view.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                            mainVideoView = view
                            if (localMirror) {
                                val mirrorBoo =
                                    KeyValueStore.instance.getBoolean("my_video_mirror", true)
                                view.videoTextureView.setMirror(mirrorBoo)
                            } else {
                                view.videoTextureView.setMirror(false)
                            }
                            presenter?.startPreview(VideoViewHolder(view.videoTextureView))
                        }
                    } else {
                        presenter?.pullStreamWithVideo(
                            VideoViewHolder(view.videoTextureView),
                            view.videoItemInfo?.participantInfo,
                            video = true,
                            audio = true
                        )
                    }
                }
            }
            // The first rostrum tile is rendered last. The user's own MAIN stream gets a preview
            // and other accounts are pulled, while the user's own SHARE tile gets neither.
            if (view.videoItemInfo?.participantInfo?.account == account) {
                if (view.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                    mainVideoView = view
                    if (localMirror) {
                        val mirrorBoo = KeyValueStore.instance.getBoolean("my_video_mirror", true)
                        view.videoTextureView.setMirror(mirrorBoo)
                    } else {
                        view.videoTextureView.setMirror(false)
                    }
                    presenter?.startPreview(VideoViewHolder(view.videoTextureView))
                }
            } else {
                presenter?.pullStreamWithVideo(
                    VideoViewHolder(view.videoTextureView),
                    view.videoItemInfo?.participantInfo,
                    video = true,
                    audio = true
                )
            }
        }
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()
                ?.isNotEmpty() == true
        ) {
            // Listeners on RoomEventSource receive the first rostrum item. A tile without item
            // info throws NullPointerException here.
            LiveDataBus.getInstance().createApi(RoomEventSource::class.java).roomEvent
                .postValue(
                    RoomVideoItem(
                        findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.get(
                            0
                        )?.videoItemInfo
                            ?: throw NullPointerException()
                    )
                )
        }
    }

    /**
     * Builds the nine-slot participant list for the audio-mode adapter. Active share-only
     * participants come first, then up to six of the first participants minus share-only roles.
     * The local user and speakers beyond order 5 are then appended, and empty placeholders pad the
     * list to nine.
     */
    private fun getDisplayParticipants(): List<SudiParticipant> {
        // 获取所有对外音视频流
        val allParticipantList = presenter?.participants


        val shareParticipant = allParticipantList?.filter {
            it.role == SudiRoomRole.ROLE_ONLY_SHARE && it.shareStatus
        }

        // 正在发言的参与者
        val speakingParticipant = allParticipantList?.filter {
            it.speakStatus
        }

        // 本人的参与者
        val myParticipant = allParticipantList?.filter {
            it.account == account
        }

        //移除未在共享的仅共享角色参与者
        val name: SudiParticipant? = allParticipantList?.find {
            it.role == SudiRoomRole.ROLE_ONLY_SHARE && !it.shareStatus
        }
        name?.run {
            // This removes the entry from the presenter's own participant list, not from a copy,
            // and only the first idle share-only participant found is dropped.
            allParticipantList?.remove(name)
        }
        //取前若干个，排除仅共享角色
        val newParticipant = allParticipantList?.take(maxDisplayed)?.filter {
            it.role != SudiRoomRole.ROLE_ONLY_SHARE
        }
        val tempList = ArrayList<SudiParticipant>()
        //添加共享流演讲台
        if (shareParticipant?.size ?: 0 > 0) {
            tempList.addAll(shareParticipant!!)
        }

        tempList.addAll(newParticipant ?: emptyList())
        //添加本人视窗到第一页
        if (myParticipant != null && myParticipant.size > 0 && myParticipant[0].order > 5 && !tempList.containsAll(
                myParticipant
            )
        ) {
            tempList.addAll(myParticipant)
        }

        // 当前正在说话的人
        if (speakingParticipant?.size ?: 0 > 0 && speakingParticipant!![0].order > 5 &&
            !tempList.containsAll(speakingParticipant)
        ) {
            tempList.addAll(speakingParticipant)
        }

        // 保证只显示9个人的画面
        val result = tempList.take(9).toMutableList()
        while (result.size < 9) {
            result.add(SudiParticipant("", "")) // 填充空参与者
        }
        return result
    }

    private fun resetMarquee() {
        findViewById<TextView>(R.id.tv_marquee).translationX = 0f
        marqueeAnimator?.cancel()
    }

    private var isReady = false
    private var audioRouting = false
    var recordingAnimator: ObjectAnimator? = null

    private var delayedTask: Runnable? = null

    private var loadingDialog: DisConnectDialog? = null

    /**
     * Leaves the room through presenter.closeRoom, whereas showPopup uses leaveRoom. Recording is
     * stopped here when the more popup reports it running, rather than based on the shared
     * recordingStarted flag.
     */
    override fun refreshLayout() {
        if ((basePopup as? MeetingRoomMorePopup)?.isRecording == true) {
            onStopRecordingResult(presenter?.stopRecording(roomId))
        }
        AppLogger.getInstance().log("$className leaveRoomSuccess()", AppLogger.LogLevel.INFO)
        // The !! throws when presenter is null, so this path assumes a live presenter.
        if (presenter?.isSelfSharing!!) {
            AppLogger.getInstance().log("$className 停止推共享流", AppLogger.LogLevel.DEBUG)
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
        }
        presenter?.registerEventListeners()
        // 离开房间
        presenter?.closeRoom(roomId)
        // pendingSetupTask is null until it is assigned; a null task is skipped.
        pendingSetupTask?.let { pageHandler.removeCallbacks(it) }
        // The statistics screen is launched before finish, so the user lands there after this
        // activity closes.
        navigateToDurationStatistics()
        RoomState.Holder.instance.description = ""
        RoomState.Holder.instance.label = ""
        finish()
    }

    /**
     * Marks a participant as being called again. Unknown accounts are added to the calling list
     * with account and name, which also shows the toolbars and count, and every call stamps the
     * current time before refreshing the dialog and the call-time check.
     */
    override fun showCallAgain(participant: SudiParticipant?) {
        var orgMemberInfo = orgMembers?.find { it.account == participant?.account }
        if (orgMemberInfo == null) {
            orgMemberInfo = SudiOrgMemberInfo()
            orgMemberInfo.account = participant?.account
            orgMemberInfo.name = participant?.username
            // When orgMembers is still null, the new entry is stamped but not stored anywhere.
            orgMembers?.add(orgMemberInfo)
            setSpeakerState(true)
            updateInviteCallCount()
        }
        orgMemberInfo.callTimes = System.currentTimeMillis()
        inviteAdapter?.updateMembers(orgMembers)
        presenter?.scheduleCallTimeCheck()
    }

    override fun clearInviteView() {
        runOnUiThread { test_layout.setCurrentPage(0) }
    }

    override fun showToast(account: String) {
        apply_show_view.setSpeakerAccount(account)
    }

    /**
     * Brings the meeting back to the foreground when the app is in the background. A positive task
     * id is moved to the front with its home stack; otherwise the activity is restarted with
     * CLEAR_TOP, which reuses the existing instance in the stack.
     */
    override fun showError() {
        if (!ScreenUtil.isAppForeground(baseContext.applicationContext)) {
            val activityManager = baseContext.applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (taskId > 0) {
                activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            } else {
                val resumeIntent = Intent()
                resumeIntent.setClass(applicationContext, MeetingRoomModeActivity::class.java)
                resumeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(resumeIntent)
            }
        }
    }

    /**
     * Switches the mic button between its open and closed icons.
     */
    override fun setScreenShareState(z: Boolean) {
        if (account == account) {
            if (z) {
                imgMic.setImageResource(R.drawable.meeting_icon_maikefeng)
            } else {
                imgMic.setImageResource(R.drawable.meeting_icon_maikefeng_close)
            }
        }
    }

    override fun showInviteList() {
        inviteAdapter?.let { runOnUiThread(InviteListResetTask(it, this)) }
    }

    /**
     * onDestroy also calls this, so the reconnect dialog never outlives the activity.
     */
    override fun onRoomJoined() {
        loadingDialog?.dismissWithAnim()
    }

    /**
     * The reconnect dialog is created only once and reused; each room loss shows it with an
     * animation.
     */
    override fun onRoomLeft() {
        if (loadingDialog == null) {
            loadingDialog = DisConnectDialog(this, BaseR.style.AppLoadingDialogStyle)
        }
        loadingDialog?.showWithAnim()
        setFullScreenFlag(true)
    }

    override fun hideInviteView() {
        runOnUiThread { tv_invite_call_list.visibility = View.GONE }
    }

    override fun setVideoState(z: Boolean) {
        if (z) ToastUtil.showToast(resources.getString(R.string.meeting_service_expired_tips))
    }

    override fun setAudioRouting(z: Boolean) {
        this.audioRouting = z
    }

    /**
     * Returns the screen-share lock flag, not a room membership state.
     */
    override fun isInRoom(): Boolean {
        return isScreenLocked
    }

    /**
     * Returns the background flag that onStart and onStop maintain.
     */
    override fun getLoadingState(): Boolean? {
        return isSharing
    }

    override fun setMemberCount(count: Int) {
        runOnUiThread(PageSwitchRunnable(this, count))
    }

    override fun getInviteMembers(): CopyOnWriteArrayList<SudiOrgMemberInfo>? {
        return orgMembers
    }

    /**
     * Returns the value last passed to setAudioRouting.
     */
    override fun isPopupShowing(): Boolean {
        return audioRouting
    }

    /**
     * The page indicator shows only when the normal grid has more than one tile; a null list
     * throws because of the !!.
     */
    override fun resetInviteList() {
        runOnUiThread {
            val hasVideoStream = test_layout.getNormalVideos()?.size!! > 1
            if (hasVideoStream) {
                page_indicator.visibility = View.VISIBLE
            } else {
                page_indicator.visibility = View.GONE
            }
        }
    }

    override fun getPageIndex(): Int {
        return test_layout?.currentPage ?: 0
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10004) {
            // If overlays are still not allowed but the result code is OK, nothing happens and the
            // share button keeps its state.
            if (PermissionHelper.canDrawOverlays(this)) {
                PermissionHelper.requestScreenCapture(this, 10003)
            } else if (Activity.RESULT_OK != resultCode) {
                (managerPopup as ManagePopup).resetShareState()
            }
        } else if (10003 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                isScreenLocked = true
                test_layout.lock = true
                updateShareButton(true)

                // The service reads this start callback from a static field, so it must be set
                // before the service starts.
                SDScreenSharingService.startCallback = HostScreenShareStartCallback(this, data)
                val serviceIntent = Intent()
                serviceIntent.setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
                serviceIntent.putExtra("resultCode", resultCode)
                serviceIntent.putExtra("data", data)
                serviceIntent.putExtra("myrole", presenter?.myRole == SudiRoomRole.HOST)

                // Binding delivers the ScreenShareBinder to screenShareConnection; hideLoading
                // later unbinds and stops the same service.
                bindService(serviceIntent, screenShareConnection, Context.BIND_AUTO_CREATE)
                // From Android Q the service is started as a foreground service; older versions
                // use a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
                // StartShareRunnable waits 2 s after the service starts. Anything that clears
                // switchHandler with null before then also cancels it.
                switchHandler.postDelayed(StartShareRunnable, 2000)
            } else {
                (managerPopup as ManagePopup).resetShareState()
            }
        }
    }

    /**
     * Tears down everything initMeetingRoom and sharing set up: handler queues, the Bluetooth SCO
     * link, audio focus, speakerphone and audio mode, the share service, timers, receivers and
     * dialogs. It also clears the cached chat state.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.getInstance().log("$className onDestroy ", AppLogger.LogLevel.DEBUG)
        switchHandler.removeCallbacksAndMessages(null)
        pageHandler.removeCallbacksAndMessages(null)
        if (null != audioManager) {
            AppLogger.getInstance().log("$className 停止蓝牙SCO连接", AppLogger.LogLevel.DEBUG)
            // SCO is stopped only when it is on, and the mode is reset to MODE_NORMAL so other
            // apps get the default audio route.
            if (audioManager!!.isBluetoothScoOn) {
                audioManager!!.isBluetoothScoOn = false
                audioManager!!.stopBluetoothSco()
            }
            if (audioFocusListener != null) {
                audioManager!!.abandonAudioFocus(audioFocusListener)
            }
            audioManager!!.isSpeakerphoneOn = false
            audioManager!!.mode = AudioManager.MODE_NORMAL
        }
        RoomState.Holder.instance.joined = false
        hideLoading()
        onRoomJoined()
        meeting_time?.stop()
        chronometer_recording?.stop()
        recordingAnimator?.cancel()
        handler?.removeCallbacks(delayedTask)
        // Each receiver is unregistered only when initMeetingRoom created it, because
        // unregistering a receiver that was never registered throws.
        headsetReceiver?.let { unregisterReceiver(it) }
        screenOrientReceiver?.let { unregisterReceiver(it) }
        screenStatusReceiver?.let { unregisterReceiver(it) }
        networkReceiver?.let { unregisterReceiver(it) }
        apply_show_view?.stopTimer()
        alertDialog?.dismiss()
        inviteAdapter?.dismiss()
        presenter?.callTimer?.cancel()
        MessageCache.DEFAULT.clearMessages()
        // The chat target keys are reset, with -1 as the cleared terminal type, so the next
        // meeting's chat does not start with this meeting's target or unsent draft.
        KeyValueStore.instance.putString("chat_target_account", "")
        KeyValueStore.instance.putString("chat_target_name", "")
        KeyValueStore.instance.putInt("chat_target_target_terminal_type", -1)
        KeyValueStore.instance.putString("chat_unsend_message", "")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLogger.getInstance().log("$className onLowMemory ", AppLogger.LogLevel.DEBUG)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Share listener that holds the activity through a WeakReference. Its UI updates run only
     * while the activity is still reachable, and they are posted to the UI thread.
     */
    inner class StartCallback(reference: MeetingRoomModeActivity, data: Intent?) : ScreenShareListener {
        private var weakReference: WeakReference<MeetingRoomModeActivity>? = null
        private var mProjection: Intent? = null
        private var mContext: Context? = null

        init {
            weakReference = WeakReference(reference)
            mProjection = data
            mContext = MiguVideoApplicaition.getInstance()
        }

        override fun onShareStarted() {
            weakReference?.get()?.apply {
                runOnUiThread {
                    findViewById<ImageView>(R.id.imgShare)?.isEnabled = true
                    findViewById<TextView>(R.id.txtShare)?.text = getString(R.string.meeting_stop_share)
                }
            }
        }

        /**
         * A failed publish shows a toast, resets the manager popup and the share button, then runs
         * StopShareRunnable directly.
         */
        fun onPublishFailed(err: Int, message: String?) {
            weakReference?.get()?.apply {
                AppLogger.getInstance().log("onStartShareFailed : $err $message", AppLogger.LogLevel.ERROR)
                ToastUtil.showToast(getString(R.string.meeting_share_screen_failed))
                (managerPopup as ManagePopup).resetShareState()
                updateShareButton(false)
                StopShareRunnable.run()
            }
        }

        override fun onShareStopped() {
            weakReference?.get()?.apply {
                updateShareButton(false)
                StopShareRunnable.run()
            }
        }
    }
    private var audioModeAdapter: ParticipantAdapter? = null

    var isExiting = false

    /**
     * Performs the same steps as DoInitRunnable and also rebuilds the more popup inside the
     * main-thread coroutine, so the popup reflects the role just applied.
     */
    override fun setInitData() {
        presenter?.loadAllItemViews()
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setIsHost(presenter?.myRole == SudiRoomRole.HOST)
        MainScope().launch {
            //刷新角色身份
            run {
                findViewById<TextView>(R.id.tvManager).text =
                    if (presenter?.myRole == SudiRoomRole.HOST) resources.getString(R.string.str_zhuchi) else resources.getString(
                        R.string.str_meet_host_title
                    )
                initMorePop()
            }
        }
    }

    /**
     * Does nothing while audioModeAdapter is null. getDisplayParticipants always returns nine
     * entries, so the size check passes whenever the adapter exists.
     */
    override fun resetView() {
        if (audioModeAdapter != null) {
            val list = getDisplayParticipants()

            list.forEachIndexed { index, participant ->
                AppLogger.getInstance().log("${className} refreshAudiModeParticipant index:$index videoItemModeInfo:${participant} \n", DEBUG)
            }
            if (list != null && list.size > 0) {
                audioModeAdapter!!.updateParticipants(list)
            }
        }
    }

    /**
     * Re-binds each normal tile to the inRoomItems entry with the same account and stream type;
     * tiles with no match keep their old data.
     */
    override fun showInviteEmpty() {
        runOnUiThread {
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.forEach { playerItem ->
                val info = (presenter?.inRoomItems?.find {
                    it.participantInfo.account == playerItem.videoItemInfo?.participantInfo?.account &&
                            it.participantInfo.streamType == playerItem.videoItemInfo?.participantInfo?.streamType
                })
                info?.apply {
                    playerItem.setData(this)
                }
            }
        }
    }

    override fun refreshInviteTimes() {
        runOnUiThread {
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setCurrentPage(0)
        }
    }


    /**
     * The info popup spans the full screen and is created only once, together with its copy
     * action. showRoomInfo runs on every call, so host flag, password, host name, host password
     * and subject are always current.
     */
    fun showMeetingInfoPop(view: View) {
        val screenWidth = ScreenUtil.getScreenSize(this).x
        val screenHeight = ScreenUtil.getScreenSize(this).y
        if (null == meetingInfoPopup) {
            meetingInfoPopup = MeetingInfoPopup(this)
            meetingInfoPopup!!.width = screenWidth
            meetingInfoPopup!!.height = screenHeight
            infoPopup = meetingInfoPopup?.createPopup()
            infoPopup?.setAnimationStyle(R.style.meeting_info_style)

            // The copy text holds the room number line and, when a password exists, the password
            // line; the copy-success string is passed as copyRoomInfo's second argument.
            meetingInfoPopup?.copyAction = {
                val sb = StringBuilder()
                sb.append(
                    String.format(
                        "%s\n",
                        resources.getString(
                            R.string.str_room_number_with,
                            roomId
                        )
                    )
                )
                if (!TextUtils.isEmpty(
                        presenter?.roomConfig?.password
                    )
                ) {
                    sb.append(
                        resources.getString(
                            R.string.str_room_password,
                            presenter?.roomConfig?.password
                        )
                    )
                }
                presenter?.apply {
                    this.copyRoomInfo(
                        sb.toString(),
                        this@MeetingRoomModeActivity.getString(R.string.str_copy_success)
                    )
                }
            }
        }
        meetingInfoPopup?.apply {
            this.showRoomInfo(
                presenter?.myRole == SudiRoomRole.HOST,
                roomId ?: "",
                presenter?.roomConfig?.password ?: "",
                presenter?.roomConfig?.hostInfo?.accountInfo?.username
                    ?: "",
                (presenter?.roomConfig?.hostPasswd ?: ""),
                presenter?.roomConfig?.subject
            )
        }

        infoPopup?.showAtBottomRight(
            view, 0, 0
        )
        setFullScreenFlag(true)
    }

    /**
     * Restores what onStop and sharing changed. It re-enables the camera if a preview tile exists
     * and video was on, dismisses the share floating window and resets the page while sharing, and
     * requests audio focus again.
     */
    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("$className  onResume", DEBUG)
        if (mainVideoView?.videoTextureView != null) {
            // The !! throws when presenter is null, but only when a preview tile exists.
            if (presenter?.videoEnabled!!) {
                presenter?.enableCamera(true)
            }
        }
        if (isScreenLocked) {
            screenShareBinder?.apply {
                this.floatingWindow?.dismiss(this@MeetingRoomModeActivity)
            }
            runOnUiThread(
                PageSwitchRunnable(
                    this@MeetingRoomModeActivity,
                    0
                )
            )
        }

        audioFocusListener?.apply {
            audioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }


        // A non-empty global room id that differs from this room's id means another meeting was
        // joined meanwhile; the dialog only informs and its button does nothing.
        if (!TextUtils.isEmpty(
                RoomState.Holder.instance.roomId
            ) &&
            RoomState.Holder.instance.roomId != presenter?.roomConfig?.roomId
        ) {
            DialogHelper.showSingleButtonDialog(
                this,
                getString(R.string.home_has_joined_other_meeting_prompt),
                getString(R.string.str_get_it)
            ) {}
        }


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.getInstance()
            .log("$className onSaveInstanceState ", DEBUG)


    }

    /**
     * Resumes pushing the MAIN stream (1 resumes) and clears the suspended look of the user's own
     * rostrum tile. The share stream is resumed only while this device is sharing.
     */
    override fun onStart() {
        super.onStart()
        this.isSharing = false
        AppLogger.getInstance()
            .log("MeetingRoomModePresenter onStart onStart onStart-------------------", DEBUG)
        presenter?.apply {
            this.pauseOrResumePushStream(account, SudiStreamType.MAIN, 1)
        }
        presenter?.selfItem?.participantInfo?.streamId?.apply {
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getRostrumVideoByStreamId(this)?.run {
                this.switchToSuspendVideo(false)
            }
        }

        if (isScreenLocked) {
            presenter?.apply {
                this.pauseOrResumePushStream(account, SudiStreamType.SHARE, 1)
            }
        }

    }

    /**
     * The share floating window appears while sharing. The MAIN push pauses only when the whole
     * app has left the foreground, so opening another screen of this app keeps the camera pushing.
     */
    override fun onStop() {
        super.onStop()
        this.isSharing = true
        if (isScreenLocked) {
            screenShareBinder?.apply {
                this.show(this@MeetingRoomModeActivity)
            }
        }
        AppLogger.getInstance()
            .log("MeetingRoomModePresenter  onStop onStop onStop--------------------", DEBUG)
        if (!ScreenUtil.isAppForeground(this)) {
            AppLogger.getInstance().log(
                "MeetingRoomModePresenter onStop2 " +
                        "onStop2 onStop2----------------------------", DEBUG
            )
            presenter?.apply {
                this.pauseOrResumePushStream(account, SudiStreamType.MAIN, 0)
            }
        }
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLogger.getInstance().log(
            "$className" +
                    " onTrimMemory " + level, DEBUG
        )
    }
    private var durationSeconds = 0
    private var stateCode = 0

    /**
     * 离开房间成功逻辑
     */
    override fun showPopup() {
        // Leaves the room. Order matters: the own share stream and sharing service stop first,
        // then the presenter leaves and re-registers listeners, the pending setup task is dropped,
        // and finally the statistics screen opens before finish.
        AppLogger.getInstance().log("$className leaveRoomSuccess()", AppLogger.LogLevel.INFO)
        // The !! throws when presenter is null, so leaving assumes a live presenter.
        if (presenter?.isSelfSharing!!) {
            AppLogger.getInstance().log(
                "$className 停止推共享流",
                AppLogger.LogLevel.DEBUG
            )
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
        }
        presenter?.let {
            it.leaveRoom(roomId)
        }
        presenter?.registerEventListeners()
        if (pendingSetupTask != null) {
            pageHandler.removeCallbacks(pendingSetupTask!!)
        }
        // recordingStarted lives in the companion, so it is shared by every instance; when it is
        // true, stopRecording is called right after leaveRoom.
        if (recordingStarted) {
            roomId?.let {
                presenter?.stopRecording(it)
            }
        }
        navigateToDurationStatistics()
        RoomState.Holder.instance.description = ""
        RoomState.Holder.instance.label = ""
        finish()
    }

    /**
     * 切换控件显示状态，显示后延时执行 autoHideRunnable
     */
    override fun onVideoClick() {
        // Tapping while the toolbars show hides them and drops every pending message on
        // switchHandler. For example, a tap at 0 s shows them with a hide at 5 s, and a tap at 2 s
        // hides them and cancels that hide.
        if (isControlsVisible) {
            setSpeakerState(false)
            switchHandler.removeCallbacksAndMessages(null)
        } else {
            setSpeakerState(true)
            switchHandler.removeCallbacksAndMessages(null)
            switchHandler.postDelayed(
                autoHideRunnable,
                5000L
            )
        }
    }

    /**
     * 释放并移除所有视频视图
     */
    override fun dismissPopup() {
        // Resets the engine before releasing views. It then releases every rostrum and normal
        // texture, empties both lists, lets the pager lay out again and detaches toasts from this
        // activity. Running inside MainScope keeps the view work on the main thread.
        MainScope().launch {
            presenter?.let {
                AppLogger.getInstance()
                   .log("${it.logTag}: cancelAllCanvas :", AppLogger.LogLevel.INFO)
                RtcEngine.getInstance().reset()
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.forEach {
                AppLogger.getInstance().log(
                    "$className: removeAllItemView : streamId = ${
                        it?.streamId
                    }${' '}View = ${it?.videoTextureView}",
                    AppLogger.LogLevel.INFO
                )
                it?.videoTextureView?.release()
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getRostrumVideos()?.clear()
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.clearRostrumVideos()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.forEach {
                AppLogger.getInstance().log(
                    "$className: removeAllItemView : streamId = ${
                        it?.streamId
                    }${' '}View = ${it?.videoTextureView}",
                    AppLogger.LogLevel.INFO
                )
                it?.videoTextureView?.release()
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getNormalVideos()?.clear()
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.rebuildNormalVideos()
            ToastUtil.unregisterActivity(this@MeetingRoomModeActivity)
        }
    }

    /**
     * Duration is measured from startTime. For example, 3725000 ms gives 3725 s, which
     * DateUtils.formatDuration turns into the text sent. Missing room state, close reason and role
     * fall back to DISCONNECTED, 0 and PARTICIPANT.
     */
    private fun navigateToDurationStatistics() {
        // 记录结束时间
        endTimeMillis = System.currentTimeMillis()

        // 计算持续时间（秒）
        durationSeconds = ((endTimeMillis - startTime) / 1000).toInt()

        // 构建传递的数据
        ARouter.getInstance()
            .build("/meet/MeetingDurationStatisticsActivity")
            .withLong(
                "meeting_create_times", //会议创建时间
                presenter?.roomConfig?.createTimeMs ?: 0L
            ).withString(
                "meeting_duration", //会议持续时间
                DateUtils.formatDuration(durationSeconds)
            ).withString(
                "meeting_host_name",//主持人名称
                presenter?.roomConfig?.hostInfo?.accountInfo?.username
            ).withString(
                "meeting_suject",//主题
                presenter?.roomConfig?.subject
            ).withInt(
                "meeting_room_state",//当前会议状态
                presenter?.roomState?.ordinal
                    ?: SudiRoomState.DISCONNECTED.ordinal
            ).withInt(
                "meeting_room_close_reason",//会议关闭原因
                presenter?.roomStateReason ?: 0
            )
            .withInt(
                "meeting_room_my_role",//我的角色
                currentUser?.role?.ordinal ?: SudiRoomRole.PARTICIPANT.ordinal
            )
            .navigation()
    }

    override fun createPresenter() = MeetingRoomModePresenter()
    /**
     * Called as permissions arrive; the room is set up only once every required permission is
     * held.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(this, *requiredPermissions)) initMeetingRoom()
    }

    /**
     * 开始或停止屏幕共享
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setCameraState(b: Boolean) {
        // When requestOverlayPermission returns true, screen capture is requested at once.
        // Otherwise the flow resumes in onActivityResult with request code 10004.
        if (b) {
            if (PermissionHelper.requestOverlayPermission(this, 10004)) {
                PermissionHelper.requestScreenCapture(this, 10003)
            }
        } else {
            //停止共享解锁
            presenter?.participants?.find { participant ->
                participant.account == account
            }?.shareStatus = false
            resetView()
            isScreenLocked = false
            findViewById<VideoPagerModeLayout>(R.id.test_layout).lock = false
            updateShareButton(false)
            AppLogger.getInstance().log(
                "$className 停止推共享流",
                AppLogger.LogLevel.DEBUG
            )
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
            presenter?.streamCache?.remove(
                presenter?.shareStreamId
            )
            if (managerPopup != null) {
                (managerPopup as ManagePopup).resetShareState()
            }
            presenter?.getAllParticipantStreams { resetView() }
        }
    }

    override fun setHandUpState(b: Boolean) {
        runOnUiThread {
            findViewById<ApplyShowView>(R.id.apply_show_view).setSpeakStatus(b)
        }
    }

    /**
     * 停止屏幕共享，应用不在前台时切回前台
     */
    override fun showRecordingDot() {
        // Same sequence as screenShareListener.onShareStarted: sharing is ended, then the app is
        // brought back to the foreground when it is in the background.
        isPaused = true
        //停止屏幕共享
        setCameraState(false)
        if (!ScreenUtil.isAppForeground(baseContext.applicationContext)) {
            val activityManager =
                baseContext
                    .applicationContext
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (this.taskId > 0) {
                activityManager.moveTaskToFront(
                    this.taskId, ActivityManager.MOVE_TASK_WITH_HOME
                )
            } else {
                val intent = Intent()
                intent.setClass(applicationContext, MeetingRoomModeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * 刷新指定账号的视频项信息
     */
    override fun setRoomTitle(b: String?) {
        // return@forEach only skips the current item, so share streams are ignored while every
        // other stream of the account is re-bound.
        runOnUiThread {
            presenter?.inRoomItems?.forEach { e ->
                if (e.participantInfo.account == b) {
                    if (e.participantInfo?.streamType == SudiStreamType.SHARE) {
                        return@forEach
                    }
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                        e.participantInfo.streamId
                    )?.setData(e)
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.forEachIndexed { index, videoItemModeView ->
                        AppLogger.getInstance().log(
                            " refreshViewData test_layout.getNormalVideo ${index}  ${videoItemModeView?.videoItemInfo}",
                            AppLogger.LogLevel.DEBUG
                        )
                    }
                }
            }
        }
    }

    /**
     * Stamps the current time on the given members but pushes the whole orgMembers list to the
     * dialog; the call-time check is then rescheduled.
     */
    override fun refreshInviteData(list: List<SudiOrgMemberInfo>) {
        MainScope().launch {
            list?.forEach {
                it?.callTimes = System.currentTimeMillis()
            }

            inviteAdapter?.updateMembers(orgMembers)
            presenter?.scheduleCallTimeCheck()

        }
    }

    /**
     * Reconciles the normal grid with a new participant order. It decides whether the head of the
     * grid changed, places each in-room item through updateVideoMode, trims tiles beyond the grid
     * and stops their pulls, and rebuilds the grid and rostrum as needed. Everything runs on the
     * UI thread.
     */
    override fun setParticipants(participantList: ArrayList<SudiParticipant>) {
        runOnUiThread {
            var participantListDataBase: MutableList<SudiParticipant> = ArrayList()
            // Hardware terminals count only through their SUB stream, and a null streamInfo skips
            // them; every other terminal counts through its MAIN stream.
            participantList.forEach { sudiParticipant ->
                if (SudiTerminalType.HARD_TERMINAL == sudiParticipant.terminalType) {
                    //硬件终端的 streamInfo 可能为空
                    sudiParticipant.streamInfo?.let {
                        it.type == SudiStreamType.SUB.ordinal
                    }?.let {
                        if (it) {
                            participantListDataBase.add(sudiParticipant)
                        }
                    }
                } else {
                    if (sudiParticipant.streamInfo.type == SudiStreamType.MAIN.ordinal) {
                        participantListDataBase.add(sudiParticipant)
                    }
                }
            }
            // Trimmed to the current tile count, so with 10 eligible participants and 6 tiles only
            // the first 6 are compared; a null tile list throws because of the !!.
            participantListDataBase =
                participantListDataBase.take(findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()!!.size)
                    .toMutableList()
            var isOrderChanged = false //头部成员是否有新插入的 Item , true：有新插入的 Item
            // Any position where the tile's account differs from the new order marks the order as
            // changed, which later triggers a grid rebuild.
            participantListDataBase.forEachIndexed { index, sudiParticipant ->
                AppLogger.getInstance().log(
                    "${className} sudiParticipant I = ${index} it: ${sudiParticipant.account}  account:${findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()!![index].videoItemInfo?.participantInfo?.account}",
                    AppLogger.LogLevel.INFO
                )
                if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()!![index].videoItemInfo?.participantInfo?.account != sudiParticipant.account) {
                    AppLogger.getInstance()
                        .log("${className} sudiParticipant 11111111111", AppLogger.LogLevel.INFO)
                    isOrderChanged = true;
                }
            }
            val hostItemParticipantInfo: SudiStream? = presenter?.hostItem?.participantInfo

            // A host without a tile whose order is 5, the last grid slot, also forces a rebuild.
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(hostItemParticipantInfo?.streamId ?: "") == null) {
                val needFixMainSpeakerHostParticipantInfo: SudiParticipant? = presenter?.hostItem?.participantInfo
                if (needFixMainSpeakerHostParticipantInfo?.order == maxDisplayed - 1) {
                    isOrderChanged = true
                }
            }
            val itemModeInfoList: List<VideoItemModeInfo>? = presenter?.inRoomItems

            var displayLimit = maxDisplayed //可显示的 Item 数量，遇到共享的 Item 时加一
            var shareParticipantIndex = -1 //本次遍历中共享的 Item 的下标

            run loop@{
                itemModeInfoList?.forEachIndexed { i, itemModeInfo ->
                    AppLogger.getInstance()
                        .log("$className onUpdateParticipantsOrder I = ${i} it: ${itemModeInfo.participantInfo}", AppLogger.LogLevel.INFO)
                    // Share items are not placed and raise the limit by one, and the items after
                    // them shift down by one. For items [A, S, B, C], A goes to 0, S is skipped
                    // with the limit raised to 7, B goes to 1 and C to 2.
                    if ((i < displayLimit)) {
                        if (itemModeInfo.participantInfo?.streamType == SudiStreamType.SHARE) {
                            ++displayLimit
                            shareParticipantIndex = i
                        } else {
                            if (shareParticipantIndex != -1 && i > shareParticipantIndex) {
                                updateVideoMode(itemModeInfo, i - 1)
                            } else {
                                updateVideoMode(itemModeInfo, i)
                            }
                        }
                    } else {
                        val temp = findViewById<VideoPagerModeLayout>(R.id.test_layout).getTempNormalVideos()
                        var k = 0
                        temp?.iterator()?.let { iterator ->
                            while (iterator.hasNext()) {
                                val list = iterator.next()
                                // Tiles at positions 6 and beyond stop pulling and are removed
                                // from the temp list. For example, 8 temp tiles lose those at
                                // positions 6 and 7.
                                if (k > 5) {
                                    list?.videoItemInfo?.participantInfo?.let {
                                        presenter?.stopPullStream(it)
                                    }
                                    iterator.remove()
                                }
                                ++k
                            }
                        }

                        // return@loop exits the labelled run block, which ends the forEach after
                        // the first item past the limit.
                        return@loop

                    }
                }
            }

            // The grid is rebuilt only while the activity is visible and the order actually
            // changed.
            if (!isSharing && isOrderChanged) {
                findViewById<VideoPagerModeLayout>(R.id.test_layout).rebuildNormalVideos()

            }

            val pagerModeLayout: VideoPagerModeLayout? = findViewById(R.id.test_layout)
            val count = pagerModeLayout?.getRostrumVideos()?.count() ?: 0
            var needRefRostrum = false
            //首先看当前是否为空
            if (count > 0 && participantListDataBase.isNotEmpty()) {
                //当前 rostrumVideos 为共享时不做处理
                if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.get(0)?.videoItemInfo?.participantInfo?.shareStatus == false) {
                    //当前 rostrumVideos 为发言状态时不做处理
                    if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.get(0)?.videoItemInfo?.participantInfo?.speakStatus == false) {
                        //rostrumVideos account 不等于 callBack account
                        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.get(0)?.videoItemInfo?.participantInfo?.account != participantListDataBase[0].account) {
                            needRefRostrum = true
                        }
                    }
                }
            }
            if (needRefRostrum) {
                refreshRostrumVideos()
            }
        }
    }


    /**
     * On success, the recording chronometer starts from zero and the dot blinks: its alpha runs 1
     * to 0 to 1 every 500 ms and restarts forever. On failure, a toast shows the message for the
     * code. The popup's recording state follows the result either way.
     */
    override fun onStartRecordingResult(code: Int) {
        if (code == SudiErrorCode.SUCCESS.value()) {
            setElapsedTime(0)
            //开启录制动画
            recordingAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_recording_dot), "alpha", 1f, 0f, 1f).apply {
                duration = 500
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }

        } else {
            ToastUtil.showToast(JNISudiNetProtocol.codeToMsg(code))
        }
        val recordComingPopup = basePopup as? MeetingRoomMorePopup
        recordComingPopup?.updateRecordingState(code == SudiErrorCode.SUCCESS.value())

    }

    /**
     * Updates the participant count badge. 100 or more participants show "99+" with wrap-content
     * width (-2); fewer show the number in a 12 dp wide label, so 7 shows as "7".
     */
    override fun hideRecordingDot() {
        AppLogger.getInstance().log("${className}: notifyPersonNum : size = ${presenter?.participants?.size}", AppLogger.LogLevel.INFO)
        val num = if (presenter?.participants?.size ?: 0 >= 100) {
            findViewById<TextView>(R.id.tv_person_num).layoutParams.width = -2
            "99+"
        } else {
            val p = presenter?.participants?.size.toString()
            findViewById<TextView>(R.id.tv_person_num).layoutParams.width = ScreenUtil.dpToPx(12f)
            p

        }
        findViewById<TextView>(R.id.tv_person_num).text = num
    }

    override fun setLayoutMode(isMoreMode: Boolean) {
        val morePopup = basePopup as? MeetingRoomMorePopup
        // The more popup's recordingEnabled flag follows the mode passed in.
        morePopup?.recordingEnabled = isMoreMode

    }

    override fun setRecordingState(isRecording: Boolean) {

        // Switches the video button between its on and off icons.
        if (account == account) {
            if (isRecording) {
                findViewById<ImageView>(R.id.imgVideo)
                    .setImageResource(R.drawable.meeting_icon_video)
            } else {
                findViewById<ImageView>(R.id.imgVideo)
                    .setImageResource(R.drawable.meeting_icon_video_close)
            }
        }
    }
    private var headsetConnected = false
    // 记录语音模式是否已经应用
    private var voiceModeApplied = false
    private var hasShowMarquee: Boolean = false
    private var roomName: String? = null
    /**
     * One scroll pass of the barrage across the screen takes 30 s before it restarts.
     */
    private val marqueeDurationMillis: Long = 30000L

    /**
     * Shows or hides the scrolling barrage. Font size codes 0, 1 and 2 select text of 11, 14 and
     * 18 sp with a background of 20, 24 and 33 dp; other codes keep the previous size. Display
     * mode 0 scrolls and 1 stops, and position 1 pins the bar to the bottom, anything else to the
     * top.
     */
    override fun showBarrage(show: Boolean, barrage: JNIBarrage?) {
        if (!show) {
            findViewById<View>(R.id.view_marquee_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_marquee).visibility = View.GONE
            resetMarquee()
        } else {
            findViewById<View>(R.id.view_marquee_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_marquee).visibility = View.VISIBLE
            val position = barrage?.position
            val displayMode = barrage?.displayMode
            val fontSize = barrage?.fontSize
            val bgColor = barrage?.bgColor
            val content = barrage?.content
            val opacity = barrage?.opacity
            AppLogger.getInstance().log(
                " $className onScrollBarrage position:$position  displayMode:$displayMode fontSize:$fontSize bgcolor:$bgColor content:$content opacity:$opacity  ",
                AppLogger.LogLevel.DEBUG
            )
            findViewById<TextView>(R.id.tv_marquee).setText(content)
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
                val textWidth = findViewById<TextView>(R.id.tv_marquee).getPaint()
                    .measureText(findViewById<TextView>(R.id.tv_marquee).getText().toString())
                if (marqueeAnimator == null) {
                    // The text scrolls from just past the right edge to just past the left edge.
                    // With a screen 1080 wide and text 200 wide, it runs from translationX 640 to
                    // -640, which is (1080 + 200) / 2 each way.
                    val centerTextX = (ScreenUtil.getScreenWidth(this) - textWidth) / 2// 屏幕居中TextView的x坐标
                    marqueeAnimator = ObjectAnimator.ofFloat(
                        findViewById<TextView>(R.id.tv_marquee),
                        "translationX",
                        centerTextX + textWidth,
                        -((ScreenUtil.getScreenWidth(this) - textWidth) / 2 + textWidth)
                    )
                    marqueeAnimator?.duration = marqueeDurationMillis; // 设置动画时长
                    marqueeAnimator?.repeatCount = ObjectAnimator.INFINITE; // 重复执行动画
                    marqueeAnimator?.repeatMode = ObjectAnimator.RESTART; // 重新执行动画
                } else {
                    // A reused animator is cancelled and given fresh end points, so new content of
                    // a different width scrolls the full distance.
                    marqueeAnimator?.cancel()
                    val startX = (ScreenUtil.getScreenWidth(this) - textWidth) / 2 + textWidth
                    marqueeAnimator?.setFloatValues(startX, -startX)
                }
                marqueeAnimator?.start()
            } else if (displayMode != null && displayMode == 1) {
                //结束动画
                resetMarquee()
            }
            if (!TextUtils.isEmpty(bgColor)) {
                try {
                    // An unparsable colour string falls back to the transparent colour resource
                    // instead of throwing.
                    findViewById<View>(R.id.view_marquee_bg).setBackgroundColor(Color.parseColor(bgColor))
                } catch (e: Exception) {
                    AppLogger.getInstance().log(
                        "$className $bgColor:颜色值格式错误!!!!!!!!!!!!! 重新设置为透明色",
                        AppLogger.LogLevel.DEBUG
                    )
                    findViewById<View>(R.id.view_marquee_bg).setBackgroundResource(R.color.color_traslate)
                }
            }
            // A null opacity, as with a null barrage, makes the background fully transparent.
            findViewById<View>(R.id.view_marquee_bg).alpha = opacity ?: 0f

            val startSet = ConstraintSet()
            startSet.clone(findViewById<ConstraintLayout>(R.id.root_view))
            if (position != null && position == 1) { // 底部
                startSet.clear(R.id.view_marquee_bg, ConstraintSet.TOP)
                startSet.connect(
                    R.id.view_marquee_bg,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                startSet.applyTo(findViewById<ConstraintLayout>(R.id.root_view))
            } else { // 顶部
                startSet.clear(R.id.view_marquee_bg, ConstraintSet.BOTTOM)
                startSet.connect(
                    R.id.view_marquee_bg,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                startSet.applyTo(findViewById<ConstraintLayout>(R.id.root_view))
            }
        }
    }

    /**
     * Removes members who have now joined from the calling list. For example, invited [a, b, c]
     * with b joining leaves [a, c]. The work runs on a background coroutine, which the
     * copy-on-write list tolerates, and refreshInviteList updates the label on the main thread.
     */
    override fun onUserJoin(streamList: ArrayList<SudiParticipant>) {
        GlobalScope.launch {
            val tmpOrgMembers = ArrayList<SudiOrgMemberInfo>()
            this@MeetingRoomModeActivity.orgMembers?.let {
                tmpOrgMembers.addAll(it)
            }
            var membersToRemove: ArrayList<SudiOrgMemberInfo>? = null
            streamList.forEach { stream ->
                if (membersToRemove == null) {
                    membersToRemove = ArrayList()
                }
                tmpOrgMembers.forEach { member ->
                    if (stream.account == member.account) {
                        membersToRemove?.add(member)
                    }
                }
            }
            membersToRemove?.let {
                this@MeetingRoomModeActivity.orgMembers?.removeAll(it)
            }
            refreshInviteList()
        }
    }

    /**
     * Shows or hides both toolbars together. The calling-count label shows only with the toolbars
     * and only when someone is being called, and the hang-up button is measured again after the
     * change.
     */
    override fun setSpeakerState(showControlbar: Boolean) {
        findViewById<LinearLayout>(R.id.topToolBar)
            .visibility = if (showControlbar) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bottomToolBar)
            .visibility = if (showControlbar) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_invite_call_list)
            .visibility = if (showControlbar && (orgMembers?.size
                ?: 0) > 0
        ) View.VISIBLE else View.GONE
        isControlsVisible = showControlbar
        findViewById<TextView>(R.id.hang_up).post(HangUpButtonMeasurer(this))
    }

    private fun setVoiceModeParticipant() {
        MainScope().launch {
            presenter?.isVoiceMode = true
        }
    }

    /**
     * A positive time is a wall-clock start; now minus time becomes the elapsed span, and a start
     * in the future or 0 gives zero. The format adds a leading "0" between 1 and 10 hours, so
     * "1:05:00" shows as "01:05:00", and below an hour "05:30" shows as "00:05:30".
     */
    override fun setElapsedTime(time: Long) {
        findViewById<ConstraintLayout>(R.id.constraint_recording).visibility = View.VISIBLE
        //时间校准：当前时刻总时长 = now - 开始时间
        val currentTime = System.currentTimeMillis()
        val startTime = if (time > 0) {
            if (currentTime > time) {
                currentTime - time
            } else 0L
        } else 0L
        findViewById<Chronometer>(R.id.chronometer_recording).base =
            SystemClock.elapsedRealtime() - startTime
        findViewById<Chronometer>(R.id.chronometer_recording).start()
        findViewById<Chronometer>(R.id.chronometer_recording).setOnChronometerTickListener(object :
            Chronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: Chronometer) {
                AppLogger.getInstance().log(
                    " $className  setRecordingStartTime ticking",
                    AppLogger.LogLevel.DEBUG
                )
                //当前时刻总时长 = now - chronometer.base
                val nowTime = SystemClock.elapsedRealtime() - chronometer.base
                if (nowTime > (60 * 60 * 1000) && nowTime < (60 * 60 * 1000 * 10)) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
            }
        })
    }

    /**
     * The meeting_voice frame shows only while isLocalMuted is true. Its icon is the headset when
     * one is connected, otherwise the speaker icon for true or the earpiece icon for false.
     */
    override fun setMicState(isMicEnable: Boolean) {
        if (account == account) {
            if (!this.isLocalMuted) {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
            }
            //耳机优先于扬声器、听筒
            if (headsetConnected) {
                findViewById<ImageView>(R.id.iv_meeting_voice)
                    .setImageResource(R.drawable.meeting_headset)
            } else {
                if (isMicEnable) {
                    findViewById<ImageView>(R.id.iv_meeting_voice)
                        .setImageResource(R.drawable.meeting_icon_voice)
                } else {
                    findViewById<ImageView>(R.id.iv_meeting_voice)
                        .setImageResource(R.drawable.meeting_ear)
                }
            }
        }
    }

    //分享流结束
    override fun hideLoading() {
        // The binder is non-null only after the service connected, so unbinding happens only while
        // bound; clearing it afterwards makes repeated calls do nothing.
        if (screenShareBinder != null) {
            unbindService(screenShareConnection)
            val startServiceIntent = Intent()
            startServiceIntent.setClass(
                MiguVideoApplicaition.getInstance(),
                SDScreenSharingService::class.java
            )
            stopService(startServiceIntent)
            screenShareBinder = null
        }
    }

    /**
     * A new host fragment replaces the container on each call, receiving the host flag and room
     * id. The panel then slides in from the right over 200 ms.
     */
    fun showMeetHostFragment() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        val fragment: Fragment = MeetHostFragment()
        val bundle = Bundle()
        bundle.putBoolean("is_host", presenter?.myRole == SudiRoomRole.HOST)
        bundle.putString("room_id", presenter?.roomId)
        fragment.arguments = bundle
        transaction.replace(R.id.fl_meet_host, fragment)
        transaction.commit()
        findViewById<ConstraintLayout>(R.id.constraint_host).visibility = View.VISIBLE
        // 从右侧滑入
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.repeatMode = Animation.REVERSE
        animation.duration = 200L
        findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(animation)
    }

    /**
     * Removes the given member from the calling list. An emptied list hides the label and
     * dismisses the dialog; otherwise the count is refreshed.
     */
    override fun addMember(orgInfo: SudiOrgMemberInfo, position: Int) {
        orgMembers?.let { memberInfos ->
            memberInfos.remove(orgInfo)
            if (memberInfos.size == 0) {
                findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
                inviteAdapter?.dismiss()
            } else {
                updateInviteCallCount()
            }
        }
    }

    /**
     * Builds a fresh more popup on each call and replaces basePopup, sized to the screen plus the
     * status bar height. Its callbacks are wired back into this activity, and it restores the
     * shared recording flag and voice-mode state.
     */
    private fun initMorePop() {
        val morePopup = MeetingRoomMorePopup(
            this,
            R.layout.popwindow_meeting_more,
            presenter?.myRole == SudiRoomRole.HOST
        )
        roomId?.let {
            morePopup.roomId = it
        }
        morePopup.outsideTouchable = true
        morePopup.focusable = true
        morePopup.width = ScreenUtil.getScreenWidth(this) + ScreenUtil.getStatusBarHeight(this)
        morePopup.height = ScreenUtil.getScreenHeight(this) + ScreenUtil.getStatusBarHeight(this)
        morePopup.inviteCallback = InvitePopupSetup(this)
        morePopup.voiceModeCallback = VoiceModeToggleCallback(this)
        morePopup.settingCallback = OpenMeetingSettingsAction
        morePopup.loudspeakerCallback = SpeakerToggleCallback(this)
        morePopup.imCallback = InitMorePopAction(this)
        // A null code from the popup is treated as 0, which triggers neither capacity warning in
        // updateStateWithCode.
        morePopup.recordingStateCallback = { state, code -> updateStateWithCode(state, code ?: 0) }
        // showBottomPopup hides the bottom toolbar, and dismissing the popup brings both toolbars
        // back.
        morePopup.dismissListener = { setSpeakerState(true) }
        morePopup.createPopup()
        basePopup = morePopup
        if (recordingStarted) {
            morePopup.updateRecordingState(true)
        }
        // 本地参会人处于语音模式时，视频和共享按钮置为半透明
        if (presenter?.selfItem?.participantInfo?.isVoiceMode == true) {
            morePopup.setVoiceMode(true)
            isLocalMuted = true
            // In voice mode the video and share buttons are dimmed to 20% opacity.
            findViewById<LinearLayout>(R.id.layoutVideo).alpha = 0.2f
            findViewById<LinearLayout>(R.id.layoutShare).alpha = 0.2f
            presenter?.isVoiceMode = true
            voiceModeApplied = true
        }
    }

    /**
     * The list is created when missing. An empty input leaves the existing members untouched
     * instead of clearing them.
     */
    override fun updateMemberList(orgInfos: MutableList<SudiOrgMemberInfo>) {
        if (orgMembers == null) {
            orgMembers = CopyOnWriteArrayList<SudiOrgMemberInfo>()
        }
        if (orgInfos.isNotEmpty()) {
            orgMembers?.clear()
            orgMembers?.addAll(orgInfos)
            if ((orgMembers?.size ?: 0) > 0) {
                updateInviteCallCount()
            }
            presenter?.scheduleCallTimeCheck()
        }
    }

    /**
     * The refusing account leaves the calling list on the UI thread, once members are loaded.
     */
    override fun onRefuseInvite(onRefuseInviteMessage: OnRefuseInviteMessage?) {
        onRefuseInviteMessage?.let { msg ->
            orgMembers?.let {
                GlobalScope.launch {
                    runOnUiThread { refuseInviteUpdate(it, msg, this@MeetingRoomModeActivity) }
                }
            }
        }
    }
    override fun updatePushStreamStatus(setPushStreamStatusMessage: SetPushStreamStatusMessage) {
        val sudiStream = setPushStreamStatusMessage.sudiStream
        val status = setPushStreamStatusMessage.status
        if (sudiStream != null) {
            // Status 0 shows the stream as suspended and any other value restores it, on both the
            // grid tile and the rostrum tile.
            val isSuspend = status == 0
            val streamId = sudiStream.streamId
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)?.switchToSuspendVideo(isSuspend)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.switchToSuspendVideo(isSuspend)
        }
    }

    /**
     * Denial only shows a toast. initMeetingRoom does not run, so the receivers stay null and
     * onDestroy skips them.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastUtil.showToast(this@MeetingRoomModeActivity, resources.getString(R.string.str_on_permissions_denied))
    }

    override fun addParticipant(participant: SudiParticipant) {
        // When the local user is added, the more popup's raised hand is lowered.
        if(participant.account == account){
            basePopup?.let {
                (it as MeetingRoomMorePopup).setHandUp(false)
            }
        }

    }

    override fun updateStateWithCode(state: Boolean, code: Int) {
        // A true state reports success to onStopRecordingResult and clears the recording flag in
        // the more popup.
        if (state) {
            onStopRecordingResult(SudiErrorCode.SUCCESS.value())
            (basePopup as? MeetingRoomMorePopup)?.updateRecordingState(false)
        }
        // Code 1 only warns. Code 2 means the room is full, so recording is stopped, its result
        // is passed to onStopRecordingResult, and the popup's recording state is switched off.
        if (code == 1) {
            ToastUtil.showToast(resources.getString(R.string.str_capacity_will_be_full_tips))
        } else if (code == 2) {
            ToastUtil.showToast(resources.getString(R.string.str_capacity_is_full_tips))
            roomId?.let {
                onStopRecordingResult(presenter?.stopRecording(it))
            }
            (basePopup as? MeetingRoomMorePopup)?.updateRecordingState(false)
        }
    }

    override fun updateSpeakState(speakState: SpeakState) {
        if (basePopup != null) {
            (basePopup as MeetingRoomMorePopup).setSpeakState(this, speakState);
        }

    }

    override fun showApply(message: RoomApplyMessgae?) {
        this.runOnUiThread(Runnable {
            if (message != null) {
                val application = findViewById<ApplyShowView>(R.id.apply_show_view);
                application.addApplyMessage(message)
            };
        })
    }

    /**
     * Places one item's tile in the grid. Indexes 0..5 are handled in place: a missing tile is
     * created, inserted and rendered, while an existing tile is touched only for the user's own
     * MAIN preview. The work runs on the UI thread.
     */
    override fun updateVideoMode(videoItemInfo: VideoItemModeInfo, index: Int) {
        val streamId = videoItemInfo.participantInfo.streamId
        this.runOnUiThread(Runnable {
            // Only indexes 0..5 are placed directly; any other index refreshes the whole layout
            if (index < 0 || 5 < index) {
                refreshMeetingLayout(this)
            } else {
                val view =
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                        streamId
                    )
                if (view == null) {
                    val createItemView = VideoItemModeView(this,videoItemInfo.participantInfo.streamId)
                    createItemView.setData(videoItemInfo)
                    createItemView.setVideoStatus(videoItemInfo.participantInfo.videoStatus)
                    createItemView.setAudioEnable(videoItemInfo.participantInfo.audioInStatus)
                    createItemView.transitionName = videoItemInfo.participantInfo.streamId
                    if (videoItemInfo.participantInfo?.account != account) {
                        createItemView.setVoiceStatus(videoItemInfo.participantInfo.isVoiceMode)
                    }
                    // Remote tiles with video on start with a loading spinner, which
                    // updateStreamState hides once the stream runs.
                    if (videoItemInfo.participantInfo.account != account && videoItemInfo.participantInfo.videoStatus) {
                        createItemView.switchToLoading()
                    }
                    AppLogger.getInstance().log(" VideoNormalModeLayout createItemView 主席台 index："+index+"  videoItemInfo:"+videoItemInfo,AppLogger.LogLevel.DEBUG)

                    // The stream is not in the normal list yet. When the list already holds
                    // maxDisplayed (6) items, the one at index 5 is dropped before inserting (its
                    // stream stays pulled, as off-page streams do, so its audio goes on), so 6
                    // items become 5 and the new view lands at index, or last when the list is shorter.
                    if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId) == null) {
                        if ((findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.size ?: 0) >= this.maxDisplayed) {
                            findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()
                                ?.removeAt(this.maxDisplayed - 1)
                        }
                        val layout = findViewById<VideoPagerModeLayout>(R.id.test_layout).normalLayout
                        layout?.let { normalLayout ->
                            normalLayout.videoItems.add(minOf(index, normalLayout.videoItems.size), createItemView)
                            AppLogger.getInstance().log(" VideoNormalModeLayout addVideo ${normalLayout.videoItems.size}",AppLogger.LogLevel.DEBUG)

                        }
                    } else {
                        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.indexOf(createItemView) != index) {
                            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeNormalVideo(streamId)
                            val layout = findViewById<VideoPagerModeLayout>(R.id.test_layout).normalLayout
                            layout?.let { normalLayout ->
                                normalLayout.videoItems.add(index,createItemView)
                                AppLogger.getInstance().log(" VideoNormalModeLayout addVideoByINdex ${normalLayout.videoItems.size} index:${index}",AppLogger.LogLevel.DEBUG)
                            }
                        }
                    }
                    // The grid is rebuilt only while the activity is visible; in the background
                    // the new tile waits for a later rebuild.
                    if(!isSharing){
                        findViewById<VideoPagerModeLayout>(R.id.test_layout).rebuildNormalVideos();
                    }
                    if (createItemView.videoItemInfo?.participantInfo?.account == account) {
                        if (createItemView.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                            mainVideoView = createItemView
                            if(localMirror){
                                createItemView.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                            }else{
                                createItemView.videoTextureView.setMirror(false)
                            }
                            presenter?.startPreview(VideoViewHolder(createItemView.videoTextureView))
                        }
                    } else {
                        presenter?.pullStreamWithVideo(
                            VideoViewHolder(createItemView.videoTextureView),
                            createItemView.videoItemInfo?.participantInfo,
                            true,
                            true
                        )
                    }
                } else {
                    // For an existing tile, only the user's own MAIN stream is re-bound as
                    // mainVideoView and previewed again; remote tiles already pulling are left
                    // alone.
                    if (videoItemInfo.participantInfo.account == account) {
                        if (videoItemInfo.participantInfo?.streamType == SudiStreamType.MAIN) {
                            mainVideoView = findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                            mainVideoView?.let{
                                if (localMirror) {
                                    it.videoTextureView.setMirror(
                                            KeyValueStore.instance.getBoolean("my_video_mirror", true)
                                    )
                                }
                                presenter?.startPreview(VideoViewHolder(it.videoTextureView))
                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * The user's own preview tile when it is created by changeListOrder; isMirror decides whether
     * that tile uses the stored mirror flag.
     */
    var mHolder: VideoItemModeView? = null
    var isMirror = false
    /**
     * changeListOrder reads this, so it must be assigned before then; reading an unassigned
     * lateinit throws.
     */
    lateinit var userId: String

    /**
     * Removes a stream's tile from whichever list holds it. Its canvas is cancelled and its
     * texture released before removal, so the engine stops drawing into it. With fewer than two
     * grid tiles left, the pager returns to page 0 and the rostrum is rebuilt.
     */
    override fun removeStreamView(stream: SudiStream) {
        val streamId = stream.streamId
        AppLogger.getInstance().log(
            "$className: removeItemView : streamId = $streamId View = " +
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                        streamId
                    )?.videoTextureView,
            AppLogger.LogLevel.INFO
        )

        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId) != null) {
            presenter?.cancelCanvas(
                VideoViewHolder(findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)?.videoTextureView),
                stream
            )
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                ?.videoTextureView?.release()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeNormalVideo(streamId)
            if (!isSharing) { //在共享屏幕的情况下 不需要重新刷新列表
                findViewById<VideoPagerModeLayout>(R.id.test_layout).rebuildNormalVideos() //刷新正常列表
            }
        }
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId) != null) {
            presenter?.cancelCanvas(
                VideoViewHolder(findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView),
                stream
            )
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
                ?.videoTextureView?.release()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeRostrumVideo(streamId)
            if (!isSharing) { //在共享屏幕的情况下 不需要重新刷新列表
                findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos() //刷新主屏列表
            }
        }
        // The !! throws when the normal list is null.
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.size!! < 2) {
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setCurrentPage(0)
            refreshRostrumVideos()
        }
    }

    /**
     * Type 1 updates a tile's video state and type 2 its audio state; other types are ignored. A
     * null stream applies the change to every rostrum and grid tile.
     */
    override fun updateStreamView(stream: SudiStream?, type: Int, status: Boolean) {
        if (stream != null) {
            val streamId = stream.streamId
            AppLogger.getInstance().log(
                "$className: notifyItemViewOnly : streamId = $streamId type = $type status = $status",
                LogLevel.INFO
            )
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                    streamId
                ) != null
            ) {
                AppLogger.getInstance().log(
                    "$className: notifyItemViewOnly success : streamId = $streamId type = $type status = $status",
                    LogLevel.INFO
                )
                val videoItemView =
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                        streamId
                    )
                when (type) {
                    1 ->                         // video status
                        videoItemView?.setVideoStatus(status)
                    2 ->                         // audio enable status
                        videoItemView?.setAudioEnable(status)
                    else -> {}
                }
            }
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                    streamId
                ) != null
            ) {
                AppLogger.getInstance().log(
                    "$className: notifyItemViewOnly success : streamId = $streamId type = $type status = $status",
                    LogLevel.INFO
                )
                val videoItemView =
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                        streamId
                    )
                when (type) {
                    1 ->                         // video status
                        videoItemView?.setVideoStatus(status)
                    2 ->                         // audio enable status
                        videoItemView?.setAudioEnable(status)
                    else -> {}
                }
            }
        } else {
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.let { list ->
                for (view in list) {
                    when (type) {
                        1 ->                         // video status
                            view?.setVideoStatus(status)
                        2 ->                         // audio enable status
                            view?.setAudioEnable(status)
                        else -> {}
                    }
                }
            }

            findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.let { list ->
                for (view in list) {
                    when (type) {
                        1 ->                         // video status
                            view?.setVideoStatus(status)
                        2 ->                         // audio enable status
                            view?.setAudioEnable(status)
                        else -> {}
                    }
                }
            }
        }
    }

    override fun updateStreamState(
        stream: SudiStream,
        state: SudiStreamState,
        errorCode: SudiErrorCode
    ) {
        AppLogger.getInstance().log(
            "$className: onPlayerStateUpdate : streamId = ${stream.streamId} state = $state errorCode = $errorCode",
            LogLevel.INFO
        )
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(stream.streamId) != null) {
            AppLogger.getInstance().log(
                "$className: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $errorCode",
                LogLevel.INFO
            )
            val videoItemView =
                findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                    stream.streamId
                )
            // RUNNING hides the loading spinner; every state is also passed on to the tile.
            if (state == SudiStreamState.RUNNING && videoItemView != null) { //如果流播放成功则把圈圈去掉
                videoItemView.hideLoading()
            }
            videoItemView?.setPullStreamState(state) //拉流状态变更
        }
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(stream.streamId) != null) {
            AppLogger.getInstance().log(
                "$className: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $errorCode",
                LogLevel.INFO
            )
            val videoItemView =
                findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                    stream.streamId
                )
            if (state == SudiStreamState.RUNNING && videoItemView != null) { //如果流播放成功则把圈圈去掉
                videoItemView.hideLoading()
            }
            videoItemView?.setPullStreamState(state) //拉流状态变更
        }
    }

    /**
     * Updates the voice-mode flag and look of every tile for the account in both layouts. Each
     * child view is cast to VideoItemModeView, so the layouts must hold only such views, and both
     * must exist because of the !!.
     */
    override fun updateAccountState(accountName: String?, isVoiceMode: Boolean) {
        AppLogger.getInstance().log(
            "$className: updateVoiceStatus : account = $accountName voiceMode = $isVoiceMode",
            LogLevel.INFO
        )

        val rostrumHolder = findViewById<VideoPagerModeLayout>(R.id.test_layout)
        //主屏列表
        var i = 0
        val count = rostrumHolder.rostrumLayout?.childCount!!
        while (i < count) {
            val view: VideoItemModeView = rostrumHolder.rostrumLayout?.getChildAt(i) as VideoItemModeView
            if (view.videoItemInfo?.participantInfo?.account.equals(accountName)) { //主屏列表
                view.videoItemInfo?.participantInfo?.isVoiceMode = isVoiceMode
                view.startVoice(isVoiceMode)
            }
            i++
        }
        //普通列表
        var j = 0
        val normalCount = rostrumHolder.normalLayout?.childCount!!
        while (j < normalCount) {
            val view = rostrumHolder.normalLayout?.getChildAt(j) as VideoItemModeView
            if (view.videoItemInfo?.participantInfo?.account.equals(accountName)) {
                view.videoItemInfo?.participantInfo?.isVoiceMode = isVoiceMode
                view.startVoice(isVoiceMode)
            }
            j++
        }
    }

    /**
     * Same base calculation as setElapsedTime. Each tick also stores the shown text in
     * activityTag; for example, 2 hours shows as "02:00:00".
     */
    override fun setCallDuration(timeElapsed: Long) {
        findViewById<Chronometer>(R.id.meeting_time).base = SystemClock.elapsedRealtime() - timeElapsed
        findViewById<Chronometer>(R.id.meeting_time).start()
        findViewById<Chronometer>(R.id.meeting_time).onChronometerTickListener =
            Chronometer.OnChronometerTickListener { chronometer ->
                AppLogger.getInstance().log(" $className  Chronometer ticking", LogLevel.DEBUG)
                val time = SystemClock.elapsedRealtime() - chronometer.base
                if (time > 60 * 60 * 1000L && time < 60 * 60 * 10 * 1000) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
                activityTag = chronometer.text.toString()
            }
    }
    private var pageSwitchTask: Runnable = Runnable { }

    /**
     * Resumes pulling (1) for the visible tiles after a page change. A pending task is cancelled
     * first, so quick swipes keep only the latest one. Page 0 resumes the rostrum at once and the
     * whole grid after 5 s; other pages resume the grid at once and the rostrum after 5 s.
     */
    override fun onItemMove(currentPage: Int, totalPage: Int) {
        pageHandler.removeCallbacks(pageSwitchTask)
        AppLogger.getInstance().log("$className onPageChange  currentPage:$currentPage  totalPage:$totalPage", AppLogger.LogLevel.DEBUG)
        val normalStreams:ArrayList<SudiStream> =ArrayList()//本页面所有的视频
        val mainStreams:ArrayList<SudiStream> =ArrayList()//本页面所有主讲人的视频
        findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getNormalVideos()?.forEach {
            it?.videoItemInfo?.participantInfo?.let {
                normalStreams.add(it)
            }
        }
        findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.forEachIndexed { index, videoItemModeView ->
            AppLogger.getInstance().log(" $className onPageChange  test_layout.getNormalVideo $index  ${videoItemModeView?.videoItemInfo}", AppLogger.LogLevel.DEBUG)
        }
        findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getRostrumVideos()?.forEach {
            it?.videoItemInfo?.participantInfo?.let {
                mainStreams.add(it)
            }
        }
        findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.forEachIndexed { index, videoItemModeView ->
            AppLogger.getInstance().log(" $className onPageChange  test_layout.getRostrumVideos $index  ${videoItemModeView?.videoItemInfo}", AppLogger.LogLevel.DEBUG)
        }
        if (currentPage == 0) {
            //延时处理本页视频流
            if (normalStreams.size > 0) {
                        pageSwitchTask = Runnable {
                            presenter?.pauseOrResumePullStream(1, normalStreams, 1)
                        }
                        pageHandler.postDelayed(pageSwitchTask, 5000L);
            }
            if (mainStreams.size > 0) {
                presenter
                        ?.pauseOrResumePullStream(1, mainStreams, 1)
            }
        } else {
            if (mainStreams.size > 0) {
                pageSwitchTask = Runnable {
                    presenter?.pauseOrResumePullStream(1, mainStreams, 1)
                }
                pageHandler.postDelayed(pageSwitchTask, 5000L);
            }
            if (normalStreams.size > 0) {
                    presenter
                            ?.pauseOrResumePullStream(1, normalStreams, 1)
            }
            // On pages other than 0, the toolbars are shown and their 5 s auto-hide restarts.
            setSpeakerState(true)
            switchHandler.removeCallbacksAndMessages(null)
            switchHandler.postDelayed(autoHideRunnable, 5000)
        }
    }

    /**
     * The empty override swallows the back key, so the room can only be left through the hang-up
     * flow.
     */
    override fun onBackPressed() {

    }

    override fun updateAccountName(
            setShareStreamId: String,
            name: String?
    ) {

    }

    override fun updateAccountQuality(
            str: String,
            publishStreamQualityLevel: SudiStreamQualityLevel
    ) {

    }

    /**
     * Success hides the recording bar and stops its blink and chronometer; any other code shows a
     * toast, with a null code mapped to -1.
     */
    override fun onStopRecordingResult(code: Int?) {
        //成功时隐藏录制状态
        if (code == SudiErrorCode.SUCCESS.value()) {
            findViewById<ConstraintLayout>(R.id.constraint_recording).visibility = View.GONE
            recordingAnimator?.cancel()
            findViewById<Chronometer>(R.id.chronometer_recording).stop()
        } else
            ToastUtil.showToast(RtcEngine.getInstance().codeToMessage(code ?: -1))
    }

    override fun initView() {

    }

    override fun updateVideoState(onVideoViewZoomMessage: VideoState) {

    }

    override fun getPopup(): BasePopup? {
        return null
    }

    fun setHostBanLoudSpeakerView(view: View?) {

    }

    fun setNetStatepopView(view: View?) {

    }

    inner class MyScreenOrientReceive : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            // Display rotation constants 0..3 times 90 give 0, 90, 180 or 270 degrees.
            val deviceRotation =
                    windowManager.defaultDisplay.rotation * 90
            AppLogger.getInstance().log("屏幕旋转角度: $deviceRotation", AppLogger.LogLevel.DEBUG)
            // Landscape always sets the share stream to RES_540P. In portrait the config changes
            // only while this device shares: rotation 0 gets RES_540P_R, other rotations RES_540P,
            // with the same bitrate settings.
            if (resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                isDataNeeded = true
                val config = VideoConfig(SudiResolution.RES_540P)
                config.highBitrate = 1024 * 1024 * 2
                config.midBitrate = 1024 * 1024 * 2
                config.highBitrate = 1024 * 1024 * 4
                RtcEngine.getInstance().setVideoConfig(config, SudiStreamType.SHARE)
            } else {
                isDataNeeded = !isDataNeeded
                if (isScreenLocked) {
                    if (deviceRotation == 0) {
                        val config = VideoConfig(SudiResolution.RES_540P_R)
                        config.highBitrate = 1024 * 1024 * 2
                        config.midBitrate = 1024 * 1024 * 2
                        config.highBitrate = 1024 * 1024 * 4
                        RtcEngine.getInstance().setVideoConfig(config, SudiStreamType.SHARE)
                    } else {
                        val config = VideoConfig(SudiResolution.RES_540P)
                        config.highBitrate = 1024 * 1024 * 2
                        config.midBitrate = 1024 * 1024 * 2
                        config.highBitrate = 1024 * 1024 * 4
                        RtcEngine.getInstance().setVideoConfig(config, SudiStreamType.SHARE)
                    }
                }
            }
        }
    }

    /**
     * Only a connected mobile-data network has an effect: it replaces any previous network dialog
     * with a new non-cancelable one whose buttons both dismiss it. Wi-Fi and disconnect events are
     * received but change nothing.
     */
    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) { //wifi打开与关闭
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) { //wifi连接上与否
                val networkInfo: NetworkInfo =
                        intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO) as NetworkInfo
                val state = networkInfo.getState()
                if (state == NetworkInfo.State.CONNECTED) {
                }
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) { //wifi与移动数据的切换
                val info: NetworkInfo =
                        intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO) as NetworkInfo
                if (info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        //wifi
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //移动数据
                        alertDialog?.dismiss()
                        val alert = AlertDialog.Builder(
                                this@MeetingRoomModeActivity,
                                BaseR.style.AppCompatDialogStyle
                        ).create()
                        alert.setCancelable(false)
                        alert.setCanceledOnTouchOutside(false)
                        alert.show()
                        val window = alert.getWindow()
                        window?.setContentView(BaseR.layout.dialog_worknet_state)
                        val tv_cancel = window?.findViewById<TextView>(BaseR.id.tv_cancel)
                        val tv_sure = window?.findViewById<TextView>(BaseR.id.tv_sure)
                        tv_sure?.setOnClickListener { alert.dismiss() }
                        tv_cancel?.setOnClickListener { alert.dismiss() }
                        // The dialog is stored so the next mobile-data event can dismiss it first,
                        // leaving at most one on screen.
                        alertDialog = alert
                    }
                } else {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) { //移动数据
                    }
                }
            }
        }
    }

    inner class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            //android.intent.action.HEADSET_PLUG
            if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                //state --  1:headset plugged in, 0:headset unplugged.
                if (intent.hasExtra("state")) {
                    // Both plug and unplug re-pick the route in the same priority order:
                    // Bluetooth, then a wired headset, then the speaker. The default of 2 means an
                    // event without a usable state value matches neither branch.
                    if (intent.getIntExtra("state", 2) == 0) {
                        //耳机拔出
                        AppLogger.getInstance().log("$className  有线耳机拔出", AppLogger.LogLevel.DEBUG)
                        if (isBluetoothHeadsetConnected) {
                            AppLogger.getInstance().log("$className  蓝牙已連接", AppLogger.LogLevel.DEBUG)
                            enableBluetoothAudio()
                        }
                        else if (audioManager?.isWiredHeadsetOn == true) {//检测有线耳机是否插入
                            enableWiredHeadsetAudio()
                        } else {
                            enableSpeakerAudio()
                        }
                    } else if (1 == intent.getIntExtra("state", 2)) {
                        //耳机插入
                        AppLogger.getInstance().log("$className  有线耳机插入", AppLogger.LogLevel.DEBUG)
                        if (isBluetoothHeadsetConnected) {
                            enableBluetoothAudio()
                        } else if (audioManager?.isWiredHeadsetOn == true) {//检测有线耳机是否插入
                            enableWiredHeadsetAudio()
                        } else {
                            enableSpeakerAudio()
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == intent.action) {
                val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_CONNECTION_STATE,
                        -1
                )
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    AppLogger.getInstance().log("$className  蓝牙连接成功", AppLogger.LogLevel.DEBUG)
                    enableBluetoothAudio()
                    // The flag is set after routing to Bluetooth; enableSpeakerAudio reads it to
                    // keep communication mode.
                    bluetoothConnected = true
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    AppLogger.getInstance().log("$className  蓝牙连接断开", AppLogger.LogLevel.DEBUG)
                    bluetoothConnected = false
                    // On Bluetooth disconnect, audio falls back to a wired headset when present,
                    // otherwise to the speaker.
                    if (audioManager?.isWiredHeadsetOn == true) enableWiredHeadsetAudio() else enableSpeakerAudio()
                }
            } //监听蓝牙关闭
            else if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                val blueState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        -1
                )
                if (blueState == BluetoothAdapter.STATE_OFF) {
                    AppLogger.getInstance().log("$className  蓝牙关闭", AppLogger.LogLevel.DEBUG)
                    // Turning the adapter off only refreshes the speaker icon, using the
                    // presenter's speaker flag (default true); the route is not changed here.
                    setMicState(presenter?.speakerEnabled ?: true)
                }
            }
        }
    }

    inner class ScreenStatusReceiver : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            AppLogger.getInstance().log(" ${className}ScreenStatusReceiver action: ${intent.action}", AppLogger.LogLevel.DEBUG)
            //亮屏时恢复拉流,否则暂停
            presenter?.pulledStreams?.let {
                // Only SCREEN_ON passes 1, which resumes pulling; SCREEN_OFF and USER_PRESENT both
                // pass 0.
                presenter?.pauseOrResumePullStream(
                        if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0, it, 1)
            }
            // Screen off pauses the MAIN and SHARE pushes. Any other action while the activity is
            // visible resumes both. In the background, only USER_PRESENT resumes SHARE, and only
            // while this device shares.
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                presenter?.pauseOrResumePushStream(account, SudiStreamType.MAIN, 0)
                presenter?.pauseOrResumePushStream(account, SudiStreamType.SHARE, 0)
            } else if (!isSharing) {
                presenter?.pauseOrResumePushStream(account, SudiStreamType.MAIN, 1)
                presenter?.pauseOrResumePushStream(account, SudiStreamType.SHARE, 1)
            } else if (Intent.ACTION_USER_PRESENT == intent.action) {
                if (isScreenLocked) {
                    presenter?.pauseOrResumePushStream(account, SudiStreamType.SHARE, 1)
                }
            }
        }
    }

    /**
     * Camera state from before voice mode was entered; leaving voice mode turns the camera back on
     * only if it was on.
     */
    var wasVideoEnabled = false

    /**
     * The share picker above the share button; picking starts (or stops) sharing the screen.
     */
    fun showPop(view: View) {
        // The share picker is created only once, with ShowPopCallback as its change handler, and
        // is shown 12 dp above the anchor because of the negative offset.
        if (managerPopup == null) {
            managerPopup = ManagePopup(this).also { menu ->
                menu.onShareChanged = ShowPopCallback(this)
                menu.createPopup()
            }
        }
        managerPopup?.showAboveView(view, 0, -ScreenUtil.dpToPx(12f))
    }
}
