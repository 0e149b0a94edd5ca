/*
 * Hosts a meeting room screen. It answers presenter callbacks, runs the two-step screen-share
 * start, shows and auto-hides the on-screen controls, and tears down audio routing, receivers,
 * timers and video views. Screen sharing goes through onActivityResult: request code 10004 leads
 * to a capture request under 10003. An approved 10003 result sets cameraEnabled, installs the
 * sharing callback, and binds and starts SDScreenSharingService. After that, cameraEnabled makes
 * onStop show the binder's floating window and onResume dismiss it. leaveRoomSuccess and onDestroy
 * handle the ordered shutdown of the share stream, the room, handlers and registered listeners.
 */
package com.sellavo.video.meeting.room.mode

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.WindowManager
import android.widget.Chronometer
import sdk.app.core.meeting.room.MeetingRoomManagerPop
import sdk.app.core.meeting.share.ScreenCaptureHelper
import sdk.app.core.meeting.share.ScreenSharingBinder
import sdk.app.core.common.util.ErrorHandler
import sdk.app.core.common.util.CoroutineHelper
import sdk.app.core.common.util.ScreenUtils
import sdk.app.core.common.util.room.RoomManager
import sdk.app.core.common.dialog.LoadingDialog
import sdk.rtc.engine.MeetingManager
import sdk.rtc.engine.config.ShareStreamConfig
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.R as BaseR
import com.sellavo.video.base.application.MiguVideoApplicaition
import com.sellavo.video.base.base.BasePopup
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.AppLogger.LogLevel
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.ScreenShare.SDScreenSharingService
import com.sellavo.video.meeting.room.apply.ApplyShowView
import com.sellavo.video.meeting.room.modeview.VideoItemModeView
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import sdk.app.core.meeting.room.mode.MeetingRoomModeView
import sdk.app.core.meeting.room.video.VideoClickCallback
import lib.permission.callback.MeetingEventListener
import sdk.app.core.meeting.room.notify.MeetingCallback

/**
 * Registers this activity with ARouter under this path; the Autowired annotation below maps the
 * room_id extra onto roomId.
 */
@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView ,VideoClickCallback,
    MeetingEventListener , MeetingCallback {

    companion object {
        /**
         * Kept in the companion, so every instance shares it; leaveRoomSuccess reads it after
         * finish() to decide whether to stop recording for roomId.
         */
        var isConferenceRecording = false
    }

    private var mainVideoView: VideoItemModeView? = null
    private var roomListener: LoadingDialog? = null
    private var isHeadsetPlugged = false

    /**
     * Its floating window is shown from onStop and dismissed from onResume, in both cases only
     * while cameraEnabled is true.
     */
    private var microphoneStateListener: ScreenSharingBinder? = null

    private var headsetReceiver: HeadsetReceiver? = null

    private var screenOrientReceiver: MyScreenOrientReceive? = null

    private var screenStatusReceiver: ScreenStatusReceiver? = null
    private var networkReceiver: NetworkConnectChangedReceiver? = null

    /**
     * When true, a screen tap hides the controls and schedules no auto-hide; when false, a tap
     * shows them for five seconds.
     */
    private var isSpeakerRoute: Boolean = false
    /**
     * Carries the auto-hide runnable; onScreenClick clears every pending message before posting,
     * so taps leave at most one hide queued.
     */
    private val delayHandler: Handler = Handler(Looper.getMainLooper())
    private val handler2: Handler = Handler(Looper.getMainLooper())
    /**
     * Set to true only after a 10003 capture result of RESULT_OK; from then on it marks screen
     * sharing as active for the lifecycle methods.
     */
    private var cameraEnabled = false
    private var pendingRunnable: Runnable? = null
    private val hideRunnable: Runnable = Runnable {
        setControlsVisible(false)
    }
    private val handler: Handler = Handler(Looper.getMainLooper())

    @Autowired(name = "room_id")
    @JvmField
    var roomId: String?=null
    private lateinit var logTag: String
    private var shareMenuPopup: BasePopup? = null
    private lateinit var delayedRunnable: Runnable
    private var morePopup2: BasePopup? = null
    private var animator: ObjectAnimator? = null
    /**
     * Both callbacks are empty; the connection is used only so bindService with BIND_AUTO_CREATE
     * creates the sharing service.
     */
    private val connectionListener: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var alertDialog: AlertDialog? = null
    private var audioManager: AudioManager? = null
    /**蓝牙是否已连接**/
    fun isBluetoothConnected():Boolean{
        // Returns true if any of the headset, A2DP or health profiles reports STATE_CONNECTED; for
        // example, an A2DP-only connection gives true.
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val headset = mBluetoothAdapter!!.getProfileConnectionState(BluetoothProfile.HEADSET)
        val a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
        val health = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH)
        return headset == BluetoothProfile.STATE_CONNECTED
                || a2dp == BluetoothProfile.STATE_CONNECTED
                || health == BluetoothProfile.STATE_CONNECTED
    }

    override fun leaveRoomSuccess() {
        AppLogger.getInstance().log("$logTag leaveRoomSuccess()", LogLevel.INFO)
        // The share stream is stopped before leaveRoom, so the SHARE stream and the share service
        // are shut down while the room is still joined.
        if (presenter?.isSelfSharing!!) {
            AppLogger.getInstance().log("MeetingRoomActivity 停止推共享流", LogLevel.DEBUG)
            MeetingManager.streamSettings.stop(SudiStreamType.SHARE)
            stopScreenShare()
        }
        presenter?.leaveRoom(roomId)
        presenter?.unregisterEventObservers()
        // Removes delayedRunnable from handler2 so it cannot fire after finish().
        delayedRunnable.let {
            handler2.removeCallbacks(it)
        }
        finish()
        // Runs after finish() has been requested; recording is stopped only when the shared flag
        // is set and roomId is non-null.
        if (isConferenceRecording && roomId != null) presenter?.stopRecording(roomId!!)
    }

    override fun showLoading() {
        // Creates the dialog on first use and reuses it afterwards; its animation is restarted on
        // every show, and the window goes fullscreen too.
        if (roomListener == null) {
            roomListener = LoadingDialog(this, BaseR.style.AppLoadingDialogStyle)
        }
        roomListener?.let {
            it.animation?.start()
            it.show()
        }
        setFullScreen(true)

    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For 10004, if capture permission is now granted, the capture request is launched under
        // 10003; otherwise a non-OK result tells the share popup that sharing was cancelled.
        if (requestCode == 10004) {
            if (ScreenCaptureHelper.hasPermission(this)) {
                ScreenCaptureHelper.requestScreenCapture(
                    this,
                    10003
                )
            } else if (Activity.RESULT_OK != resultCode) {
                (shareMenuPopup as MeetingRoomManagerPop).onShareCancelled()
            }
        } else if (10003 == requestCode
            && Activity.RESULT_OK == resultCode
        ) {
            // Locks the paged video layout while sharing is active.
            cameraEnabled = true
            val meetingRoomModeView: VideoPagerModeLayout = findViewById(R.id.test_layout)
            meetingRoomModeView.setLock(cameraEnabled)
            // Stored on the service class before it is bound and started, so the callback is
            // already in place whenever onSharingStarted is invoked.
            SDScreenSharingService.sharingCallback = object : SDScreenSharingService.SharingCallback {
                override fun onSharingStarted() {
                    val shareCameraConfig =
                        ShareStreamConfig(SudiResolution.RES_540P_R)
                    // maxBitrate is assigned twice and the later value, 4 * 1024 * 1024 = 4194304,
                    // is the one kept; minBitrate is 2 * 1024 * 1024 = 2097152.
                    shareCameraConfig.maxBitrate = 2 * 1024 * 1024
                    shareCameraConfig.minBitrate = 2 * 1024 * 1024
                    shareCameraConfig.maxBitrate = 4 * 1024 * 1024
                    MeetingManager.streamSettings.setLayer(
                        shareCameraConfig,
                        SudiStreamType.SHARE
                    )
                    // Starts sharing without audio from the capture result Intent, then moves the
                    // task behind other apps so they are what the screen shows.
                    MeetingManager.streamSettings.startShareWithoutAudio(null, data)
                    moveTaskToBack(true)
                }
            }
            val intent = Intent()
            intent.setClass(MiguVideoApplicaition.getInstance(), SDScreenSharingService::class.java)
            intent.putExtra("resultCode", resultCode)
            intent.putExtra("data", data)
            // Passes the capture resultCode and data plus a flag that is true when the presenter
            // role is HOST (compared by identity).
            intent.putExtra("myrole", presenter?.role === SudiRoomRole.HOST)
            bindService(intent, connectionListener, BIND_AUTO_CREATE)
            // On API 29 and above the service is started as a foreground service; below that a
            // plain startService is used.
            if (Build.VERSION.SDK_INT >= 29) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            delayHandler.postDelayed({}, 2000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.getInstance().log("$logTag onDestroy ", LogLevel.DEBUG)
        // Drops every pending callback on both main-thread handlers so no hide or delayed task
        // runs against a destroyed activity.
        delayHandler.removeCallbacksAndMessages(null)
        handler2.removeCallbacksAndMessages(null)
        if (audioManager != null) {
            AppLogger.getInstance().log("$logTag 停止蓝牙SCO连接", LogLevel.DEBUG)
            // Bluetooth SCO is turned off only if it is on, and audio focus is abandoned only if a
            // focus listener was set.
            if (audioManager?.isBluetoothScoOn==true) {
                audioManager?.isBluetoothScoOn = false
                audioManager?.stopBluetoothSco()
            }
            audioFocusListener?.let {
                audioManager?.abandonAudioFocus(it)
            }
        }
        // Resets the shared RoomManager flag before the share and popup teardown.
        RoomManager.get().isRemove = false
        stopScreenShare()
        morePopup2?.dismiss()
        releaseTimer()
        findViewById<Chronometer?>(R.id.meeting_time)?.stop()
        findViewById<Chronometer?>(R.id.chronometer_recording)?.stop()
        animator?.cancel()
        handler.removeCallbacks(pendingRunnable)
        // Each receiver is unregistered only when its field is non-null, which marks it as
        // registered.
        headsetReceiver?.let {
            unregisterReceiver(it)
        }
        screenOrientReceiver?.let {
            unregisterReceiver(it)
        }
        screenStatusReceiver?.let {
            unregisterReceiver(it)
        }
        networkReceiver?.let {
            unregisterReceiver(it)
        }
        // Cancels and clears the apply view's refresh timer so it stops once the screen is gone.
        findViewById<ApplyShowView>(R.id.apply_show_view)?.let {
            it.refreshTimer?.cancel()
            it.refreshTimer = null
        }
        alertDialog?.dismiss()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLogger.getInstance().log("$logTag onLowMemory ", LogLevel.DEBUG)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission results to CoroutineHelper along with this activity.
        CoroutineHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("$logTag  onResume", LogLevel.DEBUG)
        // Re-enables the camera only when the main video view has a texture view and the presenter
        // reports video as on.
        if (mainVideoView != null && mainVideoView!!.videoTextureView != null) {
            if (presenter?.isVideoOn!!) {
                presenter?.enableCamera(true)
            }
        }
        // While sharing, returning to the foreground dismisses the binder's floating window and
        // hides the floating view on the UI thread.
        if (cameraEnabled) {
            microphoneStateListener?.let {
                it.floatingWindow?.dismiss(this)
            }
            runOnUiThread { setFloatingVisible(false) }
        }
        audioFocusListener?.let {
            // Requests audio focus again on every resume, for STREAM_MUSIC with AUDIOFOCUS_GAIN.
            audioManager?.requestAudioFocus(it, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.getInstance().log("$logTag onSaveInstanceState ", LogLevel.DEBUG)
    }

    override fun onStart() {
        super.onStart()
        // isHeadsetPlugged is false while started and true from onStop until the next onStart.
        isHeadsetPlugged = false
    }

    override fun onStop() {
        super.onStop()
        isHeadsetPlugged = true
        // While sharing, leaving the foreground shows the floating window.
        if (cameraEnabled) {
            microphoneStateListener?.let {
                it.showFloatingWindow(this)
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLogger.getInstance().log("$logTag onTrimMemory $level", LogLevel.DEBUG)
    }

    override fun bringToFront() {
        // Does nothing more when the app is already in the foreground. Otherwise it moves the
        // existing task to the front when taskId is positive, or else starts a fresh instance with
        // the given Intent flags.
        setFloatingVisible(false)
        if (!ScreenUtils.isAppInForeground(baseContext.applicationContext)) {
            val activityManager = baseContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (taskId > 0) {
                activityManager.moveTaskToFront(taskId, 1)
            } else {
                val intent = Intent()
                intent.setClass(applicationContext, MeetingRoomModeActivity::class.java)
                intent.addFlags(67108864)
                startActivity(intent)
            }
        }
    }

    override fun onScreenClick() {
        // Every tap cancels the pending auto-hide first; in the non-speaker case a new hide is
        // posted 5000 ms later.
        if(isSpeakerRoute){
            setControlsVisible(false)
            delayHandler.removeCallbacksAndMessages(null)
        }else{
            setControlsVisible(true)
            delayHandler.removeCallbacksAndMessages(null)
            delayHandler.postDelayed(hideRunnable, 5000);
        }
    }

    override fun removeAllItemViews() {
        // Runs in a coroutine. It cancels all canvases, then releases each rostrum and normal
        // video's texture view before clearing both lists and rebuilding them; null items are
        // skipped by the safe calls.
        CoroutineHelper.launch(CoroutineHelper.scope()) {
            presenter?.cancelAllCanvas()
            val meetingRoomModeView: VideoPagerModeLayout = findViewById(R.id.test_layout)
            meetingRoomModeView.rostrumVideos?.let { rostrumVideoList ->
                for (itemView in rostrumVideoList) {
                    AppLogger.getInstance().log("$logTag: removeAllItemView : streamId = ${itemView?.streamId} View = ${itemView?.videoTextureView}", AppLogger.LogLevel.INFO)
                    itemView?.videoTextureView?.release()
                }
            }
            meetingRoomModeView.rostrumVideos?.clear()
            meetingRoomModeView.clearRostrumVideos()
            meetingRoomModeView.normalVideos?.let { normalVideoList ->
                for (itemView in normalVideoList) {
                    AppLogger.getInstance().log("$logTag: removeAllItemView : streamId = ${itemView?.streamId} View = ${itemView?.videoTextureView}", AppLogger.LogLevel.INFO)
                    itemView?.videoTextureView?.release()
                }
            }
            meetingRoomModeView.normalVideos?.clear()
            meetingRoomModeView.rebuildNormalVideos()
            ErrorHandler.handle(this@MeetingRoomModeActivity)
        }
    }

    fun setFullScreen(z: Boolean) {
        // true adds FLAG_FULLSCREEN to the window and false clears it.
        if (z) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

}
