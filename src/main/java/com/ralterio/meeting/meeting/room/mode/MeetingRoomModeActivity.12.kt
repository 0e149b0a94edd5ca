package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ActivityUtil
import app.common.ToastUtil
import meeting.room.view.RoomStateCallback
import app.meet.client.meeting.room.contract.MeetingRoomModeView
import app.meeting.gesture.ItemMoveListener
import app.meeting.room.video.state.VideoState
import app.rtc.RtcEngine
import app.alvovik.model.VideoConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import lib.support.lifecycle.LifecycleListener
import com.ralterio.meeting.base.R as BaseR

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView, RoomStateCallback, LifecycleListener, ItemMoveListener {

    private var recordingAnimator: ObjectAnimator? = null
    private var isScreenLocked: Boolean = false
    private var bluetoothConnected = false
    private var isSharing: Boolean = false
    private var audioManager: AudioManager? = null
    private var activityTag: String? = null
    /**
     * Used as the publisher id in the screen receiver; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var account: String
    private var isDataNeeded = false//分辨率是否需要调整,默认不需要调整
    private val switchHandler = MyHandler()
    private var autoHideRunnable: Runnable? = null
    private val pageHandler = PageHandler()
    private lateinit var pageSwitchTask: Runnable

    override fun onItemMove(currentPage: Int, totalPage: Int) {
        // Drops the delayed resume still pending from the previous page change, so only the latest
        // page's delayed group is resumed.
        pageHandler.removeCallbacks(pageSwitchTask)
        AppLogger.getInstance().log("$className onPageChange  currentPage:$currentPage  totalPage:$totalPage", AppLogger.LogLevel.DEBUG)
        // Only items with a non-null videoItemInfo and participantInfo are collected; empty slots
        // add nothing, and an empty list posts no task.
        val normalStreams:ArrayList<SudiStream> =ArrayList()//本页面所有的视频
        val mainStreams:ArrayList<SudiStream> =ArrayList()//本页面所有主讲人的视频
        findViewById<VideoPagerModeLayout>(R.id.test_layout)?.normalVideos?.forEach {
            it?.videoItemInfo?.participantInfo?.let {
                normalStreams.add(it)
            }
        }
        findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.forEachIndexed { index, videoItemModeView ->
            AppLogger.getInstance().log(" $className onPageChange  test_layout.getNormalVideo $index  ${videoItemModeView?.videoItemInfo}", AppLogger.LogLevel.DEBUG)
        }
        findViewById<VideoPagerModeLayout>(R.id.test_layout)?.rostrumVideos?.forEach {
            it?.videoItemInfo?.participantInfo?.let {
                mainStreams.add(it)
            }
        }
        findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.forEachIndexed { index, videoItemModeView ->
            AppLogger.getInstance().log(" $className onPageChange  test_layout.getRostrumVideos $index  ${videoItemModeView?.videoItemInfo}", AppLogger.LogLevel.DEBUG)
        }
        // Page 0 resumes rostrum streams at once and normal streams after 5000 ms; every other
        // page does the reverse. The third argument 1 is passed in all of these calls.
        if (currentPage == 0) {
            //延时处理本页视频流
            if (normalStreams.size > 0) {
                        // Captures this call's normalStreams list, so a later page change cannot
                        // alter what this task resumes.
                        pageSwitchTask = Runnable {
                            (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(1, normalStreams, 1)
                        }
                        pageHandler.postDelayed(pageSwitchTask, 5000L);
            }
            if (mainStreams.size > 0) {
                (presenter as MeetingRoomModePresenter?)
                        ?.pauseOrResumePullStream(1, mainStreams, 1)
            }
        } else {
            if (mainStreams.size > 0) {
                pageSwitchTask = Runnable {
                    (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(1, mainStreams, 1)
                }
                pageHandler.postDelayed(pageSwitchTask, 5000L);
            }
            if (normalStreams.size > 0) {
                    (presenter as MeetingRoomModePresenter?)
                            ?.pauseOrResumePullStream(1, normalStreams, 1)
            }
            setSpeakerState(true)
            // Clears every pending switchHandler callback first, so only one 5000 ms auto-hide
            // countdown runs after each page change.
            switchHandler.removeCallbacksAndMessages(null)
            switchHandler.postDelayed(autoHideRunnable, 5000)
        }
    }

    /**
     * Does not call super, so the back key neither finishes nor leaves this activity.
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
     * Success hides the recording banner and stops its animator and chronometer. Any other code
     * shows a toast, with a null code mapped to -1.
     */
    override fun updateCount(code: Int?) {
        //成功时隐藏录制状态
        if (code == SudiErrorCode.SUCCESS.value()) {
            findViewById<ConstraintLayout>(R.id.constraint_recording).visibility = View.GONE
            recordingAnimator?.cancel()
            findViewById<Chronometer>(R.id.chronometer_recording).stop()
        } else
            ToastUtil.showToast(RtcEngine.codeToMessage(code ?: -1))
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
            // Display rotation is 0 to 3, so multiplying by 90 gives degrees; ROTATION_270 (3)
            // logs 270.
            val deviceRotation =
                    windowManager.defaultDisplay.rotation * 90
            AppLogger.getInstance().log("屏幕旋转角度: $deviceRotation", AppLogger.LogLevel.DEBUG)
            // Landscape always sets isDataNeeded to true and applies RES_540P to SHARE. Portrait
            // flips isDataNeeded on every broadcast and changes the config only while the screen
            // is locked.
            if (!ActivityUtil.isPortrait(this@MeetingRoomModeActivity)) {
                isDataNeeded = true
                val config = VideoConfig(SudiResolution.RES_540P)
                // 1024 * 1024 * 2 is 2,097,152. The later highBitrate assignment of 1024 * 1024 *
                // 4, which is 4,194,304, is the value that stays.
                config.highBitrate = 1024 * 1024 * 2
                config.midBitrate = 1024 * 1024 * 2
                config.highBitrate = 1024 * 1024 * 4
                RtcEngine.setVideoConfig(config, SudiStreamType.SHARE)
            } else {
                isDataNeeded = !isDataNeeded
                if (isScreenLocked) {
                    // With the screen locked, rotation 0 uses RES_540P_R and any other rotation
                    // uses RES_540P.
                    if (deviceRotation == 0) {
                        val config = VideoConfig(SudiResolution.RES_540P_R)
                        config.highBitrate = 1024 * 1024 * 2
                        config.midBitrate = 1024 * 1024 * 2
                        config.highBitrate = 1024 * 1024 * 4
                        RtcEngine.setVideoConfig(config, SudiStreamType.SHARE)
                    } else {
                        val config = VideoConfig(SudiResolution.RES_540P)
                        config.highBitrate = 1024 * 1024 * 2
                        config.midBitrate = 1024 * 1024 * 2
                        config.highBitrate = 1024 * 1024 * 4
                        RtcEngine.setVideoConfig(config, SudiStreamType.SHARE)
                    }
                }
            }
        }
    }

    private var alertDialog: AlertDialog? = null

    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) { //wifi打开与关闭
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) { //wifi连接上与否
                // The extra must be present; the non-null cast throws if getParcelableExtra
                // returns null.
                val networkInfo: NetworkInfo =
                        intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO) as NetworkInfo
                val state = networkInfo.getState()
                if (state == NetworkInfo.State.CONNECTED) {
                }
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) { //wifi与移动数据的切换
                val info: NetworkInfo =
                        intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO) as NetworkInfo
                // Only a connected, available mobile network shows a dialog. The dialog cannot be
                // cancelled by back or an outside touch, and both buttons only dismiss it.
                if (info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        //wifi
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //移动数据
                        val alert = AlertDialog.Builder(
                                this@MeetingRoomModeActivity,
                                BaseR.style.AppCompatDialogStyle
                        ).create()
                        alert.setCancelable(false)
                        alert.setCanceledOnTouchOutside(false)
                        alert.show()
                        val window = alert.getWindow()
                        // The content view is set after show(), once the dialog window exists.
                        window?.setContentView(BaseR.layout.dialog_worknet_state)
                        val tv_cancel = window?.findViewById<TextView>(BaseR.id.tv_cancel)
                        val tv_sure = window?.findViewById<TextView>(BaseR.id.tv_sure)
                        tv_sure?.setOnClickListener { alert.dismiss() }
                        tv_cancel?.setOnClickListener { alert.dismiss() }
                        // Each mobile-data event builds a new dialog; this field keeps only the
                        // latest one.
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
                    // The default of 2 matches neither branch, so a state extra that is not 0 or 1
                    // leaves the audio route unchanged.
                    if (intent.getIntExtra("state", 2) == 0) {
                        //耳机拔出
                        AppLogger.getInstance().log("$className  有线耳机拔出", AppLogger.LogLevel.DEBUG)
                        // Route priority is the same on unplug and plug: Bluetooth first, then a
                        // wired headset if one is still reported, then the speaker.
                        if (isBluetoothHeadsetConnected()) {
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
                        if (isBluetoothHeadsetConnected()) {
                            enableBluetoothAudio()
                        } else if (audioManager?.isWiredHeadsetOn == true) {//检测有线耳机是否插入
                            enableWiredHeadsetAudio()
                        } else {
                            enableSpeakerAudio()
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == intent.action) {
                // The default of -1 is neither CONNECTED nor DISCONNECTED, so other states and a
                // missing extra leave the route and bluetoothConnected as they are.
                val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_CONNECTION_STATE,
                        -1
                )
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    AppLogger.getInstance().log("$className  蓝牙连接成功", AppLogger.LogLevel.DEBUG)
                    enableBluetoothAudio()
                    bluetoothConnected = true
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    AppLogger.getInstance().log("$className  蓝牙连接断开", AppLogger.LogLevel.DEBUG)
                    enableSpeakerAudio()
                    bluetoothConnected = false
                }
            } //监听蓝牙关闭
            else if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                val blueState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        -1
                )
                if (blueState == BluetoothAdapter.STATE_OFF) {
                    AppLogger.getInstance().log("$className  蓝牙关闭", AppLogger.LogLevel.DEBUG)
                    // If the presenter is null, the mic state falls back to true.
                    setMicState((presenter as MeetingRoomModePresenter?)?.isSpeakerEnabled ?: true)
                }
            }
        }
    }

    /**
     * Pulled streams resume (1) only on SCREEN_ON; every other action, USER_PRESENT included,
     * pauses them (0).
     */
    inner class ScreenStatusReceiver : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent
        ) {
            AppLogger.getInstance().log(" ${className}ScreenStatusReceiver action: ${intent.action}", AppLogger.LogLevel.DEBUG)
            //亮屏时恢复拉流,否则暂停
            (presenter as MeetingRoomModePresenter?)?.pulledStreams?.let {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(
                        if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0, it, 1)
            }
            // SCREEN_OFF pauses both MAIN and SHARE publishing. Any other action while not sharing
            // resumes both. While sharing, only USER_PRESENT with the screen locked resumes SHARE,
            // and SCREEN_ON resumes nothing.
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePublishStream(account, SudiStreamType.MAIN, 0)
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePublishStream(account, SudiStreamType.SHARE, 0)
            } else if (!isSharing) {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePublishStream(account, SudiStreamType.MAIN, 1)
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePublishStream(account, SudiStreamType.SHARE, 1)
            } else if (Intent.ACTION_USER_PRESENT == intent.action) {
                if (isScreenLocked) {
                    (presenter as MeetingRoomModePresenter?)?.pauseOrResumePublishStream(account, SudiStreamType.SHARE, 1)
                }
            }
        }
    }

}
