/*
 * Runs the meeting room screen. It sets up the toolbar and video pager, and it acts as the
 * presenter's view. The presenter's callbacks are forwarded to the RoomController toolbar, the
 * VideoPagerLayout's rostrum and normal layouts, the ApplyShowView and the host panel fragment.
 * The controller's button blocks are wired to RtcEngine and the presenter, so user actions go out
 * through the engine or presenter and come back as view callbacks. Screen sharing is a chain:
 * setScreenShareState asks for overlay and capture permission, onActivityResult binds and starts
 * SDScreenSharingService, and stopSharingService later unbinds and stops it. The shared state is
 * the bound binder, the lazily built host fragment and loading dialog, and the start time for the
 * duration report. Views are looked up by id on each call rather than cached.
 */
package com.ralterio.meeting.meeting.room.meet

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.DisConnectDialog
import app.common.DateUtils
import pub.devrel.easypermissions.EasyPermissions
import app.common.ScreenUtil
import app.common.ToastUtil
import meeting.session.RoomState
import app.meeting.conference.ActivityClickListener
import app.meeting.conference.HostLayoutHideListener
import app.meeting.conference.MeetingDelayDialog
import app.meeting.conference.MeetingView
import app.meeting.conference.StreamSwapSyncTask
import app.meeting.conference.StreamSyncTask
import app.meeting.room.view.callback.Trigger
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.meeting.room.callbacks.ParticipantAdapter
import app.screenshare.PermissionHelper
import app.screenshare.ScreenShareBinder
import app.screenshare.ScreenShareListener
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnCoutDownMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvvm.utils.Utils
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import com.ralterio.meeting.meeting.enum_.SpeakState
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import com.ralterio.meeting.meeting.room.meet.view.RoomController
import com.ralterio.meeting.meeting.room.meet.view.UserJoinHandler
import com.ralterio.meeting.meeting.room.meet.view.VideoPagerLayout
import com.ralterio.meeting.meeting.room.meethost.MeetHostFragment
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModeActivity
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The route annotation lets ARouter open this screen by its path. The implemented interfaces make
 * it the presenter's MeetingView, a room-state callback, the pager's item-move listener and a
 * Trigger whose fire opens the host panel.
 */
@Route(path = "/meet/MeetingActivity")
class MeetingActivity : BaseActivity<MeetingView, MeetPresenter>(), MeetingView, RoomStateCallback, ItemMoveListener, Trigger {

    /**
     * Set when the sharing service binds through screenSharingConnection, and cleared in
     * stopSharingService. While it is null, stopSharingService returns at once, and the floating
     * window calls in onStop and onResume do nothing.
     */
    var screenSharingBinder: ScreenShareBinder? = null
    /**
     * Set to true just before sharing is turned off from the presenter or from the sharing service
     * listener.
     */
    var isSharingStopped = false
    /**
     * updateParticipants only pushes data while this is non-null.
     */
    var participantAdapter: ParticipantAdapter? = null
    /**
     * Built on the first showWaiting call and reused afterwards. It is dismissed by hideWaiting,
     * which also runs on destroy.
     */
    var loadingDialog: DisConnectDialog? = null
    /**
     * Null until the host panel is first opened. After that the same instance is shown again
     * rather than rebuilt.
     */
    var hostFragment: MeetHostFragment? = null
    /**
     * Whole seconds from startTime to endTime, computed when the duration statistics screen is
     * launched.
     */
    var meetingDurationSeconds = 0
    /**
     * Wall-clock milliseconds recorded in initListeners once permissions are granted.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    @Autowired(name = "fromType")
    @JvmField
    var fromType: String = ""

    /**
     * Taken from the engine's room info in initView, with "" when the engine has none. Leaving,
     * closing, chat, the host panel and the controller setup all use it.
     */
    var roomId: String = ""

    /**
     * The flag is not read: the voice-mode icon is always made visible with false as its second
     * argument, the same as setSpeakerOn and setCameraEnabled.
     */
    override fun setControllerHidden(isPresenting: Boolean) {
        findViewById<RoomController>(R.id.roomController)?.updateVoiceModeIcon(
            View.VISIBLE,
            false
        )
    }

    /**
     * Sets up the room only when camera and audio permissions are already held. Otherwise it asks
     * for them and returns, so in that call the presenter is not initialised and no controller
     * block is wired.
     */
    override fun initListeners() {
        if (!EasyPermissions.hasPermissions(this, *requiredPermissions)) {
            EasyPermissions.requestPermissions(
                this,
                resources.getString(R.string.str_camera_audio_tips),
                permissionRequestCode,
                *requiredPermissions
            )
            return
        }
        // The presenter is initialised and loads the room config before anything below asks it for
        // the network state, role or stream stats.
        presenter?.init()
        presenter?.initRoomInfoConfig()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Marks the shared room state as joined as soon as setup passes the permission check.
        RoomState.Holder.instance.joined = true
        val networkState = presenter?.getNetState()
        // A presenter value from 1 through 9, for example 3, shows a non-cancellable network
        // dialog whose two buttons only dismiss it. 0, 10 or a null presenter show nothing.
        if (networkState in 1..9) {
            val alert = AlertDialog.Builder(this, BaseR.style.AppCompatDialogStyle).create()
            alert.setCancelable(false)
            alert.setCanceledOnTouchOutside(false)
            alert.show()
            val dialogWindow = alert.window
            dialogWindow?.setContentView(BaseR.layout.dialog_worknet_state)
            val cancel = dialogWindow?.findViewById<TextView>(BaseR.id.tv_cancel)
            val sure = dialogWindow?.findViewById<TextView>(BaseR.id.tv_sure)
            sure?.setOnClickListener { alert.dismiss() }
            cancel?.setOnClickListener { alert.dismiss() }
        }
        // Asks the presenter for stream statistics with an interval of 2.
        presenter?.setStreamStatsInterval(2)
        // Taps on the host panel's container are handled by ActivityClickListener with this
        // activity.
        findViewById<ConstraintLayout>(R.id.constraint_host).setOnClickListener(ActivityClickListener(this))
        // Only a host gets the apply view. Making the ViewStub visible inflates it, which must
        // happen before the ApplyShowView can be found and given its long-click handler.
        if (presenter?.myParticipant?.role == SudiRoomRole.HOST) {
            findViewById<ViewStub>(R.id.viewStub_applyShowView).visibility = View.VISIBLE
            findViewById<ApplyShowView>(R.id.apply_show_view).itemLongClickBlock = RoomApplyChatNavigator(this)
        }
        // The toolbar starts visible and then hides after the controller's delay.
        scheduleToolbarHide()
        // The hang-up button goes through RoomExitCallback, which holds this activity.
        findViewById<RoomController>(R.id.roomController)?.hangUpBlock = RoomExitCallback(this)
        // Microphone and camera toggles go straight to the engine with the new state; a camera
        // switch goes to the presenter.
        findViewById<RoomController>(R.id.roomController).operateMicrophoneBlock = {
            RtcEngine.getInstance().enableMicrophone(it)
        }
        findViewById<RoomController>(R.id.roomController).operateCameraBlock = {
            RtcEngine.getInstance().enableCamera(it)
        }
        findViewById<RoomController>(R.id.roomController).switchCameraBlock = {
            presenter?.switchCamera()
        }
        // Toggling screen share goes through the same permission and service path as the
        // presenter's calls.
        findViewById<RoomController>(R.id.roomController).operateScreenShareBlock = {
            setScreenShareState(it)
        }
        // The participant list button opens or re-shows the host panel.
        findViewById<RoomController>(R.id.roomController).showParticipantListFragmentBlock = {
            addHostFragment()
        }
        findViewById<RoomController>(R.id.roomController).raiseHandToSpeaker = {
            RtcEngine.getInstance().raiseHand()
        }
        // The more panel's chat opens the room's chat, with the first rostrum video floating over it.
        findViewById<RoomController>(R.id.roomController).imClickBlock = {
            ARouter.getInstance().build("/meet/MeetChatActivity").withString("room_id", roomId)
                .withSerializable("video_info", findViewById<VideoPagerLayout>(R.id.video_pager_layout)
                    .getRostrumVideos()?.firstOrNull()?.videoItemInfo)
                .navigation()
            Unit
        }
        // These callback objects get this activity so the controller can read voice mode, the own
        // participant, headset routing and recording state through it.
        findViewById<RoomController>(R.id.roomController).voiceModeListBlock = VoiceModeToggleCallback(this)
        findViewById<RoomController>(R.id.roomController).getMyInfoBlock = MyParticipantProvider(this)
        findViewById<RoomController>(R.id.roomController).getFragmentManagerBlock = {
            supportFragmentManager
        }
        findViewById<RoomController>(R.id.roomController).getIsPlugEarPhone = HeadsetRoutedProvider(this)
        findViewById<RoomController>(R.id.roomController)?.stopRecord = StopRecordingProvider(this)
        findViewById<RoomController>(R.id.roomController)?.startRecord = RecordingStateCallback(this)
        // Called again from refreshPersonNum when the host role no longer matches the more popup.
        findViewById<RoomController>(R.id.roomController).setData(roomId)
        // Base time for the meeting duration reported at the end.
        startTime = System.currentTimeMillis()
        // The pager is told whether the local user is host. Only a host also receives item moves,
        // which drive onItemMove.
        findViewById<VideoPagerLayout>(R.id.video_pager_layout)?.setHost(
            presenter?.myParticipant?.role == SudiRoomRole.HOST)
        if (presenter?.myParticipant?.role == SudiRoomRole.HOST) {
            findViewById<VideoPagerLayout>(R.id.video_pager_layout)?.setVideoPagerListener(this)
        }
        // The pager calls back into this activity for drawer requests.
        findViewById<VideoPagerLayout>(R.id.video_pager_layout)?.setShowDrawerListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meet
    }

    /**
     * Shows the semi-transparent background layer when shouldDim is true and removes it from
     * layout otherwise.
     */
    fun setBackgroundDimmed(shouldDim: Boolean) {
        findViewById<View>(R.id.bg_meeting_fragment_30_alpha)?.visibility =
            if (shouldDim) View.VISIBLE else View.GONE
    }

    /**
     * A missing room_id extra shows a toast, logs an error and calls finish. finish only schedules
     * the close, so the lines below still run in this call.
     */
    override fun initView() {
        if (intent.getStringExtra("room_id") == null) {
            showToastMessage("会议室出错")
            AppLogger.getInstance().log("Meeting RoomId NULL !!!!!", AppLogger.LogLevel.ERROR)
            finish()
        }
        // The id comes from the engine's current room info, not from the intent extra checked
        // above.
        roomId = RtcEngine.getInstance().impl.getRoomInfo().roomId ?: ""
        // The status bar is hidden and the screen stays on for the whole meeting.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initData() {
        // Video taps in the pager arrive at onVideoClick.
        findViewById<VideoPagerLayout>(R.id.video_pager_layout).setOnVideoClickListener(this)
    }

    override fun leaveRoom() {
        presenter?.leaveRoom(roomId)
    }

    /**
     * Restarts the auto-hide countdown. The toolbar is shown, every pending message on the
     * controller's animHandler is removed, and toolbarRunnable is posted after ANIM_HOLDER.
     * Repeated calls therefore restart the countdown instead of stacking hides.
     */
    fun scheduleToolbarHide() {
        findViewById<RoomController>(R.id.roomController)?.setToolBarVisible(true)
        findViewById<RoomController>(R.id.roomController)?.animHandler?.removeCallbacksAndMessages(null)
        findViewById<RoomController>(R.id.roomController)?.animHandler?.postDelayed(
            findViewById<RoomController>(R.id.roomController)?.toolbarRunnable,
            findViewById<RoomController>(R.id.roomController).ANIM_HOLDER
        )
    }

    /**
     * The fragment is created and added once and only shown on later calls. Its is_host and
     * room_id arguments are therefore fixed at the first open; the panel takes the role from the
     * participant list each time it loads it.
     */
    fun addHostFragment() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        if (hostFragment == null) {
            hostFragment = MeetHostFragment()

            val bundle = Bundle()

            bundle.putBoolean("is_host", presenter?.myParticipant?.role == SudiRoomRole.HOST)
            bundle.putString("room_id", roomId)

            hostFragment?.arguments = bundle

            transaction.add(R.id.fl_meet_host, hostFragment!!)
        } else {
            transaction.show(hostFragment!!)
        }

        transaction.commit()
        // The panel is told to reload participants on every open, whether it was just added or
        // re-shown.
        hostFragment?.onParticipantsChanged()
        val constraintHost = findViewById<ConstraintLayout>(
            R.id.constraint_host
        )
        // The container must be visible before the slide-in below can be seen.
        constraintHost.visibility = View.VISIBLE

        // Slides the host panel in from the right edge
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        animation.run {
            repeatMode = Animation.REVERSE
            duration = 200
        }
        // 200 ms slide of the host panel from one panel width to the right into place.
        findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(animation)
    }

    override fun reinviteParticipant() {
        // Restarts the controller's timed hang-up of outgoing invites.
        findViewById<RoomController>(R.id.roomController)?.scheduleInviteHangUp()
    }

    /**
     * Locked state for when the local user shares the screen. The pager is locked, the controller
     * shows sharing, the share overlay covers the videos, received streams are paused and the own
     * participant is re-read. The disable branch of setScreenShareState reverses each step.
     */
    override fun setLock() {
        findViewById<VideoPagerLayout>(R.id.video_pager_layout).setLock(true)
        findViewById<RoomController>(R.id.roomController)?.updateShareState(true)
        findViewById<View>(R.id.layout_share_layer).visibility = View.VISIBLE
        presenter?.setStreamsPaused(true)
        presenter?.refreshMyParticipant()
    }

    /**
     * Gathers the stream info of each item in the pager's normal layout. Items without video or
     * participant info are skipped, and a missing pager gives an empty list.
     */
    override fun getNormalVideoStreams(): ArrayList<SudiStream> {
        val sudiStreams = arrayListOf<SudiStream>()
        findViewById<VideoPagerLayout>(R.id.video_pager_layout)?.getNormalVideos()
            ?.forEach {
                it?.videoItemInfo?.participantInfo?.let { it1 -> sudiStreams.add(it1) }
            }
        return sudiStreams
    }

    override fun clearControllerState() {
        findViewById<RoomController>(R.id.roomController)?.confirmLeaveRoom()
    }

    override fun closeRoom() {
        presenter?.closeRoom(roomId)
    }

    /**
     * Enabling is two steps. Overlay permission is requested with code 10004, and when that call
     * returns true, screen capture is requested with code 10003 right away. Otherwise
     * onActivityResult continues the chain.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun setScreenShareState(enabled: Boolean) {
        if (enabled) {
            if (PermissionHelper.requestOverlayPermission(this, 10004)) {
                PermissionHelper.requestScreenCapture(this, 10003)
            }
        } else {
            // Turning sharing off unlocks the pager, stops publishing the SHARE stream and then
            // stops the service. The controller, overlay, paused streams, own participant and host
            // panel are then brought back to the non-sharing state.
            findViewById<VideoPagerLayout>(R.id.video_pager_layout).setLock(false)
            presenter?.stopPublish(SudiStreamType.SHARE)
            stopSharingService()
            findViewById<RoomController>(R.id.roomController).updateShareState(false)
            findViewById<RoomController>(R.id.roomController)?.releaseFloatingView()
            findViewById<View>(R.id.layout_share_layer).visibility = View.GONE
            presenter?.setStreamsPaused(false)
            presenter?.refreshMyParticipant()
            hostFragment?.onParticipantsChanged()
        }
    }

    /**
     * Brings the meeting back to the foreground. With a valid task id, that task is moved to the
     * front and a foreground check is scheduled 500 ms later. Otherwise MeetingRoomModeActivity is
     * started with CLEAR_TOP. Either way, a launcher-style intent for this activity is started at
     * the end.
     */
    override fun returnToApp() {
        AppLogger.getInstance().log("${this.className}  returnApp", AppLogger.LogLevel.DEBUG)
        val mActivityManager = this.baseContext.applicationContext.getSystemService(
            ACTIVITY_SERVICE
        ) as ActivityManager
        // The log line records the current thread's name and priority for tracing the return.
        if (taskId > 0) {
            AppLogger.getInstance()
                .log("${this.className}  returnApp moveTaskToFront taskId:$taskId", AppLogger.LogLevel.DEBUG)
            AppLogger.getInstance()
                .log(
                    "${this.className}  returnApp 当前线程 = ${Thread.currentThread().name} 当前线程优先级 = ${Process.getThreadPriority(Thread.currentThread().id.toInt())}",
                    AppLogger.LogLevel.DEBUG
                )
            mActivityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            // The Handler is bound to the calling thread's looper, which runs returnRunnable after
            // 500 ms.
            val handler = Handler()
            handler.postDelayed(returnRunnable, 500)
        } else {
            AppLogger.getInstance().log("${this.className}  returnApp taskId:$taskId", AppLogger.LogLevel.DEBUG)
            val launchIntentForPackage =
                Intent().apply {
                    setClass(applicationContext, MeetingRoomModeActivity::class.java)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            startActivity(launchIntentForPackage)
        }
        // The MAIN action and LAUNCHER category with RESET_TASK_IF_NEEDED make the start behave
        // like a launcher tap for this activity.
        val intent = Intent(this, MeetingActivity::class.java)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.action = Intent.ACTION_MAIN
        intent.flags =
            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    // Tries once more to bring the meeting to the front if the app is still in the background
    val returnRunnable: () -> Unit = {
        if (!isAppForeground(this)) {
            AppLogger.getInstance()
                .log("${this.className}  returnApp moveTaskToFront taskId:$taskId again", AppLogger.LogLevel.DEBUG)
            AppLogger.getInstance()
                .log(
                    "${this.className}  returnApp 当前线程 = ${Thread.currentThread().name} 当前线程优先级 = ${Process.getThreadPriority(Thread.currentThread().id.toInt())}",
                    AppLogger.LogLevel.DEBUG
                )
            returnToApp()
        } else {
            AppLogger.getInstance().log("${this.className} returnApp isAppForeground true", AppLogger.LogLevel.DEBUG)
        }
    }

    /**
     * Same collection as getNormalVideoStreams, but from the rostrum videos.
     */
    override fun getRostrumVideoStreams(): ArrayList<SudiStream> {
        val sudiStreams = arrayListOf<SudiStream>()
        findViewById<VideoPagerLayout>(R.id.video_pager_layout)?.getRostrumVideos()
            ?.forEach {
                it?.videoItemInfo?.participantInfo?.let { it1 -> sudiStreams.add(it1) }
            }
        return sudiStreams
    }

    /**
     * Removes the account from the controller's calling list only when the holder exists, the
     * account is not null or blank, and the account is present. Every other case does nothing.
     */
    override fun removeCallingAccount(account: String?) {
        findViewById<RoomController>(R.id.roomController)?.let { controller ->
            val holder = controller.callingStateHolder
            if (holder != null && !account.isNullOrBlank() && holder.callingAccounts.containsKey(account)) {
                holder.callingAccounts.remove(account)
            }
        }
    }

    /**
     * Safe to call with no dialog, since the null check skips the dismiss.
     */
    override fun hideWaiting() {
        loadingDialog?.dismiss()
    }

    /** Back in the room after a reconnect: the toolbar hides again after its delay. */
    override fun resetLayout() {
        runOnUiThread { scheduleToolbarHide() }
    }

    /**
     * Reuses one dialog across reconnects. The toolbar is forced visible while waiting.
     */
    override fun showWaiting() {
        if (loadingDialog == null) {
            loadingDialog = DisConnectDialog(this, BaseR.style.AppLoadingDialogStyle)
        }
        loadingDialog?.showWithAnim()
        findViewById<RoomController>(R.id.roomController)?.setToolBarVisible(true)
    }

    /**
     * Sharing is turned off before the app is brought back, so the screen returns without the
     * share overlay.
     */
    override fun stopSharingAndReturn() {
        isSharingStopped = true
        setScreenShareState(false)
        returnToApp()
    }

    /**
     * The presenter sorts the list into voice-mode entries, and each entry is logged with its
     * index. Only a non-empty result reaches the adapter, so an empty or null result keeps the
     * previous list.
     */
    override fun updateParticipants(participants: ArrayList<SudiParticipant>) {
        participantAdapter?.let {
            val meetPresenter = presenter
            val voiceModeParticipants = meetPresenter?.sortParticipants(participants)
            voiceModeParticipants?.forEachIndexed { i, videoItemModeInfo ->
                AppLogger.getInstance()
                    .log(
                        "${this.className} refreshAudiModeParticipant index:$i videoItemModeInfo:$videoItemModeInfo \n",
                        AppLogger.LogLevel.DEBUG
                    )
            }
            if (voiceModeParticipants != null && voiceModeParticipants.size > 0) {
                it.updateParticipants(voiceModeParticipants)
            }
        }
    }

    /**
     * UserJoinHandler runs at once on the caller's thread with the controller and the full online
     * list.
     */
    override fun updateOnlineParticipants(participantList: ArrayList<SudiParticipant>) {
        findViewById<RoomController>(R.id.roomController)?.let { UserJoinHandler(it, participantList).run() }
    }

    /**
     * Posted to the UI thread because the presenter may call it from elsewhere; it replaces the
     * rostrum layout's items.
     */
    override fun updateVideoGrid(videos: List<VideoItemModeView>) {
        runOnUiThread {
            findViewById<VideoPagerLayout>(R.id.video_pager_layout)
                .rostrumLayout?.setVideoItems(videos)
        }
    }

    override fun setVoiceMode(show: Boolean) {
        if (show) {
            MainScope().launch {
            }
        }
        // Received streams are paused while voice mode is shown and resumed when it is turned off.
        presenter?.setStreamsPaused(show)
    }

    override fun getCurrentPage(): Int {
        return findViewById<VideoPagerLayout>(R.id.video_pager_layout).getCurrentPage()
    }

    /**
     * The IBinder is cast to ScreenShareBinder, so a binder of another type throws
     * ClassCastException. On connect the listener is attached. A disconnect leaves
     * screenSharingBinder set.
     */
    val screenSharingConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            screenSharingBinder =
                service as ScreenShareBinder
            screenSharingBinder?.setSharingListener(screenSharingListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Both callbacks end in returnToApp. The first one also marks sharing stopped and runs the
     * disable branch of setScreenShareState before returning.
     */
    val screenSharingListener = object : ScreenShareListener {
        override fun onShareStarted() {
            AppLogger.getInstance()
                .log("${className} SDIScreenSharingListener stopSharing", AppLogger.LogLevel.DEBUG)
            isSharingStopped = true
            setScreenShareState(false)
            returnToApp()
        }

        override fun onShareStopped() {
            AppLogger.getInstance()
                .log("${className} SDIScreenSharingListener returnApp", AppLogger.LogLevel.DEBUG)
            returnToApp()
        }
    }

    /**
     * Continues the two-step sharing request. 10004 is the overlay request and 10003 the capture
     * request started in setScreenShareState.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10004 -> {
                // Decides by asking for overlay permission again rather than by resultCode. Only
                // when permission is still missing and the result is not OK is the controller's
                // floating view released.
                if (PermissionHelper.canDrawOverlays(this)) {
                    PermissionHelper.requestScreenCapture(this, 10003)
                } else {
                    if (RESULT_OK != resultCode) {
                        findViewById<RoomController>(R.id.roomController).releaseFloatingView()
                    }
                }
            }
            10003 -> {
                if (RESULT_OK == resultCode) {
                    // Set before the service starts, so the service's start command triggers
                    // publishing the share stream with this capture result.
                    SDScreenSharingService.onStartCommandListener = {
                        presenter?.startPublishScreenShare(data)
                    }
                    val intent = Intent().apply {
                        setClass(
                            MiguVideoApplicaition.getInstance(),
                            SDScreenSharingService::class.java
                        )
                        // The capture result, its data and whether the local user is host travel
                        // to the service as extras.
                        putExtra("resultCode", resultCode)
                        putExtra("data", data)
                        putExtra(
                            "myrole",
                            presenter?.myParticipant?.role == SudiRoomRole.HOST
                        )
                    }
                    // Binding fills screenSharingBinder through screenSharingConnection. Starting
                    // the service as well keeps it running independently of the binding; from
                    // Android Q it is started as a foreground service.
                    bindService(intent, screenSharingConnection, BIND_AUTO_CREATE)
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        startForegroundService(intent)
                    else startService(intent)
                } else {
                    // A refused capture releases the floating view that was prepared for sharing.
                    findViewById<RoomController>(R.id.roomController).releaseFloatingView()
                }
            }
        }
    }

    /**
     * Stops the apply view's timer and closes any waiting dialog when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<ApplyShowView>(R.id.apply_show_view)?.stopTimer()
        hideWaiting()
    }

    override fun onResume() {
        AppLogger.getInstance().log(
            "${className} onResume mPresenter?.myInfo?.shareStatus:${presenter?.myParticipant?.shareStatus}",
            AppLogger.LogLevel.DEBUG
        )
        super.onResume()
        // Back on screen, the sharing floating window is dismissed and the presenter's pull-stream
        // flag is set to 1.
        screenSharingBinder?.floatingWindow?.dismiss(this)
        presenter?.setPullStreamStatusFlag(1)
    }

    override fun onStart() {
        super.onStart()
        AppLogger.getInstance().log("${className} onStart onStart onStart onStart", AppLogger.LogLevel.DEBUG)
        // The video icon is refreshed when the controller's video flag is set, and audio is routed
        // to a connected Bluetooth headset.
        findViewById<RoomController>(R.id.roomController).let {
            if (it.video) {
                it.updateVideoIcon(true)
            }
        }
        if (presenter?.isBluetoothHeadsetConnected() == true) {
            presenter?.routeToBluetooth()
        }
    }

    override fun onStop() {
        super.onStop()

        // Leaving the screen while the own participant is sharing shows the service's floating
        // window.
        if (presenter?.myParticipant?.shareStatus == true) {
            screenSharingBinder?.show(this)
        }
    }

    /**
     * The argument is not read. The icon is hidden only when audioMode is false; a null controller
     * value counts as visible. speakerType defaults to true when the controller has none.
     */
    override fun setHandRaised(needToSpeak: Boolean) {
        findViewById<RoomController>(R.id.roomController)?.updateVoiceModeIcon(
            if (findViewById<RoomController>(R.id.roomController)?.audioMode == false) View.GONE else View.VISIBLE,
            findViewById<RoomController>(R.id.roomController)?.speakerType ?: true
        )
    }

    /**
     * A tap on a video hides a visible toolbar and cancels its pending hide. A tap on a hidden
     * toolbar shows it and restarts the hide countdown.
     */
    override fun onVideoClick() {
        if (findViewById<RoomController>(R.id.roomController)?.toolBarVisiable == true) {
            findViewById<RoomController>(R.id.roomController)?.setToolBarVisible(false)
            findViewById<RoomController>(R.id.roomController)?.animHandler?.removeCallbacksAndMessages(
                null
            )
        } else {
            scheduleToolbarHide()
        }
    }

    override fun setSpeakerOn(isSpeakerOn: Boolean) {
        findViewById<RoomController>(R.id.roomController)?.updateVoiceModeIcon(
            View.VISIBLE,
            false
        )
    }

    override fun setVideoStatus(isVideoStatus: Boolean) {
        findViewById<RoomController>(R.id.roomController)?.enableCamera(isVideoStatus)
    }

    override fun hideScrollBarrage() {
        runOnUiThread {
            findViewById<RoomController>(R.id.roomController).hideMarquee()
        }
    }

    override fun setAudioInStatus(isActive: Boolean) {
        findViewById<RoomController>(R.id.roomController).updateMicrophoneIcon(isActive)
    }

    /**
     * Opens the statistics screen with the room's create time, formatted duration, host name,
     * subject, state, close reason, own role and room id type. Missing values fall back to 0,
     * DISCONNECTED, PARTICIPANT or 1.
     */
    override fun launchMeetingDurationActivity() {
        AppLogger.getInstance().log("MeetPresenter  launchMeetingDurationActivity", AppLogger.LogLevel.DEBUG)
        endTime = System.currentTimeMillis()
        // Example: 3,725,400 ms between start and end gives 3725 seconds, and the integer division
        // drops the 400 ms.
        meetingDurationSeconds = ((endTime - startTime) / 1000).toInt()
        ARouter.getInstance().build("/meet/MeetingDurationStatisticsActivity")
            .withLong(
                "meeting_create_times",
                presenter?.roomConfig?.createTimeMs ?: 0L
            )
            .withString(
                "meeting_duration",
                DateUtils.formatDuration(meetingDurationSeconds)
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
                presenter?.leaveReason ?: 0
            )
            .withInt(
                "meeting_room_my_role",
                presenter?.myParticipant?.role?.ordinal
                    ?: SudiRoomRole.PARTICIPANT.ordinal
            )
            .withInt(
                "roomIdType",
                presenter?.roomConfig?.roomIdType
                    ?: 1
            )
            .withString("fromType", fromType)
            .navigation()
    }

    /**
     * The presenter gets whatever roomId holds at the moment this runs.
     */
    override fun createPresenter(): MeetPresenter {
        return MeetPresenter(roomId)
    }

    override fun setShowVideo(isShow: Boolean) {
        findViewById<RoomController>(R.id.roomController)?.enableCamera(isShow)
    }

    /**
     * Counts of 100 or more show "99+" at wrap-content width. For example, 120 shows "99+", while
     * 42 shows "42" in a 12 dp wide view.
     */
    override fun refreshPersonNum(size: Int) {
        findViewById<RoomController>(R.id.roomController)?.let {
            AppLogger.getInstance()
                .log(it.logTag + ": refreshPersonNum : size = $size", AppLogger.LogLevel.INFO)
            if (size >= 100) {
                it.findViewById<TextView>(R.id.tv_person_num).text = "99+"
                it.findViewById<TextView>(R.id.tv_person_num).layoutParams.width =
                    ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                it.findViewById<TextView>(R.id.tv_person_num).layoutParams.width =
                    ScreenUtil.dpToPx(12F)
                it.findViewById<TextView>(R.id.tv_person_num).text = "$size"
            }
            // A role that changed since the toolbar was set up (a hand-over, a claim) sets it up again.
            if (it.morePopup?.isHost != (presenter?.myParticipant?.role == SudiRoomRole.HOST)) {
                it.setData(roomId)
            }
        }
    }

    /**
     * Runs on the UI thread and replaces the normal layout's video views.
     */
    override fun updateVideoItems(normalVideos: List<VideoItemModeView>) {
        runOnUiThread {
            findViewById<VideoPagerLayout>(R.id.video_pager_layout)
                .normalLayout?.setVideoViews(normalVideos)
        }
    }

    override fun setSelectedIndex(page: Int) {
        runOnUiThread {
            findViewById<VideoPagerLayout>(R.id.video_pager_layout).setCurrentPage(page)
        }
    }

    /**
     * A status of 0 suspends the stream's video and any other value resumes it. Only the first
     * item with a matching stream id in each of the normal and rostrum layouts is switched. A
     * message without a stream is ignored.
     */
    override fun updatePushStreamStatus(setPushStreamStatusMessage: SetPushStreamStatusMessage) {
        val sudiStream = setPushStreamStatusMessage.sudiStream
        val status = setPushStreamStatusMessage.status
        if (sudiStream == null)
            return
        AppLogger.getInstance()
            .log(
                " $className onSetPushStreamStatus   sudiStream : $sudiStream status:$status",
                AppLogger.LogLevel.DEBUG
            )
        val suspend =
            status == 0

        val videoItem = findViewById<VideoPagerLayout>(R.id.video_pager_layout)
            .normalLayout?.getVideoItems()?.firstOrNull { it.streamId.equals(sudiStream.streamId) }

        videoItem?.switchToSuspendVideo(suspend)
        val rostrumItem = findViewById<VideoPagerLayout>(R.id.video_pager_layout)
            .rostrumLayout?.videoItems?.firstOrNull { it.streamId.equals(sudiStream.streamId) }
        rostrumItem?.switchToSuspendVideo(suspend)
    }

    /**
     * The Trigger hook opens the host panel.
     */
    override fun fire() {
        addHostFragment()
    }

    override fun setCameraEnabled(isCancelCamera: Boolean) {
        findViewById<RoomController>(R.id.roomController)?.updateVoiceModeIcon(
            View.VISIBLE,
            false
        )
    }

    /**
     * The activity is unregistered from ToastUtil before finishing, on the UI thread.
     */
    override fun finishRoom() {
        runOnUiThread {
            ToastUtil.unregisterActivity(this@MeetingActivity)
            finish()
        }
    }

    /**
     * The elapsed time is not passed on; the controller is told recording started with the SUCCESS
     * code.
     */
    override fun onRecordingStarted(elapsedTime: Int) {
        findViewById<RoomController>(R.id.roomController)?.handleRecordingResult(SudiErrorCode.SUCCESS.value())
    }

    override fun setElapsedTime(startTime: Long) {
        findViewById<RoomController>(R.id.roomController)?.setRecordingStartTime(startTime)
    }

    /**
     * Re-invites a participant. An existing invite entry with the same account is reused;
     * otherwise one is built from the account and username and added. Only a new entry makes the
     * toolbar visible and updates the invite count.
     */
    override fun callAgain(participant: SudiParticipant?) {
        findViewById<RoomController>(R.id.roomController)?.let { controller ->
            if (controller.inviteMembers == null) {
                controller.inviteMembers = CopyOnWriteArrayList()
            }
            // With a null participant, this matches an entry whose account is null.
            var sudiOrgMemberInfo = controller.inviteMembers?.firstOrNull {
                it.account == participant?.account
            }
            if (sudiOrgMemberInfo == null) {
                sudiOrgMemberInfo = SudiOrgMemberInfo()
                sudiOrgMemberInfo.account = participant?.account
                sudiOrgMemberInfo.name = participant?.username

                controller.inviteMembers?.add(sudiOrgMemberInfo)
                controller.toolBarVisiable = true
                controller.updateInviteCount()
            }
            // The call time is refreshed for new and reused entries alike. The list dialog is then
            // updated and the timed hang-up restarted.
            sudiOrgMemberInfo.callTimes = System.currentTimeMillis()
            controller.inviteCallListDialog?.updateMembers(controller.inviteMembers)
            controller.scheduleInviteHangUp()
        }
    }

    override fun updateSpeakStatus(isSpeaking: Boolean) {
        runOnUiThread {
            findViewById<ApplyShowView>(R.id.apply_show_view).setSpeakStatus(isSpeaking)
        }
    }

    /**
     * Does nothing unless the service is bound. The service is unbound before it is stopped, and
     * the binder is cleared so a second call returns early.
     */
    override fun stopSharingService() {
        AppLogger.getInstance().log(" ${className} stopSharingService 1", AppLogger.LogLevel.DEBUG)
        if (screenSharingBinder == null)
            return
        unbindService(screenSharingConnection)
        val intent = Intent().apply {
            setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
        }
        stopService(intent)
        screenSharingBinder = null
        AppLogger.getInstance().log(" ${className} stopSharingService 2", AppLogger.LogLevel.DEBUG)
    }

    override fun setSpeakerAccount(account: String) {
        findViewById<ApplyShowView>(R.id.apply_show_view).setSpeakerAccount(account)
    }

    /**
     * Replaces the rostrum layout's items on the UI thread, like updateVideoGrid.
     */
    override fun addVideoItems(rostrumVideos: List<VideoItemModeView>) {
        runOnUiThread {
            findViewById<VideoPagerLayout>(R.id.video_pager_layout)
                .rostrumLayout?.setVideoItems(rostrumVideos)
        }
    }

    override fun setToolBarVisible(visible: Boolean) {
        findViewById<RoomController>(R.id.roomController)?.setToolBarVisible(visible)
    }

    /**
     * Every rostrum item with the stream's id is removed through the iterator, which allows
     * removal during the walk. The shortened list is then set again so the layout rebuilds from
     * it.
     */
    override fun removeRostrumStream(sudiStream: SudiStream) {
        val videoPagerLayout = findViewById<VideoPagerLayout>(R.id.video_pager_layout)
        videoPagerLayout.rostrumLayout?.let { rostrumLayout ->
            val iterator = rostrumLayout.videoItems.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().streamId.equals(sudiStream.streamId)) {
                    iterator.remove()
                }
            }
        }
        videoPagerLayout.rostrumLayout?.videoItems?.let {
            videoPagerLayout.rostrumLayout?.setVideoItems(it)
        }
    }

    override fun setAudioOutStatus(isActive: Boolean) {
        findViewById<RoomController>(R.id.roomController).setMorePopSpeakerStatus(isActive)
    }

    override fun showBarrage(barrage: JNIBarrage) {
        runOnUiThread {
            findViewById<RoomController>(R.id.roomController).onScrollBarrage(barrage)
        }
    }

    override fun setMeetingTime(duration: Long) {
        findViewById<RoomController>(R.id.roomController)?.setMeetingTime(duration)
    }

    /**
     * All three flags are passed to the controller's microphone state unchanged.
     */
    override fun setMediaStatus(isEnable: Boolean, isInVseration: Boolean, isVoiceEnable: Boolean) {
        findViewById<RoomController>(R.id.roomController).enableMicrophone(
            isEnable,
            isInVseration,
            isVoiceEnable
        )
    }

    /**
     * The controller's quality block receives both qualities; nothing happens when it has no
     * block.
     */
    override fun updateStreamQuality(
        mainQuality: JNIStreamQuality?,
        secondQuality: JNIStreamQuality?
    ) {
        findViewById<RoomController>(R.id.roomController).uploadMeetingQualityBlock?.invoke(
            mainQuality,
            secondQuality
        )
    }

    /**
     * Sets the voice-mode flag and starts or stops voice display on every rostrum and normal item
     * whose participant account equals the given one. A missing layout throws
     * NullPointerException, and each child is cast to VideoItemModeView.
     */
    override fun refreshVoiceMode(account: String?, isVoiceMode: Boolean) {

        findViewById<VideoPagerLayout>(R.id.video_pager_layout)?.let {
            for (i in 0 until (it.rostrumLayout?.childCount ?: throw NullPointerException())) {
                if ((it.rostrumLayout?.getChildAt(i) as VideoItemModeView).videoItemInfo?.participantInfo?.account.equals(account)) {
                    (it.rostrumLayout
                        ?.getChildAt(i) as VideoItemModeView).videoItemInfo?.participantInfo?.isVoiceMode =
                        isVoiceMode
                    (it.rostrumLayout
                        ?.getChildAt(i) as VideoItemModeView).startVoice(isVoiceMode)
                }
            }
            for (i in 0 until (it.normalLayout?.childCount
                ?: throw NullPointerException())) {

                if ((it.normalLayout?.getChildAt(i) as VideoItemModeView).videoItemInfo?.participantInfo?.account.equals(account)) {
                    (it.normalLayout
                        ?.getChildAt(i) as VideoItemModeView).videoItemInfo?.participantInfo?.isVoiceMode =
                        isVoiceMode
                    (it.normalLayout
                        ?.getChildAt(i) as VideoItemModeView).startVoice(isVoiceMode)
                }
            }
        }
    }

    /**
     * A null message is dropped; others are added to the apply view on the UI thread.
     */
    override fun showApplyMessage(message: RoomApplyMessgae?) {
        runOnUiThread {
            message?.let { it1 ->
                findViewById<ApplyShowView>(R.id.apply_show_view)
                    .addApplyMessage(it1)
            }
        }
    }

    /**
     * A stopped recording resets the controller's recording status with SUCCESS and clears the
     * more popup's recording mark. Reason 1 warns that capacity will be full, 2 that it is full,
     * and 3 reports a server error; other values show no toast.
     */
    override fun setLayoutMode(isStopped: Boolean, reason: Int) {
        findViewById<RoomController>(R.id.roomController).also {
            if (isStopped) {
                it.handleRecordingStatus(SudiErrorCode.SUCCESS.value())
                it.morePopup?.updateRecordingState(false)
            }
            when (reason) {
                1 -> {
                    ToastUtil.showToast(
                        it.resources.getString(R.string.str_capacity_will_be_full_tips)
                    )
                }
                2 -> {

                    ToastUtil.showToast(
                        it
                            .resources.getString(R.string.str_capacity_is_full_tips)
                    )
                    // With capacity full, recording is stopped through the controller's stopRecord
                    // only when voiceModeActive is set, and the result goes to
                    // handleRecordingStatus.
                    if (it.voiceModeActive != null) {
                        it.handleRecordingStatus(it.stopRecord?.invoke())
                    }
                    it.morePopup?.updateRecordingState(false)
                }
                3 -> {

                    ToastUtil.showToast(
                        it.resources.getString(
                            R.string
                                .str_stop_record_reason_server_internal_error
                        )
                    )
                }
            }
        }
    }

    /**
     * A notice 2 minutes ahead opens the delay dialog. One 5 minutes ahead shows the scrolling
     * notice. Any other value, or a null message, does nothing.
     */
    override fun showCountDown(msg: OnCoutDownMsg?) {
        if (msg != null && msg.minutesAheadOfSchedule == 2) {
            val delayDialog = MeetingDelayDialog()
            delayDialog.show(supportFragmentManager, MeetingDelayDialog::class.java.simpleName)
            // Choosing to delay asks the presenter to extend the room by 2. A timeout closes the
            // room.
            delayDialog.onDelayCallback = {
                presenter?.roomAutoProlong(2L)
            }
            delayDialog.onTimeoutCallback = {
                presenter?.closeRoom(roomId)
            }
        } else if (msg != null && msg.minutesAheadOfSchedule == 5) {
            findViewById<RoomController>(R.id.roomController)?.let { controller ->
                controller.findViewById<View>(
                    R.id.view_meeting_about_to_begin_bg
                ).visibility = View.VISIBLE
                controller.findViewById<TextView>(
                    R.id.tv_meeting_about_to_begin
                ).visibility = View.VISIBLE
                // The start time string is parsed as milliseconds; an unparsable or missing value
                // formats as 0.
                controller.findViewById<TextView>(R.id.tv_meeting_about_to_begin).text =
                    controller.context.resources
                        .getString(
                            R.string.meeting_str_meeting_about_to_begin, msg.subject,
                            DateUtils.formatMillis(msg.startTime?.toLongOrNull() ?: 0L, "HH:mm")
                        )
                val tvScroll =
                    controller.findViewById<TextView>(R.id.tv_meeting_about_to_begin)
                val textWidth = tvScroll.paint.measureText(tvScroll.text.toString())
                // Scrolls the notice from the right edge to fully off the left edge
                if (controller.marqueeAnimator == null) {
                    if (controller.marqueeAnimator == null) {
                        // Example: with marqueeWidth 1000 and textWidth 400, translationX runs
                        // from 700 to -700, restarting every 30 s forever. The animator is created
                        // and started only the first time.
                        controller.marqueeAnimator = ObjectAnimator.ofFloat(
                            tvScroll,
                            "translationX", (controller.marqueeWidth - textWidth) / 2 + textWidth, -(
                                (controller.marqueeWidth - textWidth) / 2 + textWidth)
                        )
                        controller.marqueeAnimator?.interpolator = LinearInterpolator()
                        controller.marqueeAnimator?.duration = 30000
                        controller.marqueeAnimator?.repeatCount = ValueAnimator.INFINITE
                        controller.marqueeAnimator?.repeatMode = ValueAnimator.RESTART
                    } else {
                        controller.marqueeAnimator?.cancel()
                    }
                    controller.marqueeAnimator?.start()
                }
                // Marks the notice as shown so the controller treats the marquee as the
                // about-to-begin notice.
                controller.showMeetingAboutBeginMarquee = true
                val barrage = JNIBarrage()
                val status = JNICommType()
                // The engine fills status and barrage as out parameters. Only a return of 0 is
                // acted on, and then a true status hides the marquee again.
                if (RtcEngine.getInstance().getScrollBarrage(status, barrage) == 0) {
                    AppLogger.getInstance().log(
                        "${controller.logTag} getScrollBarrage return content = ${barrage.content}  status.boolVar = ${status.boolVar}",
                        AppLogger.LogLevel.INFO
                    )
                    if (status.boolVar) {
                        controller.hideMarquee()
                    }
                }
            }
        }
    }

    /**
     * Replaces the invite list with the given members. An empty list leaves the current members
     * untouched and schedules nothing.
     */
    override fun updateOrgMembers(orgInfos: List<SudiOrgMemberInfo>) {
        findViewById<RoomController>(R.id.roomController).let { controller ->
            if (controller.inviteMembers == null) {
                controller.inviteMembers = CopyOnWriteArrayList()
            }
            if (orgInfos.size > 0) {
                controller.inviteMembers?.clear()
                controller.inviteMembers?.addAll(orgInfos)

                // The count is refreshed and the timed hang-up restarted after the replacement.
                if (controller.inviteMembers?.size ?: 0 > 0) {
                    controller.updateInviteCount()
                }
                controller.scheduleInviteHangUp()
            }
        }
    }

    /**
     * Removes the member by equality. An emptied list hides the invite label and closes the list
     * dialog; otherwise the count is refreshed. The index is not read.
     */
    override fun updateOrgMember(orgInfo: SudiOrgMemberInfo, i: Int) {
        findViewById<RoomController>(R.id.roomController)?.let { controller ->
            controller.inviteMembers?.let { members ->
                members.remove(orgInfo)
                if (members.size == 0) {
                    controller.findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
                    controller.inviteCallListDialog?.dismiss()
                } else {
                    controller.updateInviteCount()
                }
            }
        }
    }

    /**
     * Ignored when the controller or message is missing.
     */
    override fun showRefuseInvite(message: OnRefuseInviteMessage?) {
        val roomController = findViewById<RoomController>(R.id.roomController)
        if (roomController == null || message == null) return
        roomController.onRefuseInvite(message)
    }

    /**
     * Snapshots both layouts' streams and cancels every pending message on the tracker's handler
     * before scheduling. Leaving page 0 schedules a swap task for the normal streams; any other
     * page schedules a sync task for the rostrum streams. The other list is reported at once as
     * (1, streams, 1). Empty lists are neither scheduled nor reported, and toPosition is not read.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        val normalStreams = CopyOnWriteArrayList<SudiStream>()
        val rostrumStreams = CopyOnWriteArrayList<SudiStream>()

        normalStreams.addAll(getNormalVideoStreams())
        rostrumStreams.addAll(getRostrumVideoStreams())
        // After a page switch the visible layout's streams are synced after 5 s, the other layout's right away
        if (fromPosition == 0) {

            presenter?.meetingStateTracker?.apply {
                handler?.removeCallbacksAndMessages(null)
                if (normalStreams.size > 0) {
                    val task = StreamSwapSyncTask(this, normalStreams, rostrumStreams)
                    // pendingRunnable keeps the scheduled task alongside the handler message.
                    pendingRunnable = task
                    handler?.postDelayed(task, 5000L)
                }
                if (rostrumStreams.size > 0) {
                    onStreamsChangedListener?.invoke(
                        1, rostrumStreams, 1
                    )
                }
            }
        } else {

            presenter?.meetingStateTracker?.apply {
                handler?.removeCallbacksAndMessages(null)
                if (rostrumStreams.size > 0) {
                    val task = StreamSyncTask(this, rostrumStreams, normalStreams)
                    pendingRunnable = task
                    handler?.postDelayed(task, 5000L)
                }
                if (normalStreams.size > 0) {
                    onStreamsChangedListener?.invoke(
                        1, normalStreams, 1
                    )
                }
            }
        }
    }

    /**
     * Posted to the UI thread; nothing happens while the controller has no more popup.
     */
    override fun setSpeakState(mode: SpeakState) {
        runOnUiThread {
            findViewById<RoomController>(R.id.roomController)?.let { controller ->
                controller.morePopup?.setSpeakState(controller.context, mode)
            }
        }
    }

    /**
     * When the added participant is the local user, the hand shown in the more popup is lowered.
     */
    override fun addParticipant(participant: SudiParticipant) {
        findViewById<RoomController>(R.id.roomController)?.let {
            if (participant.account == it.getMyInfoBlock?.invoke()?.account) {
                it.morePopup?.setHandUp(false)
            }
        }
    }

    companion object {
        @JvmStatic
        fun slideOutHost(activity: MeetingActivity) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            )
            animation.duration = 200
            activity.findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(animation)
            animation.setAnimationListener(HostLayoutHideListener(activity))
        }

        // True when the first foreground process found belongs to this app
        @JvmStatic
        fun isAppForeground(activity: MeetingActivity): Boolean {
            var isForeground = false
            val am = Utils.getApp()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = am.runningAppProcesses
            if (runningProcesses != null && runningProcesses.size != 0) {
                for (processInfo in runningProcesses) {
                    if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue
                    }
                    isForeground = processInfo.processName == Utils.getApp()
                        .packageName
                    break
                }
            }
            return isForeground
        }

        @JvmStatic
        fun showHostFragment(activity: MeetingActivity) {
            activity.addHostFragment()
        }
    }

    /**
     * The body is empty and super is not called, so the back button neither finishes nor leaves
     * the meeting.
     */
    override fun onBackPressed() {

    }
}
