package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import com.ralterio.meeting.meeting.ScreenShare.ScreenShareListener
import com.ralterio.meeting.meeting.room.MeetingRoomManagerPop
import app.meeting.popup.MeetingRoomMorePopup
import app.meet.host.events.InviteCallListDialog
import app.meeting.room.callbacks.MeetingRoomParticipantView
import meeting.room.view.RoomStateCallback
import app.meeting.gesture.ItemMoveListener
import app.screenshare.PermissionHelper
import com.ralterio.meeting.meeting.permission.PermissionManager
import app.meeting.message.MessageCache
import app.dialog.DisConnectDialog
import app.common.ToastUtil
import app.common.ScreenUtil
import app.common.KeyValueStore
import com.ralterio.meeting.common.util.PermissionDispatcher
import com.ralterio.meeting.common.util.room.RoomManager
import app.rtc.RtcEngine
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlinx.android.synthetic.main.activity_meeting_room_mode.*
import lib.core.callback.LifecycleListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity<MeetingRoomModePresenter>(), MeetingRoomParticipantView, RoomStateCallback, LifecycleListener, ItemMoveListener {

    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null

    private var isReady = false
    private var audioRouting = false
    private var activityTag: String? = null
    private var isScreenLocked = false
    private var isSharing = false

    private lateinit var account: String

    private var alertDialog: AlertDialog? = null
    private var recordingAnimator: ObjectAnimator? = null

    private var delayedTask: Runnable? = null

    lateinit var pageHandler: MeetingRoomModeHandler
    lateinit var switchHandler: MessageHandler

    private lateinit var handler: Handler

    private var loadingDialog: DisConnectDialog? = null

    private var headsetReceiver: HeadsetReceiver? = null
    private var networkReceiver: NetworkConnectChangedReceiver? = null
    private var screenStatusReceiver: ScreenStatusReceiver? = null
    private var screenOrientReceiver: MyScreenOrientReceive? = null

    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null

    /** 被邀请入会人员列表数据 */
    private var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    private var managerPopup: BasePopup<*>? = null
    private var basePopup: BasePopup<*>? = null
    private var infoPopup: BasePopup<*>? = null
    private var inviteAdapter: InviteCallListDialog? = null
    private var permissionManager: PermissionManager? = null

    private lateinit var participantBroadcastListener: ScreenShareConnection

    private lateinit var pendingSetupTask: Runnable

    /**
     * Order matters: the local share stream stops before the room is closed, and the pending setup
     * task is removed before finish so it cannot run afterwards.
     */
    override fun refreshLayout() {
        if ((basePopup as? MeetingRoomMorePopup)?.isRecording == true) {
            updateCount(presenter?.enterRoom(roomId))
        }
        AppLogger.getInstance().log("$className leaveRoomSuccess()", AppLogger.LogLevel.INFO)
        // The `!!` throws if presenter is null.
        if (presenter?.isSelfSharing!!) {
            AppLogger.getInstance().log("$className 停止推共享流", AppLogger.LogLevel.DEBUG)
            RtcEngine.stopPublishStream(SudiStreamType.SHARE)
            stopScreenShare()
        }
        presenter?.registerEventListeners()
        // 离开房间
        presenter?.closeRoom(roomId)
        // pendingSetupTask is lateinit and must already be assigned; reading it unassigned throws.
        pendingSetupTask?.let { pageHandler.removeCallbacks(it) }
        navigateToDurationStatistics()
        RoomState.Holder.instance.description = ""
        RoomState.Holder.instance.label = ""
        finish()
    }

    override fun showCallAgain(participant: SudiParticipant?) {
        // Members are matched by account. An unknown caller is appended once, but only if
        // orgMembers exists.
        var orgMemberInfo = orgMembers?.find { it.account == participant?.account }
        if (orgMemberInfo == null) {
            orgMemberInfo = SudiOrgMemberInfo()
            orgMemberInfo.account = participant?.account
            orgMemberInfo.name = participant?.username
            orgMembers?.add(orgMemberInfo)
            setSpeakerState(true)
            updateInviteCallCount()
        }
        // callTimes is refreshed to now on every call, whether the member is new or already
        // listed.
        orgMemberInfo.callTimes = System.currentTimeMillis()
        inviteAdapter?.membersAdapter?.notifyDataSetChanged()
        presenter?.scheduleCallTimeCheck()
    }

    override fun clearInviteView() {
        runOnUiThread { test_layout.setCurrentPage(0) }
    }

    override fun showToast(account: String) {
        apply_show_view.setSpeakerAccount(account)
    }

    override fun showError() {
        // Only acts while the app is in the background. An existing task is moved to the front;
        // otherwise the activity is restarted with CLEAR_TOP.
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

    override fun onRoomJoined() {
        loadingDialog?.dismissWithAnim()
    }

    override fun onRoomLeft() {
        // The loading dialog is created once and reused on later disconnects.
        if (loadingDialog == null) {
            loadingDialog = DisConnectDialog(this, BaseR.style.AppLoadingDialogStyle)
        }
        loadingDialog?.showWithAnim()
        setFullScreenFlag(true)
    }

    override fun hideInviteView() {
        runOnUiThread { linInvitView.visibility = View.GONE }
    }

    override fun setVideoState(z: Boolean) {
        if (z) ToastUtil.showToast(resources.getString(R.string.meeting_service_expired_tips))
    }

    override fun setAudioRouting(z: Boolean) {
        this.audioRouting = z
    }

    override fun isInRoom(): Boolean {
        return isScreenLocked
    }

    override fun getLoadingState(): Boolean? {
        return isSharing
    }

    override fun setMemberCount(count: Int) {
        runOnUiThread(PageSwitchRunnable(this, count))
    }

    override fun getInviteMembers(): CopyOnWriteArrayList<SudiOrgMemberInfo>? {
        return orgMembers
    }

    override fun isPopupShowing(): Boolean {
        return audioRouting
    }

    override fun resetInviteList() {
        runOnUiThread {
            // The indicator shows only with more than one normal video. The `!!` throws if the
            // list is null.
            val hasVideoStream = test_layout.getNormalVideos()?.size!! > 1
            if (hasVideoStream) {
                page_indicator.visibility = View.VISIBLE
            } else {
                page_indicator.visibility = View.GONE
            }
        }
    }

    override fun getPageIndex(): Int {
        // Returns 0 when the layout is not available.
        return test_layout?.getCurrentPage() ?: 0
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10004 returns from the overlay permission screen. The grant is judged from
        // canDrawOverlays, not from resultCode, and a grant moves straight on to the capture
        // request 10003.
        if (requestCode == 10004) {
            if (PermissionHelper.canDrawOverlays(this)) {
                PermissionHelper.requestScreenCapture(this, 10003)
            } else if (Activity.RESULT_OK != resultCode) {
                (managerPopup as MeetingRoomManagerPop).resetShareState()
            }
        } else if (10003 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The layout is locked while the local screen is shared and stays locked until
                // something unlocks it.
                isScreenLocked = true
                test_layout.setLock(true)
                updateShareButton(true)

                // The callback is assigned before the service is bound or started, so start,
                // failure and stop events raised by the service reach this activity.
                SDScreenSharingService.callback = StartCallback(this, data)
                val serviceIntent = Intent()
                serviceIntent.setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
                serviceIntent.putExtra("resultCode", resultCode)
                serviceIntent.putExtra("data", data)
                // "myrole" is a boolean: true only when this user is HOST.
                serviceIntent.putExtra("myrole", presenter?.myRole == SudiRoomRole.HOST)

                // BIND_AUTO_CREATE creates the service if it is not running yet. Because it is
                // also started, it keeps running after an unbind until it is stopped.
                bindService(serviceIntent, participantBroadcastListener, Context.BIND_AUTO_CREATE)
                // From Android 10, screen capture has to run inside a foreground service, so Q and
                // later start it with startForegroundService; older versions use a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
                // The share begins 2000 ms later on switchHandler. onDestroy clears that handler,
                // so the post never runs after the activity is gone.
                switchHandler.postDelayed(StartShareRunnable.instance, 2000)
            } else {
                (managerPopup as MeetingRoomManagerPop).resetShareState()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.getInstance().log("$className onDestroy ", AppLogger.LogLevel.DEBUG)
        // Both handlers are cleared first, so delayed posts such as the 2 s share start never run
        // on a destroyed activity.
        switchHandler.removeCallbacksAndMessages(null)
        pageHandler.removeCallbacksAndMessages(null)
        if (null != audioManager) {
            AppLogger.getInstance().log("$className 停止蓝牙SCO连接", AppLogger.LogLevel.DEBUG)
            // SCO is stopped only if it is currently on.
            if (audioManager!!.isBluetoothScoOn) {
                audioManager!!.isBluetoothScoOn = false
                audioManager!!.stopBluetoothSco()
            }
            if (audioFocusListener != null) {
                audioManager!!.abandonAudioFocus(audioFocusListener)
            }
        }
        RoomState.Holder.instance.joined = false
        stopScreenShare()
        // Reused here to dismiss the loading dialog if it is showing.
        onRoomJoined()
        meeting_time?.stop()
        chronometer_recording?.stop()
        recordingAnimator?.cancel()
        handler?.removeCallbacks(delayedTask)
        // Each receiver is unregistered only if it was created.
        headsetReceiver?.let { unregisterReceiver(it) }
        screenOrientReceiver?.let { unregisterReceiver(it) }
        screenStatusReceiver?.let { unregisterReceiver(it) }
        networkReceiver?.let { unregisterReceiver(it) }
        apply_show_view?.stopTimer()
        alertDialog?.dismiss()
        inviteAdapter?.dismiss()
        presenter?.callTimer?.cancel()
        MessageCache.DEFAULT.clearMessages()
        // The chat target and the unsent draft are reset, so the next room does not start with
        // this room's chat state.
        KeyValueStore.putString("chat_target_account", "")
        KeyValueStore.putString("chat_target_name", "")
        KeyValueStore.putInt("chat_target_target_terminal_type", -1)
        KeyValueStore.putString("chat_unsend_message", "")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLogger.getInstance().log("$className onLowMemory ", AppLogger.LogLevel.DEBUG)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionDispatcher.dispatchPermissionResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Every callback goes through weakReference.get(), so it does nothing once that activity has
     * been collected.
     */
    inner class StartCallback(reference: MeetingRoomModeActivity, data: Intent?) : ScreenShareListener {
        private var weakReference: WeakReference<MeetingRoomModeActivity>? = null
        private var mProjection: Intent? = null
        private var mContext: Context? = null

        init {
            weakReference = WeakReference(reference)
            mProjection = data
            // Keeps the application context, not the activity, for the orientation checkers.
            mContext = MiguVideoApplicaition.getInstance()
        }

        override fun onShareStarted() {
            weakReference?.get()?.apply {
                // Only the view changes are posted to the UI thread; the ROI signalling and
                // checker startup below run on the calling thread.
                runOnUiThread {
                    findViewById<ImageView>(R.id.imgShare)?.isEnabled = true
                    findViewById<TextView>(R.id.txtShare)?.text = getString(R.string.meeting_stop_share)
                    screenHasShared(presenter?.selfAccount, false)
                }
                // 向房间中的所有人发送屏幕区域变化信令
                presenter?.sendSetRoiMessage(false)
                SudiOrientationChChecker.initCheck(mContext, mProjection, weakReference, findViewById(R.id.test_layout))
                presenter?.let {
                    SudiOrientationContentChChecker.startCheck(mContext, it, mProjection, true)
                }
            }
        }

        /**
         * On a failed publish, the popup, the share button and the share state are all reset, and
         * StopShareRunnable runs immediately rather than being posted.
         */
        override fun onPublishFailed(err: Int, message: String?) {
            weakReference?.get()?.apply {
                AppLogger.getInstance().log("onStartShareFailed : $err $message", AppLogger.LogLevel.ERROR)
                showToast(getString(R.string.meeting_share_screen_failed))
                (managerPopup as MeetingRoomManagerPop).resetShareState()
                updateShareButton(false)
                StopShareRunnable.instance.run()
                screenHasShared(presenter?.selfAccount, false)
            }
        }

        override fun onShareStopped() {
            weakReference?.get()?.apply {
                // 向房间中的所有人发送屏幕区域变化信令
                presenter?.sendSetRoiMessage(false)
                updateShareButton(false)
                StopShareRunnable.instance.run()
                screenHasShared(presenter?.selfAccount, false)
            }
        }
    }
}
