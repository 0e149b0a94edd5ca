/*
 * Drives the meeting-room screen: the activity keeps the room's UI state, popups, receivers and
 * audio flags, while static companion helpers act on a given instance and its
 * MeetingRoomModePresenter. A ServiceConnection receives a ScreenSharingBinder and hands its
 * floating window a SharingListener; when sharing stops, that listener updates the sharing state
 * and brings the meeting task back to the front. addRostrumVideo reads the presenter's in-room
 * items to choose the stage video and sometimes a second video, then either renders each as the
 * local main view or pulls its stream. Every helper casts activity.presenter to a nullable type
 * and falls back to defaults when it is null.
 */
package com.sellavo.video.meeting.room.mode

import android.Manifest
import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import app.video.client.meeting.room.MeetingInfoPop
import app.video.client.meeting.room.MeetingMorePop
import app.video.client.meeting.room.NetStatePop
import app.video.client.meeting.room.view.MeetingRoomModeView
import app.video.client.meeting.room.callback.VideoClickCallback
import app.video.client.meeting.room.adapter.ShareStreamAdapter
import app.video.client.meeting.room.listener.MeetingCallback
import app.video.client.meeting.share.ScreenSharingBinder
import app.video.client.meeting.share.SharingListener
import app.video.client.base.util.PrefsHelper
import app.video.client.base.util.ScreenUtils
import app.video.client.base.dialog.LoadingDialog
import app.rtc.core.MeetingManager
import app.rtc.core.render.CanvasInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.base.BasePopup
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.meethost.MeetHostFragment
import com.sellavo.video.meeting.room.modeview.VideoItemModeView
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView, VideoClickCallback,
    n.a.a.a, MeetingCallback {
    var animator: ObjectAnimator? = null
    var roomListener: LoadingDialog? = null
    /**
     * Filled from the route extra keyed "room_id" when ARouter injection runs on this activity; it
     * stays null until then.
     */
    @JvmField @Autowired(name = "room_id") var roomId: String? = null
    var isHost: Boolean = false
    var isSpeakerRoute: Boolean = true
    var bluetoothConnected: Boolean = false
    var adapter: ShareStreamAdapter? = null
    var hostPanelAnimating: Boolean = false
    var cameraEnabled: Boolean = false
    var isFirstLaunch = true

    lateinit var shareMenuPopup: BasePopup
    lateinit var morePopup: BasePopup
    lateinit var memberPopup: BasePopup
    lateinit var settingPopup: BasePopup
    lateinit var meetingInfoPop: MeetingInfoPop
    lateinit var netStatePop: NetStatePop
    lateinit var microphoneStateListener: ScreenSharingBinder

    var headsetReceiver: HeadsetReceiver? = null
    var screenOrientReceiver: MyScreenOrientReceive? = null
    var mainVideoView: VideoItemModeView? = null
    var pendingPageIndex = 0
    var lastPageIndex = 0
    var networkReceiver: NetworkConnectChangedReceiver? = null
    var screenStatusReceiver: ScreenStatusReceiver? = null

    // 音频焦点管理
    var audioManager: AudioManager? = null
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    var isHeadsetPlugged = false
    var headsetConnected = false
    var isVoiceOnly = false
    var isCameraOn = true
    var isMirrored = true
    val logTag = "MeetingRoomModeActivity"
    var lastClickTime: Long = 0
    var hideRunnable: Runnable = TrafficStatsRunnable(1, this)
    var handler: Handler = Handler()
    var delayedRunnable: Runnable = TrafficStatsRunnable(0, this)
    var lastRoomTime: Long = -1L
    var alertDialog: AlertDialog? = null
    /**
     * The four runtime permissions the meeting screen works with: camera, audio recording and
     * external storage read and write.
     */
    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Read once from shared preferences when the activity is constructed; an account saved later
     * is not picked up by this instance. addRostrumVideo compares participant accounts against
     * this value to tell the local user's own streams from remote ones.
     */
    var selfAccount: String = PrefsHelper.prefs.getString("login_account", "")
    var loginNickName: String = PrefsHelper.prefs.getString("login_nick_name", "")
    var pendingRunnable: Runnable? = object : Runnable {
        override fun run() {
        }
    }
    val audioRouteListener: SharingListener = object : SharingListener {
        override fun onSharingStopped() {
            // Marks sharing as ended first, then reuses the foreground logic below, so a stop from
            // the floating window also returns the user to the meeting.
            updateScreenSharing(false)
            onReturnToApp()
        }

        override fun onReturnToApp() {
            // 应用不在前台时回到会议页面
            if (ScreenUtils.isAppForeground(this@MeetingRoomModeActivity.baseContext.applicationContext)) {
                // Does nothing when the app is already in the foreground, so a visible meeting
                // screen is not restarted or reordered.
                return
            }
            val am =
                this@MeetingRoomModeActivity.baseContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A positive taskId means this activity still belongs to a live task, so that task is
            // raised along with the home stack instead of starting a new activity.
            if (taskId > 0) {
                am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                return
            }
            // Fallback path: starts this activity again with CLEAR_TOP so any activities above an
            // existing instance are removed.
            val intent = Intent()
            intent.setClass(applicationContext, MeetingRoomModeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }


    val connectionListener: ServiceConnection = (object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Sets the lateinit binder, so code that reads microphoneStateListener before the
            // service connects throws UninitializedPropertyAccessException.
            this@MeetingRoomModeActivity.microphoneStateListener = (service as ScreenSharingBinder)
            // Attaches the stop and return callbacks only when the binder already has a floating
            // window; otherwise no listener is set.
            microphoneStateListener.floatingWindow?.setSharingListener(audioRouteListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    })

    val engineCallback = EngineCallback()
    val streamCallback = StreamCallback()

    companion object {
        // Lives in the companion, so one value is shared by all instances of this activity rather
        // than held per screen.
        @JvmField
        var isConferenceRecording: Boolean = false
        /**
         * 显示分享弹窗
         */
        @JvmStatic
        fun showSharePopup(activity: MeetingRoomModeActivity, mShareView: View) {
            // With no presenter, auto-publish is treated as on.
            val presenter = activity.presenter as MeetingRoomModePresenter?
            val isAuto = if (presenter != null) presenter.isAutoPublish else true

            // 显示更多参会菜单
            (activity.morePopup as? MeetingMorePop)?.autoPublish = isAuto
            activity.morePopup?.showAt(mShareView, 0, 0)
            activity.setMenuShowing(true)
        }


        /**
         * 将舞台旁边的视频添加到舞台上
         *
         * @param activity 会议页面
         */
        @JvmStatic
        fun addRostrumVideo(activity: MeetingRoomModeActivity) {
            // The stage participant is chosen in priority order: the first SHARE stream while
            // sharing, then the first speaker, then the host's own info when the role is HOST.
            // When no item matches, nothing on the stage is changed.
            val presenter = activity.presenter as MeetingRoomModePresenter?
            var videoItemInfo: VideoItemModeInfo? = null
            if (presenter != null && presenter.isSharing) {
                videoItemInfo = presenter.inRoomItems.firstOrNull { it.streamType == SudiStreamType.SHARE }
            }
            // 已经有演讲者时 找到当前演讲者并绘制
            else if (presenter != null) {
                for (item in presenter.inRoomItems) {
                    // hasSpeaker is checked inside the loop, so with no speaker the loop logs and
                    // stops on the first item; with an empty list nothing is logged.
                    if (!presenter.hasSpeaker) {
                        AppLogger.getInstance().log("${activity.logTag}  演讲台添加大画面 1", AppLogger.LogLevel.DEBUG)
                        break
                    }
                    if (item.isSpeaker) {
                        videoItemInfo = item
                        break
                    }
                }
            }
            if (presenter?.role == SudiRoomRole.HOST && videoItemInfo == null) {
                AppLogger.getInstance().log("${activity.logTag}  演讲台添加大画面 2", AppLogger.LogLevel.DEBUG)
                videoItemInfo = presenter?.selfInfo
            }
            AppLogger.getInstance().log("${activity.logTag}  演讲台添加大画面 3 ${videoItemInfo}", AppLogger.LogLevel.DEBUG)
            if (videoItemInfo != null) {
                val testLayout: VideoPagerModeLayout = activity.findViewById(R.id.test_layout)

                // Detaches every current stage render from MeetingManager and releases its texture
                // before the list is cleared, so the rebuilt stage starts with no old renders
                // attached.
                for (itemModeView in testLayout.rostrumVideos.orEmpty()) {
                    MeetingManager.removeVideoRender(itemModeView.streamId, CanvasInfo(itemModeView.videoTextureView))
                    itemModeView.videoTextureView?.release()
                }
                testLayout.rostrumVideos?.clear()
                val videoItemModeView1 = VideoItemModeView(activity, videoItemInfo!!.participantInfo.streamId)
                videoItemModeView1.setData(videoItemInfo)
                videoItemModeView1.setVideoStatus(videoItemInfo!!.participantInfo.videoStatus)
                videoItemModeView1.setAudioEnable(videoItemInfo!!.participantInfo.audioInStatus)
                // Voice status is set from the participant first; when the participant is not in
                // voice mode it is set again from the presenter's isInitialized flag.
                val isVoiceMode = videoItemInfo!!.participantInfo.isVoiceMode
                videoItemModeView1.setVoiceStatus(isVoiceMode)
                if (!isVoiceMode) {
                    presenter?.let {
                        videoItemModeView1.setVoiceStatus(it.isInitialized)
                    }
                }
                testLayout.addRostrumVideo(videoItemModeView1)
                // Called right after each addRostrumVideo, the same order used for the second
                // stage view below.
                testLayout.clearRostrumVideos() // 更新大画面列表

                if (videoItemInfo!!.streamType == SudiStreamType.SHARE) {
                    // When the shared screen is the local user's own, the layout lock and the
                    // share view both follow cameraEnabled.
                    if (videoItemInfo!!.participantInfo.account == activity.selfAccount) {
                        testLayout.setLock(activity.cameraEnabled)
                        videoItemModeView1.shareScreen(activity.cameraEnabled)
                    }
                }

                // 大画面不是自己的画面时 再添加一路画面
                val mAccount = videoItemInfo!!.participantInfo.account
                // The block runs whenever the stage participant's account differs from
                // selfAccount. Example: self A, no sharing, speaker B on stage; B is not A, so a
                // second view for A's own non-share stream is added beside B.
                if ((presenter?.hasSpeaker == true && mAccount != activity.selfAccount)
                    || mAccount != activity.selfAccount
                    || (videoItemInfo!!.streamType != SudiStreamType.MAIN && mAccount != activity.selfAccount)
                ) {
                    AppLogger.getInstance().log("${activity.logTag}  演讲台添加大画面 4 不是自己画面", AppLogger.LogLevel.DEBUG)
                    //找到屏幕中的自己，然后绘制
                    var videoItemInfo: VideoItemModeInfo? = null
                    // 主持人共享流
                    if (presenter != null && presenter.isHostSharing) {
                        // While the host is sharing, the companion view is the host's camera
                        // rather than the share stream already on stage.
                        videoItemInfo = presenter.inRoomItems.firstOrNull { item -> item.isHost && item.streamType != SudiStreamType.SHARE }
                    }
                    // 人正在共享 -- 优先拉取演讲者视频
                    else if (presenter != null && presenter.isSharing && presenter.hasSpeaker) {
                        videoItemInfo = presenter.inRoomItems.firstOrNull { item -> item.isSpeaker }
                    }
                    // 其他情况 拉取自己的画面
                    else {
                        // Matches only the local user's non-share stream, so the screen-share item
                        // is never picked as the local camera view.
                        videoItemInfo = presenter?.inRoomItems?.firstOrNull { item -> item.participantInfo.account == activity.selfAccount && item.participantInfo.streamType != SudiStreamType.SHARE }
                    }
                    // Same host fallback as for the stage: a host with no matching item is shown
                    // with selfInfo.
                    if (presenter?.role == SudiRoomRole.HOST && videoItemInfo == null) {
                        videoItemInfo = presenter?.selfInfo
                    }
                    AppLogger.getInstance().log("${activity.logTag}  演讲台添加大画面 5 videoItemInfo:${videoItemInfo}", AppLogger.LogLevel.DEBUG)
                    if (videoItemInfo != null) {
                        val videoItemModeView = VideoItemModeView(activity, videoItemInfo!!.participantInfo.streamId)
                        videoItemModeView.setData(videoItemInfo)
                        videoItemModeView.setVideoStatus(videoItemInfo!!.participantInfo.videoStatus)
                        videoItemModeView.setAudioEnable(videoItemInfo!!.participantInfo.audioInStatus)
                        val isVoiceMode = videoItemInfo!!.participantInfo.isVoiceMode
                        videoItemModeView.setVoiceStatus(isVoiceMode)
                        if (!isVoiceMode) {
                            presenter?.let {
                                videoItemModeView.setVoiceStatus(it.isInitialized)
                            }
                        }
                        testLayout.addRostrumVideo(videoItemModeView)
                        testLayout.clearRostrumVideos()
                        // The local MAIN stream becomes mainVideoView, is mirrored when isMirrored
                        // is set, and is rendered through loadParticipantStreams. Remote streams
                        // are pulled with both boolean flags true. A local stream that is not MAIN
                        // gets neither call.
                        if (videoItemModeView.videoItemInfo?.participantInfo?.account == activity.selfAccount) {
                            if (videoItemModeView.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                                activity.mainVideoView = videoItemModeView
                                if (activity.isMirrored) {
                                    videoItemModeView.videoTextureView?.setMirror(true)
                                }
                                presenter?.loadParticipantStreams(CanvasInfo(videoItemModeView.videoTextureView))

                            }
                        } else {
                            presenter?.pullAudioVideoStream(CanvasInfo(videoItemModeView.videoTextureView), videoItemModeView.videoItemInfo?.participantInfo, true, true)
                        }
                    }
                }

                // Same render rule applied to the stage view. Example: a host alone with no
                // speaker gets selfInfo on stage; the account equals selfAccount, so the block
                // above is skipped and this branch makes the stage the mirrored main view.
                if (videoItemModeView1.videoItemInfo?.participantInfo?.account == activity.selfAccount) {
                    if (videoItemModeView1.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                        activity.mainVideoView = videoItemModeView1
                        if (activity.isMirrored) {
                            videoItemModeView1.videoTextureView?.setMirror(true)
                        }
                        presenter?.loadParticipantStreams(CanvasInfo(videoItemModeView1.videoTextureView))
                    }
                } else {
                    presenter?.pullAudioVideoStream(CanvasInfo(videoItemModeView1.videoTextureView), videoItemModeView1.videoItemInfo?.participantInfo, true, true)
                }
            }
        }

        /**
         * 显示会议主持人面板
         */
        @JvmStatic
        fun showMeetHostFragment(activity: MeetingRoomModeActivity) {
            // 开始一个Fragment事物
            val fragmentTransaction: FragmentTransaction = activity.getSupportFragmentManager().beginTransaction()
            // 创建Fragment
            val meetHostFragment = MeetHostFragment()
            val bundle = Bundle()
            val presenter = activity.presenter as MeetingRoomModePresenter?
            bundle.putBoolean("is_host", presenter?.role == SudiRoomRole.HOST)
            bundle.putString("room_id", presenter?.roomId)
            meetHostFragment.setArguments(bundle)
            // 添加此 Fragment
            fragmentTransaction.add(R.id.fl_meet_host, meetHostFragment)
            // 提交事务
            fragmentTransaction.commit()
            // The host panel container must be visible before the animation, otherwise the
            // slide-in would run on a hidden view.
            activity.findViewById<ConstraintLayout>(R.id.constraint_host).setVisibility(View.VISIBLE)
            // X moves from one full own width to zero, so the panel slides in from the right. Y
            // stays fixed, and with the default repeat count of zero the REVERSE mode has no
            // visible effect.
            val hideAnimation: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            )
            hideAnimation.setRepeatMode(Animation.REVERSE)
            // Duration in milliseconds, so the slide-in takes 200 ms.
            hideAnimation.setDuration(200)
            activity.findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(hideAnimation)
        }
    }
}
