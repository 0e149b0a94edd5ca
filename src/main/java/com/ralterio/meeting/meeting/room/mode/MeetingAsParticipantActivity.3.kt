package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.base.BasePopup
import app.common.KeyValueStore
import app.common.ScreenUtil
import com.ralterio.meeting.base.common.room.RoomManager
import app.dialog.DisConnectDialog
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import app.meeting.message.MessageCache
import app.meeting.roomitem.RoomEventSource
import app.meeting.roomitem.RoomVideoItem
import com.ralterio.meeting.meeting.room.MeetingRoomManagerPop
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import meeting.room.view.RoomStateCallback
import app.meeting.gesture.ItemMoveListener
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import app.meeting.room.callbacks.MeetingRoomView
import app.screenshare.PermissionHelper
import app.rtc.RtcEngine
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant

import io.reactivex.rxjava3.functions.Action
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(),
        RoomStateCallback, MeetingRoomView, EasyPermissions.PermissionCallbacks, ItemMoveListener {

    var inBackground = false

    var isMuted = false
    var isFirstLaunch = true
    var isVoiceMode = false

    private val serviceConnection = ScreenShareServiceConnection()

    var currentStreamId: String = ""

    private var animator: ObjectAnimator? = null

    private var screenStatusReceiver: ScreenStatusReceiver? = null

    private var orientationReceiver: MyScreenOrientReceive? = null

    private var networkReceiver: NetworkConnectChangedReceiver? = null

    private var headsetReceiver: HeadsetReceiver? = null

    private var delayHandler: Handler = Handler()
    private lateinit var delayRunnable: Runnable

    private var isScreenSharing = false

    private var loadingDialog: DisConnectDialog? = null

    var managerPopup: BasePopup? = null

    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null

    private var audioManager: AudioManager? = null

    fun resetMarquee() {
        findViewById<TextView>(R.id.tv_marquee).translationX = 0f
        animator?.cancel()
    }

    override fun refreshLayout() {
        // View lookups and updates must run on the main thread.
        runOnUiThread {
            val rostrumVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos
            // This guard makes get(0) valid. The !! below still throws if that item's info is
            // null.
            if (!rostrumVideos.isNullOrEmpty()) {
                val videoItemInfo = findViewById<VideoPagerModeLayout>(R.id.test_layout)
                        .rostrumVideos
                        ?.get(0)
                        ?.videoItemInfo
                LiveDataBus.getInstance().createApi(RoomEventSource::class.java)
                        .getRoomEvent()
                        .postValue(RoomVideoItem(videoItemInfo!!))
            }
        }
    }

    @RequiresApi(21)
    override fun setCameraState(state: Boolean) {
        if (state) {
            // When this returns true, capture is requested at once. Otherwise the flow resumes in
            // onActivityResult under request code 10004. Both codes must match the ones checked
            // there.
            if (PermissionHelper.requestOverlayPermission(this@MeetingAsParticipantActivity, 10004))
                PermissionHelper.requestScreenCapture(this@MeetingAsParticipantActivity, 10003)
        } else {
            (presenter as MeetingRoomAsPartPresenter?)?.participants?.find {
                it.account == currentStreamId
            }?.shareStatus = false
            resetShareView()
            updateShareButton(false)
            isScreenSharing = false
            findViewById<VideoPagerModeLayout>(R.id.test_layout).lock = false
            AppLogger.getInstance().log(className + " 停止推共享流", AppLogger.LogLevel.DEBUG)
            RtcEngine.stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
            (presenter as MeetingRoomAsPartPresenter?)?.pullStreamTasks?.remove((presenter as MeetingRoomAsPartPresenter?)?.shareStreamId)
            (managerPopup as MeetingRoomManagerPop?)?.resetShareState()
            (presenter as MeetingRoomAsPartPresenter?)
                    ?.myVideoItem
                    ?.participantInfo
                    ?.streamId
                    ?.let {
                        findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getRostrumVideoByStreamId(it)?.shareScreen(false)
                    }
            (presenter as MeetingRoomAsPartPresenter?)?.loadParticipantStreams(object : Action {
                override fun run() {
                    (presenter as MeetingRoomAsPartPresenter?)?.refreshAllItemViews(false, null)
                }
            })
        }
    }

    override fun showError() {
        if (!ScreenUtil.isAppForeground(this.baseContext.applicationContext)) {
            val manager = this.baseContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // An existing task is brought forward with its home stack. Otherwise the activity is
            // started again with CLEAR_TOP.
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
    private val hideHandler = ActivityHandler()
    override fun setScreenShareState(status: Boolean) {
        if (currentStreamId == currentStreamId) {
            if (status) {
                findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng)
            } else {
                findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng_close)
            }
        }

    }

    override fun showRecordingDot() {
        // Sharing is stopped before the app is brought back to the foreground.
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

    override fun onRoomJoined() {
        loadingDialog?.dismissWithAnim()
    }

    override fun onRoomDisconnected() {
        // The dialog is created once and reused on later disconnects.
        if (loadingDialog == null) {
            loadingDialog = DisConnectDialog(this, BaseR.style.AppLoadingDialogStyle)
        }
        loadingDialog?.showWithAnim()
        setReconnecting(true)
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

    fun getVideoParticipants(): List<SudiParticipant> {
        val presenter = this.presenter as MeetingRoomAsPartPresenter?
        val participants = presenter
                ?.participants

        val showVideoParticipants: MutableList<SudiParticipant> = mutableListOf()
        // These filters run before the removal below, so they still see the participant that gets
        // removed.
        val sharePaticipants = participants?.filter { p -> p.role == SudiRoomRole.ROLE_ONLY_SHARE && p.shareStatus }
        val screenParticipants = participants?.filter { p -> p.speakStatus }
        val myParticipant = participants?.filter { p -> p.account == currentStreamId }

        if (sharePaticipants?.isNotEmpty() == true)
            showVideoParticipants.addAll(sharePaticipants)

        // The first share-only participant that is not sharing is removed from the presenter's own
        // participants list, not from a copy, so it no longer takes one of the six leading places
        // read below.
        val shareVoicePaticipant = participants?.filter { p -> p.role == SudiRoomRole.ROLE_ONLY_SHARE }?.find { p -> !p.shareStatus }
        shareVoicePaticipant?.let {
            participants?.remove(it)
        }

        // Only the first six entries are read, and share-only ones among them are dropped because
        // sharing ones were already added above. If one of those six is share-only, only five are
        // added here.
        participants?.take(6)?.filter { p -> p.role != SudiRoomRole.ROLE_ONLY_SHARE }?.let {
            showVideoParticipants.addAll(it)
        }

        // The own entry is appended only when its order is above 5 and it is not already among the
        // shown participants.
        if (myParticipant?.isNotEmpty() == true && myParticipant[0].order > 5 && !showVideoParticipants.containsAll(myParticipant)) {
            showVideoParticipants.addAll(myParticipant)
        }

        if (screenParticipants?.isNotEmpty() == true && screenParticipants[0].order > 5 && !showVideoParticipants.containsAll(screenParticipants)) {
            showVideoParticipants.addAll(screenParticipants)
        }

        // 固定返回9个，不足的用空参与者补位
        return showVideoParticipants.take(9).toMutableList().also {
            // take(9) leaves at most nine entries, and this pads with blank participants up to
            // nine. For example, four shown participants get five placeholders.
            while (it.size < 9) {
                it.add(SudiParticipant("", ""))
            }
        }
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The overlay result continues into the screen-capture request, and the capture result
        // starts the sharing service.
        if (requestCode == 10004) {
            if (PermissionHelper.canDrawOverlays(this)) {
                PermissionHelper.requestScreenCapture(this, 10003)
            } else if (Activity.RESULT_OK != resultCode) {
                (managerPopup as MeetingRoomManagerPop).resetShareState()
            }
        } else if (10003 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                isScreenSharing = true
                // The layout stays locked while sharing. setCameraState(false) unlocks it.
                findViewById<VideoPagerModeLayout>(R.id.test_layout).lock = true
                updateShareButton(true)
                // The callback is set before the service is bound and started so that it is in
                // place when the service starts.
                SDScreenSharingService.startCallback = ScreenShareStartedCallback(this@MeetingAsParticipantActivity, data)
                Intent().also {
                    it.setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
                    it.putExtra("resultCode", resultCode)
                    it.putExtra("data", data)
                    // "myrole" is a boolean that is true only when the presenter's role is HOST.
                    it.putExtra("myrole", (presenter as MeetingRoomAsPartPresenter?)?.myRole == SudiRoomRole.HOST)
                    bindService(it, serviceConnection, BIND_AUTO_CREATE)
                    // From Q on, the service is started as a foreground service. Android then
                    // requires it to call startForeground shortly after, or it is stopped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForegroundService(it)
                    } else {
                        startService(it)
                    }
                }
                // This runs on hideHandler two seconds later. onDestroy clears it with any other
                // pending messages.
                hideHandler.postDelayed(ScreenShareStartTask, 2000)
            } else {
                (managerPopup as MeetingRoomManagerPop).resetShareState()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.getInstance().log(
                "$className onDestroy ",
                AppLogger.LogLevel.DEBUG)
        hideHandler.removeCallbacksAndMessages(null)
        audioManager?.let {
            AppLogger.getInstance().log("$className 停止蓝牙SCO连接", AppLogger.LogLevel.DEBUG)
            // SCO is stopped only when it is currently on.
            if (audioManager?.isBluetoothScoOn == true) {
                audioManager?.isBluetoothScoOn = false
                audioManager?.stopBluetoothSco()
            }
            audioFocusListener?.let { audioManager?.abandonAudioFocus(it) }
        }
        RoomState.Holder.instance.joined = false
        hideLoading()
        // This dismisses the disconnect dialog so it is not left showing after destroy.
        onRoomJoined()
        findViewById<Chronometer>(R.id.meeting_time)?.stop()
        // The lateinit delayRunnable must have been assigned by this point, or reading it throws.
        delayHandler.removeCallbacks(delayRunnable)
        // Only receivers that were created are unregistered. Null ones are skipped.
        headsetReceiver?.let { unregisterReceiver(it) }
        orientationReceiver?.let { unregisterReceiver(it) }
        screenStatusReceiver?.let { unregisterReceiver(it) }
        networkReceiver?.let { unregisterReceiver(it) }
        findViewById<ApplyShowView>(R.id.apply_show_view)?.stopTimer()
        MessageCache.DEFAULT.clearMessages()
        KeyValueStore.putString("chat_target_account", "")
        KeyValueStore.putString("chat_target_name", "")
        // -1 resets the stored terminal type along with the cleared chat target keys.
        KeyValueStore.putInt("chat_target_target_terminal_type", -1)
        KeyValueStore.putString("chat_unsend_message", "")
    }

}
