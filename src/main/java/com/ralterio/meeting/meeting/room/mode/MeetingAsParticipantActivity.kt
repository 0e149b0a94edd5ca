package com.ralterio.meeting.meeting.room.mode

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
import app.common.CoroutineLauncher
import app.common.DialogHelper
import app.common.KeyValueStore
import com.ralterio.meeting.base.util.manager.room.RoomManager
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingBinder
import com.ralterio.meeting.meeting.ScreenShare.ScreenShareListener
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
import ext.android.callback.LifecycleListener
import kotlin.jvm.internal.Ref

/**
 * Participant-side meeting room screen, opened through this route path; it wires the video pager,
 * host drawer, control bar, screen sharing and audio routing.
 */
@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(),
    MeetingRoomView,
    RoomStateCallback,
    LifecycleListener,
    ItemMoveListener {

    var participant: SudiParticipant? = null
    var screenShareStopped: Boolean = false
    var isHeadset: Boolean = false
    var viewCache: HashMap<Any, Any>? = null
    var isVoiceMode: Boolean = false
    var currentVideoView: VideoItemModeView? = null
    var isMuted: Boolean = false
    var loadingDialog: Dialog? = null
    var startTime: Long = 0
    var sharePopup: BasePopup? = null
    var binding: NetAndStreamStatePop? = null
    var disconnectDialog: DisConnectDialog? = null
    var selectedView: View? = null
    var currentPage: Int = 0
    var endTimeMillis: Long = 0
    var pauseTimeMillis: Long = 0
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null
    var playerInfoAdapter: PlayInfoSimpleAdapter? = null
    var participantAdapter: PlayInfoAdapter? = null
    var isHostViewVisible: Boolean = false
    var isScreenSharing: Boolean = false
    var bluetoothConnected: Boolean = false
    var currentPopup: BasePopup? = null
    var morePopup: BasePopup? = null
    var screenShareHandle: SDScreenSharingBinder? = null
    var managerPopup: BasePopup? = null
    var meetingInfoPopup: MeetingInfoPopup? = null
    var hangUpX: Int = 0
    var hangUpY: Int = 0
    var headsetReceiver: HeadsetReceiver? = null
    var orientationReceiver: MyScreenOrientReceive? = null
    var networkReceiver: NetworkConnectChangedReceiver? = null
    var screenStatusReceiver: ScreenStatusReceiver? = null
    var roomObserver: RoomObserver? = null
    var inBackground: Boolean = false
    var audioManager: AudioManager? = null
    var hangUpSelf: Boolean = false
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    var animator: ObjectAnimator? = null
    var lastStreamId: String? = null

    /**
     * 30000 ms, that is 30 seconds.
     */
    val timeoutMillis: Long = 30000L
    var isFirstLoad: Boolean = true
    var roomStartTime: Long = -1L
    /**
     * Read once at construction; it is the empty string when no login account is stored.
     */
    var currentStreamId: String = KeyValueStore.instance.getString("login_account", "")

    init {
        KeyValueStore.instance.getString("login_nick_name", "")
    }

    var isFirstJoin: Boolean = true
    var delayTask: Runnable = TrafficStatsTask(1, this)
    var isFirstShow: Boolean = true
    var handler: Handler = Handler()
    var isFirstStats: Boolean = true
    var pendingRunnable: Runnable

    init {
        // A shared mutable holder, so the text DelayRunnable keeps survives between its runs; it
        // starts empty.
        val lastText = Ref.ObjectRef<String>()
        lastText.element = ""
        pendingRunnable = DelayRunnable(this, lastText)
    }

    val screenShareListener = object : ScreenShareListener {
        override fun onStop() {
            val activity = this@MeetingAsParticipantActivity
            // Only a stop marks sharing as stopped and turns the camera state off; onError just
            // reports and leaves screenShareStopped unchanged.
            activity.screenShareStopped = true
            activity.setCameraState(false)
            this@MeetingAsParticipantActivity.showError()
        }

        override fun onError() {
            this@MeetingAsParticipantActivity.showError()
        }
    }

    val screenShareConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val activity = this@MeetingAsParticipantActivity
            // Cast is unchecked, so a binder of any other type, or a null one, throws here. The
            // handle is stored before the listener is attached, so the handle is never left
            // without the activity's listener.
            activity.screenShareHandle = binder as SDScreenSharingBinder
            activity.screenShareHandle?.setScreenShareListener(activity.screenShareListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    val activityHandler = ActivityHandler()
    val placeholderHandler = PlaceholderHandler()
    var refreshTask: Runnable = TrafficStatsTask(0, this)

    companion object {

        @JvmStatic
        fun showMorePopup(activity: MeetingAsParticipantActivity, view: View) {
            // Defaults to enabled when the presenter is null; a presenter of another type fails
            // the cast.
            val moreOptionEnabled = (activity.presenter as MeetingRoomAsPartPresenter?)?.moreOptionEnabled ?: true
            val morePopupRoom = activity.morePopup as? MeetingRoomMorePopup
            morePopupRoom?.moreOptionEnabled = moreOptionEnabled
            activity.morePopup?.show(view, 0, 0)
            // Opening the popup also goes fullscreen and hides the bottom toolbar.
            activity.setFullscreen(true)
            activity.findViewById<LinearLayout>(R.id.bottomToolBar).visibility = View.GONE
        }

        @JvmStatic
        fun setVoiceModeParticipants(activity: MeetingAsParticipantActivity) {
            // A fresh block is built on each call and run on the main scope.
            CoroutineLauncher.launch(CoroutineLauncher.mainScope(), block = activity.setVoiceModeParticipantsBlock())
        }

        @JvmStatic
        fun showHostFragment(activity: MeetingAsParticipantActivity) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            val fragment: Fragment = MeetHostFragment()
            val bundle = Bundle()
            // True only when the presenter's role is HOST; a null presenter gives false.
            bundle.putBoolean(
                "is_host",
                (activity.presenter as MeetingRoomAsPartPresenter?)?.role == SudiRoomRole.HOST
            )
            // Taken from the presenter, not the injected roomId, so it is null when the presenter
            // is null.
            bundle.putString("room_id", (activity.presenter as MeetingRoomAsPartPresenter?)?.roomId)
            fragment.arguments = bundle
            transaction.add(R.id.fl_meet_host, fragment)
            transaction.commit()
            activity.findViewById<ConstraintLayout>(R.id.constraint_host).visibility = View.VISIBLE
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
            // REVERSE only matters when repeatCount is above zero; with the default of 0 the
            // slide-in plays once. It starts one panel width to the right (fromX 1) and ends in
            // place (toX 0).
            animation.repeatMode = Animation.REVERSE
            animation.duration = 200L
            activity.findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(animation)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_meet_mode_test

    override fun initListeners() {
        // The room starts here only when every permission is already held; otherwise a request is
        // made with the camera/audio rationale.
        if (!CoroutineLauncher.hasPermissions(this, *this.permissions)) {
            val rationale = this.getResources().getString(R.string.str_camera_audio_tips)
            val requestCode = this.permissionRequestCode
            CoroutineLauncher.requestPermissions(this, rationale, requestCode, *this.permissions)
        } else {
            startRoomWithPermissions()
        }
    }

    fun setFullscreen(enable: Boolean) {
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Red stop icon and text while sharing, and the white share-screen text otherwise.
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

    override fun initData() {
        var ready = ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)

        ready.init()

        // Keeps the display on for as long as the meeting window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setCurrentPage(0);
        RoomManager.get()
        val popup = findViewById<PageIndicatorMode>(R.id.page_indicator)
        val root = findViewById<VideoPagerModeLayout>(R.id.test_layout)
        // The activity listens to the indicator, and the pager reports page changes to the
        // indicator, so page moves reach both.
        popup.setPageChangeListener(this)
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
                    // Slides the panel from its own position to one full width to the right, the
                    // reverse of the 200 ms slide-in.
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

                    // The listener is attached after startAnimation but still gets every callback,
                    // because the animation only begins on the next draw.
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            // Stays true for the whole 500 ms slide-out and is cleared only once
                            // the panel is GONE.
                            isHostViewVisible = true
                        }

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

                                // Set before showPopup so the flag is already true while that call
                                // runs.
                                hangUpSelf = true
                                showPopup()
                            }
                        },
                        false,
                        null
                    )
                }
            })

        // Posted so the reporter runs after hang_up has been laid out and its position is known.
        findViewById<TextView>(R.id.hang_up).post(HangUpPositionReporter(this))

        // 嘉宾会话没有点击事件
        findViewById<FrameLayout>(R.id.fl_meet_host)
            .setOnClickListener(EmptyClickListener)

        findViewById<VideoPagerModeLayout>(R.id.test_layout)
            .setOnVideoClickListener(this)

        findViewById<LinearLayout>(R.id.layoutManager).setOnClickListener(ControlClickListener(0, this))

        findViewById<ImageView>(R.id.net_intensity).setOnClickListener(ControlClickListener(1, this))

        findViewById<ImageView>(R.id.iv_icon_im).setOnClickListener(ControlClickListener(2, this))

        val applyShowView = findViewById<ApplyShowView>(R.id.apply_show_view)
        applyShowView.setItemLongClickBlock { data ->
            val videoItemModeView = findViewById<VideoPagerModeLayout>(R.id.test_layout)
                .rostrumVideos

            // Nothing happens when there are no rostrum videos; otherwise chat opens for the first
            // one, whatever item was long-pressed.
            if (videoItemModeView.isNullOrEmpty()) {
            }
            else {
                val videoItemInfo = findViewById<VideoPagerModeLayout>(R.id.test_layout)
                    .rostrumVideos?.get(0)?.videoItemInfo

                ARouter.getInstance()
                    .build("/meet/MeetChatActivity")
                    .withString("room_id", roomId)
                    .withSerializable("video_info", videoItemInfo)
                    .navigation()
            }
        }
    }

    fun enableBluetoothAudio() {
        // Bluetooth SCO audio needs communication mode; the speaker is turned off so audio goes
        // only to the headset.
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager?.startBluetoothSco()
        audioManager?.isBluetoothScoOn = true
        audioManager?.isSpeakerphoneOn = false
        isHeadset = true

        findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
        val morePopupRoom = morePopup as? MeetingRoomMorePopup
    }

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

    fun switchToSpeaker() {
        // Communication mode is kept while Bluetooth is connected and normal mode is used
        // otherwise; SCO is stopped in both cases before the speaker is turned on.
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
        // The mic state is refreshed from the presenter's publishing flag and treated as
        // publishing when the presenter is null.
        setMicState((presenter as MeetingRoomAsPartPresenter?)?.localPublishing ?: true)
        val morePopupRoom = morePopup as? MeetingRoomMorePopup
    }
}
