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
import android.view.Window
import android.widget.TextView
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import app.common.ActivityUtil
import meeting.room.view.RoomStateCallback
import app.meeting.gesture.ItemMoveListener
import app.meeting.room.video.state.VideoState
import app.meeting.room.callbacks.MeetingRoomView
import app.rtc.RtcEngine
import app.alvovik.model.VideoConfig
import support.lifecycle.listener.LifecycleListener

@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(), MeetingRoomView, RoomStateCallback, LifecycleListener, ItemMoveListener {

    private var viewCache: HashMap<Int, View?>? = null
    private var isScreenSharing = false
    private var bluetoothConnected = false
    private var isMuted = false
    private var audioManager: AudioManager? = null
    private var animator: ObjectAnimator? = null
    private var currentStreamId: String = ""
    private var isFirstLaunch: Boolean = false

    //分别收集普通视频和主席台视频中的流，再按 mode 调整两组流的拉流状态
    override fun onItemMove(mode: Int, position: Int) {
        // pausedStreams ends up holding the rostrum streams and FLOAT_SERVER_ACCOUNT the normal
        // ones, whatever their names suggest. Items without participant info are skipped.
        var pausedStreams = ArrayList<SudiStream>()
        var FLOAT_SERVER_ACCOUNT = ArrayList<SudiStream>()
        val videoPagerModeLayout = getCachedView(R.id.test_layout) as VideoPagerModeLayout?
        videoPagerModeLayout?.normalVideos?.forEach { view ->
            view?.videoItemInfo?.participantInfo?.let { FLOAT_SERVER_ACCOUNT.add(it) }
        }


        // This is the same id as above, so the cache returns the same layout instance.
        val rostrumMovePostionLayout = getCachedView(R.id.test_layout) as VideoPagerModeLayout?
        rostrumMovePostionLayout?.rostrumVideos?.forEach { view ->
            view?.videoItemInfo?.participantInfo?.let { rostrumSUDI ->
                pausedStreams.add(rostrumSUDI)
            }
        }

        // The first argument follows the screen receiver's convention of 1 on screen on and 0
        // otherwise. Mode 0 passes 1 for rostrum streams and 0 for normal ones, and any other mode
        // swaps them.
        if (mode == 0) {
            (presenter as MeetingRoomAsPartPresenter?)?.run {
                pauseOrResumePullStream(1, pausedStreams, 1)
                pauseOrResumePullStream(0, FLOAT_SERVER_ACCOUNT, 1)
            }
        } else {

            (presenter as MeetingRoomAsPartPresenter?)?.run {
                pauseOrResumePullStream(1, FLOAT_SERVER_ACCOUNT, 1)
                pauseOrResumePullStream(0, pausedStreams, 1)
            }

        }


    }

    /**
     * The back key is swallowed, so it never closes the meeting screen.
     */
    override fun onBackPressed() {
        //do nothing

    }

    override fun showImMessage(imMessage: JNIIMMessage?) {
        //房间消息
        runOnUiThread {
            // The sender and both its account and nickname must be non-null. Otherwise the !!
            // throws inside the UI-thread runnable.
            var applyMsg = RoomApplyMessgae(imMessage?.sender?.account!!, imMessage.sender?.nickName!!, 4)
            applyMsg.content = imMessage.content
            (getCachedView(R.id.apply_show_view) as ApplyShowView).addApplyMessage(applyMsg)
        }
    }

    override fun initData() {
    }


    override fun updateVideoState(onVideoViewZoomMessage: VideoState) {

    }

    override fun updateAccountQuality(str: String, publishStreamQualityLevel: SudiStreamQualityLevel) {
    }

    /**
     * The cache is created on first use, and findViewById runs only when an id has no cached
     * entry. Later calls return the stored view.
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


    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val parcelableExtra: NetworkInfo =
                    intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                val state: NetworkInfo.State = parcelableExtra.state
                val state2 = NetworkInfo.State.CONNECTED
                if (state == state2) {
                }
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val parcelableExtra2: NetworkInfo =
                    intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)
                if (NetworkInfo.State.CONNECTED == parcelableExtra2.state && parcelableExtra2.isAvailable) {
                    // The values 1 and 0 match ConnectivityManager.TYPE_WIFI and TYPE_MOBILE. Only
                    // a connected, available mobile network shows the dialog. Wi-Fi and other
                    // types return silently.
                    if (parcelableExtra2.type != 1) {
                        if (parcelableExtra2.type == 0) {
                            // 切换到移动网络时弹出网络状态提示框
                            val showTranscodeSingleDialog = AlertDialog.Builder(
                                this@MeetingAsParticipantActivity,
                                com.ralterio.meeting.base.R.style.AppCompatDialogStyle
                            ).create()
                            // The dialog can't be dismissed by back or an outside tap, so one of
                            // the two buttons must be pressed.
                            showTranscodeSingleDialog.setCancelable(false)
                            showTranscodeSingleDialog.setCanceledOnTouchOutside(false)
                            // AlertDialog builds its own layout when first shown, so the custom
                            // content view is set on the window only after show(). Setting it
                            // earlier would be replaced.
                            showTranscodeSingleDialog.show()
                            val window: Window? = showTranscodeSingleDialog.getWindow()
                            window?.setContentView(com.ralterio.meeting.base.R.layout.dialog_worknet_state)
                            // confirm is bound to tv_cancel and cancel to tv_sure. Both only
                            // dismiss, so either button closes the dialog.
                            val confirm = window?.findViewById<View?>(com.ralterio.meeting.base.R.id.tv_cancel) as TextView?
                            val cancel = window?.findViewById<View?>(com.ralterio.meeting.base.R.id.tv_sure) as TextView?
                            cancel?.setOnClickListener { showTranscodeSingleDialog.dismiss() }
                            confirm?.setOnClickListener { showTranscodeSingleDialog.dismiss() }
                            return
                        }
                        return
                    }
                    return
                }
                parcelableExtra2.type
            }
        }
    }

    inner class ScreenStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val logger: AppLogger = AppLogger.getInstance()
            logger.log(
                StringBuilder().append(' ').append(className).append("ScreenStatusReceiver action: ")
                    .append(intent.action).toString(),
                AppLogger.LogLevel.DEBUG
            )
            //在拉流的地方，屏幕灭的时候停止拉流，屏幕亮的时候恢复拉流
            (presenter as MeetingRoomAsPartPresenter?)?.run {
                pulledStreams?.let {
                    // Only ACTION_SCREEN_ON passes 1. SCREEN_OFF, USER_PRESENT and any other
                    // action pass 0. Nothing happens while the presenter or pulledStreams is null.
                    pauseOrResumePullStream(if (Intent.ACTION_SCREEN_ON == intent.action) 1 else 0, it, 1)
                }

            }
            // Screen off pauses both MAIN and SHARE push. Any other action resumes both unless
            // muted. When muted, only USER_PRESENT during screen sharing resumes SHARE, and MAIN
            // stays paused.
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                (presenter as MeetingRoomAsPartPresenter?)?.run {
                    pauseOrResumePushStream(currentStreamId, SudiStreamType.MAIN, 0)
                }
                (presenter as MeetingRoomAsPartPresenter?)?.run {
                    pauseOrResumePushStream(currentStreamId, SudiStreamType.SHARE, 0)
                }
            } else {
                //需要被动操作,如果用户主动关闭,则无需重新推流
                if (!isMuted) {
                    (presenter as MeetingRoomAsPartPresenter?)?.run {
                        pauseOrResumePushStream(currentStreamId, SudiStreamType.MAIN, 1)
                    }
                    (presenter as MeetingRoomAsPartPresenter?)?.run {
                        pauseOrResumePushStream(currentStreamId, SudiStreamType.SHARE, 1)
                    }
                } else {
                    if (Intent.ACTION_USER_PRESENT == intent.action) {
                        //解锁开启推流
                        if (isScreenSharing) {
                            (presenter as MeetingRoomAsPartPresenter?)?.run {
                                pauseOrResumePushStream(currentStreamId, SudiStreamType.SHARE, 1)
                            }
                        }
                    }
                }
            }
        }
    }


    inner class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action: String? = intent.action
            if (Intent.ACTION_HEADSET_PLUG == action && intent.hasExtra("state")) {//耳机状态改变的时候调用,拔出耳机,插入耳机
                // A default of 2 makes a missing or unexpected state match neither branch, so no
                // routing change is made.
                if (intent.getIntExtra("state", 2) == 0) {//拔出耳机
                    val logger: AppLogger = AppLogger.getInstance()
                    logger.log(
                        className + "  有线耳机拔出",
                        AppLogger.LogLevel.DEBUG
                    )
                    // After unplugging, the order of preference is Bluetooth first, then a wired
                    // headset still reported on, then the speaker.
                    if (isBluetoothHeadsetConnected()) {// 检查蓝牙耳机是否已经连接
                        val loggerBl: AppLogger = AppLogger.getInstance()
                        loggerBl.log(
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
                    // The order matches the unplug branch, so a connected Bluetooth headset wins
                    // over a wired one that was just plugged in.
                    if (isBluetoothHeadsetConnected()) {// 检查蓝牙耳机是否已经连接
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
                // A default of -1 lets connecting and disconnecting states, and a missing extra,
                // fall through with no change.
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
                    switchToSpeaker()
                    bluetoothConnected = false
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {//蓝牙状态发生变化的时候调用
                val state: Int? =
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                if (state == BluetoothAdapter.STATE_OFF) {//蓝牙关闭
                    val logger: AppLogger = AppLogger.getInstance()
                    logger.log(
                        className + "  蓝牙关闭",
                        AppLogger.LogLevel.DEBUG
                    )
                    // If the presenter is null, true is passed.
                    setMicState((presenter as MeetingRoomAsPartPresenter?)?.run {
                        localPublishing
                    } ?: true)

                }
            }

        }


    }


    inner class MyScreenOrientReceive : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            // rotation is a Surface constant from 0 to 3, so multiplying by 90 gives degrees. For
            // example, ROTATION_270 (3) gives 270.
            var angle = windowManager.defaultDisplay.rotation * 90
            val logger: AppLogger = AppLogger.getInstance()
            logger.log(StringBuilder().append("屏幕旋转角度: ").append(this@MeetingAsParticipantActivity.windowManager.defaultDisplay.rotation * 90).toString(),
                AppLogger.LogLevel.DEBUG)
            // In the background, isFirstLaunch is forced to true and the 540P share config is
            // applied whether or not sharing is on. In the foreground, isFirstLaunch flips on each
            // broadcast and the config changes only while sharing.
            if (!ActivityUtil.isInForeground(this@MeetingAsParticipantActivity)){
                isFirstLaunch = true
                tiaobu()
            }else{
                isFirstLaunch = isFirstLaunch.not()
                if (isScreenSharing){
                    // An angle of 0 selects RES_540P_R. Any other angle selects RES_540P.
                    if(angle == 0){
                        heng()
                    }else{
                        shu()
                    }
                }
            }

        }
    }

    private fun shu(){

        var videoConfig: VideoConfig = VideoConfig(SudiResolution.RES_540P)
        // midBitrate is 2048*1024 = 2,097,152. highBitrate ends at 4096*1024 = 4,194,304, the last
        // assignment.
        videoConfig.highBitrate = 2048*1024
        videoConfig.midBitrate = 2048*1024
        videoConfig.highBitrate = 4096*1024
        RtcEngine.setVideoConfig(videoConfig, SudiStreamType.SHARE)
    }

    /**
     * This applies the same SHARE config as shu().
     */
    private fun tiaobu(){
        var videoConfig: VideoConfig = VideoConfig(SudiResolution.RES_540P)
        videoConfig.highBitrate = 2048*1024
        videoConfig.midBitrate = 2048*1024
        videoConfig.highBitrate = 4096*1024
        RtcEngine.setVideoConfig(videoConfig, SudiStreamType.SHARE)
    }

    private fun heng(){
        var videoConfig: VideoConfig = VideoConfig(SudiResolution.RES_540P_R)
        videoConfig.highBitrate = 2048*1024
        videoConfig.midBitrate = 2048*1024
        videoConfig.highBitrate = 4096*1024
        RtcEngine.setVideoConfig(videoConfig, SudiStreamType.SHARE)
    }

}
