/*
 * Meeting room activity that turns pager page changes and system broadcasts into stream and audio
 * actions. The broadcasts cover network, headset and Bluetooth, rotation and screen on/off. Page
 * changes and screen on/off become pause or resume calls on the presenter, where the screen-on
 * value is 1 and anything else is 0. Rotation updates the share stream config through
 * StreamSettings, and headset or Bluetooth events pick the audio route. The receivers share the
 * activity's fields: mIsFirstLaunch and mCameraEnabled steer the share config, and
 * mBluetoothConnected follows Bluetooth connection events.
 */
package com.sellavo.video.meeting.room.mode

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
import android.os.Parcelable
import android.view.View
import android.view.Window
import android.widget.TextView
import app.video.module.meeting.room.contract.MeetingRoomModeView
import app.video.module.meeting.room.listener.VideoClickCallback
import app.video.module.meeting.room.callback.MeetingCallback
import app.video.module.common.util.ScreenUtils
import app.rtc.stream.engine.StreamSettings
import app.rtc.stream.config.ShareStreamConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import java.util.ArrayList
import java.util.HashMap

/**
 * Registered under this ARouter path, so navigation can open the activity by path string.
 */
@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView, VideoClickCallback, n.a.a.a,
    MeetingCallback {
    private val mLogTag = "MeetingRoomModeActivity"

    /**
     * Set to true on every portrait rotation broadcast and flipped on every landscape one; in
     * landscape it picks between RES_540P and the swapped RES_540P_R.
     */
    private var mIsFirstLaunch: Boolean = false

    private var animator: ObjectAnimator? = null

    private var mPendingRunnable: Runnable? = null
    /**
     * Landscape share config changes are applied only while this is true; portrait applies its
     * config either way.
     */
    private var mCameraEnabled = false
    private var mBluetoothConnected = false
    /**
     * Written by HeadsetReceiver on Bluetooth connect and disconnect events, after the audio route
     * has already been switched.
     */
    private var mAudioRouteListener: AudioRouteListener? = null
    /**
     * Holds the most recent mobile-network dialog; each new mobile event replaces the reference
     * without touching the older dialog.
     */
    private var alertDialog: AlertDialog? = null

    private var mAudioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Maps a view id to the view found for it; created lazily on the first lookup.
     */
    private var mViewCache: HashMap<Int, View?>? = null

    // Looks a view up by id once and keeps it for later calls.
    fun findCachedView(id: Int): View? {
        if (mViewCache == null) {
            mViewCache = HashMap()
        }
        var resultView = mViewCache!![id]
        // A null result is stored too, but because the test is on null, an id missing from the
        // layout is looked up again on every call.
        if (resultView == null) {
            resultView = findViewById(id)
            mViewCache!![id] = resultView
        }
        return resultView
    }

    /**
     * Collects participantInfo from the normal and rostrum tiles of test_layout, skipping null
     * tiles or infos, and asks the presenter to pause or resume pulling for each non-empty group.
     * Only the first argument changes, depending on the page. For example, on page 2 with three
     * normal tiles and one rostrum tile, the rostrum list is sent with 0 and the normal list with
     * 1. On page 0 the normal list gets 0 and the rostrum list gets 1.
     */
    override fun onPageChange(currentPageIndex: Int, totalPageNum: Int) {
        AppLogger.getInstance().log("$mLogTag onPageChange  currentPage:$currentPageIndex  totalPage:$totalPageNum", AppLogger.LogLevel.DEBUG)

        val normalVideos = ArrayList<SudiStream>()
        val rostrumVideos = ArrayList<SudiStream>()
        val test = (findCachedView(R.id.test_layout) as VideoPagerModeLayout?)
        test?.getNormalVideos()?.let {
            for (video in it) {
                video?.videoItemInfo?.participantInfo?.let { normalVideos.add(it) }
            }
        }
        (findCachedView(R.id.test_layout) as VideoPagerModeLayout).getNormalVideos()?.forEachIndexed { index, item ->
            AppLogger.getInstance().log(" $mLogTag onPageChange" + "  test_layout.getNormalVideo $index " + " ${item?.videoItemInfo}", AppLogger.LogLevel.DEBUG)
        }

        (findCachedView(R.id.test_layout) as VideoPagerModeLayout?)?.getRostrumVideos()?.let { test ->
            for (video in test) {
                video?.videoItemInfo?.participantInfo?.let {
                    rostrumVideos.add(it)
                }
            }
        }
        (findCachedView(R.id.test_layout) as VideoPagerModeLayout).getRostrumVideos()?.forEachIndexed { index, item -> AppLogger.getInstance().log(" $mLogTag onPageChange" + "  test_layout.getRostrumVideos $index " + " ${item?.videoItemInfo}", AppLogger.LogLevel.DEBUG) }
        // On the first page the normal tiles take the first-argument value 0 and the rostrum tiles
        // 1.
        if (0 == currentPageIndex) {
            if (normalVideos.size > 0) {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(
                    0,
                    normalVideos,
                    1
                )
            }
            if (rostrumVideos.size > 0) {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(
                    1,
                    rostrumVideos,
                    1
                )
            }
        } else {
            // On any other page the values are swapped: the rostrum tiles take 0 and the normal
            // tiles 1.
            if (rostrumVideos.size > 0) {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(
                    0,
                    rostrumVideos,
                    1
                )
            }
            if (normalVideos.size > 0) {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(
                    1,
                    normalVideos,
                    1
                )
            }
            // Only pages after the first show the video layer and schedule hideRunnable.
            setVideoLayerVisible(true)
            // Clearing every pending post on the handler restarts the 5000 ms hide timer on each
            // page change, so earlier hide posts don't stack.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(hideRunnable, 5000)
        }

    }

    override fun onBackPressed() {
        // Back press is ignored.
    }

    override fun initViews() {

    }

    fun setNetStatepopView(view: View?) {

    }

    fun setHostBanLoudSpeakerView(view: View?) {

    }

    /**
     * Only the CONNECTIVITY_ACTION branch acts: when a connected, available network is mobile, it
     * shows a dialog that can't be dismissed by back or outside touch.
     */
    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                val wifiState = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE,
                    0
                )
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val networkInfo = intent.getParcelableExtra<Parcelable>(
                    WifiManager.EXTRA_NETWORK_INFO
                ) as NetworkInfo
                val state = networkInfo.state
                val isConnected = state == NetworkInfo.State.CONNECTED
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val info: NetworkInfo = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)
                if (NetworkInfo.State.CONNECTED == info.state
                    && info.isAvailable
                ) {
                    if (info.type == ConnectivityManager.TYPE_WIFI) {
                    } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                        // 移动网络弹出框
                        val dialog: AlertDialog =
                            AlertDialog.Builder(this@MeetingRoomModeActivity, com.sellavo.video.base.R.style.AppCompatDialogStyle).create()
                        // With cancel and outside-touch turned off, the two buttons below are the
                        // only way to close the dialog; both just dismiss it.
                        dialog.setCancelable(false)
                        dialog.setCanceledOnTouchOutside(false)
                        // show() comes before setContentView because an AlertDialog builds its own
                        // content when first shown, which would replace the custom layout if it
                        // were set earlier.
                        dialog.show()
                        val window: Window? = dialog.window
                        window?.setContentView(com.sellavo.video.base.R.layout.dialog_worknet_state)
                        val tvCancel = window?.findViewById<TextView>(com.sellavo.video.base.R.id.tv_cancel)
                        val tvSure = window?.findViewById<TextView>(com.sellavo.video.base.R.id.tv_sure)
                        tvSure?.setOnClickListener { dialog.dismiss() }
                        tvCancel?.setOnClickListener { dialog.dismiss() }
                        alertDialog = dialog
                    }
                } else {
                    if (info.type == ConnectivityManager.TYPE_WIFI) {
                    }
                }
            }
        }
    }

    /**
     * Chooses the audio route in a fixed priority order: Bluetooth first, then a wired headset,
     * then the speaker. The same rule is applied on plug and unplug events.
     */
    inner class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (Intent.ACTION_HEADSET_PLUG == intent.action && intent.hasExtra("state")) {
                // For ACTION_HEADSET_PLUG, state 0 means unplugged and 1 means plugged; the
                // default 2 matches neither branch.
                val state = intent.getIntExtra("state", 2)
                if (state == 0) {
                    AppLogger.getInstance().log("$mLogTag" + "  有线耳机拔出", AppLogger.LogLevel.DEBUG)
                    //检查蓝牙是否连接（若蓝牙连接则忽略插拔事件）
                    if (isBluetoothConnected()) {
                        AppLogger.getInstance().log("$mLogTag" + "  蓝牙已連接", AppLogger.LogLevel.DEBUG)
                        setupBluetoothAudio() // 确认蓝牙模式
                        return
                    }
                    // With no Bluetooth, the headset mode is chosen if AudioManager still reports
                    // a wired headset after this event; otherwise the route falls back to the
                    // speaker.
                    if (audioManager?.isWiredHeadsetOn == true) {
                        switchToHeadsetMode()
                        return
                    }
                    switchToSpeakerMode()
                } else if (1 == intent.getIntExtra("state", 2)) {
                    AppLogger.getInstance().log("$mLogTag" + "  有线耳机插入", AppLogger.LogLevel.DEBUG)
                    // On plug-in, Bluetooth still wins over the new wired headset if it is
                    // connected.
                    if (isBluetoothConnected()) {
                        setupBluetoothAudio() // 确认蓝牙模式
                    } else if (audioManager?.isWiredHeadsetOn == true) {
                        switchToHeadsetMode()
                    } else {
                        switchToSpeakerMode()
                    }
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == intent.action) {
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_CONNECTION_STATE,
                    -1
                )
                // Only CONNECTED and DISCONNECTED are handled; the missing-extra default -1 and
                // any other state leave the route and flag unchanged.
                when (state) {
                    BluetoothAdapter.STATE_CONNECTED -> {
                        AppLogger.getInstance().log("$mLogTag" + "  蓝牙连接成功", AppLogger.LogLevel.DEBUG)
                        setupBluetoothAudio() // 设置蓝牙音频路由
                        mBluetoothConnected = true  // 更新连接状态
                    }
                    BluetoothAdapter.STATE_DISCONNECTED -> {
                        AppLogger.getInstance().log("$mLogTag" + "  蓝牙连接断开", AppLogger.LogLevel.DEBUG)
                        switchToSpeakerMode() // 恢复默认音频路由
                        mBluetoothConnected = false
                    }

                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    -1
                )
                // When the adapter turns off, auto-play is reapplied from the presenter's
                // mIsAutoPlay, or true when there is no presenter.
                if (state == BluetoothAdapter.STATE_OFF) {
                    AppLogger.getInstance().log("$mLogTag" + "  蓝牙关闭", AppLogger.LogLevel.DEBUG)
                    applyAutoPlay((presenter as MeetingRoomModePresenter?)?.mIsAutoPlay ?: true)
                }
            }
        }
    }

    inner class MyScreenOrientReceive : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent
        ) {
            // The rotation constant times 90 gives degrees, e.g. a rotation value of 3 logs 270.
            AppLogger.getInstance().log("屏幕旋转角度: ${windowManager.defaultDisplay.rotation * 90}", AppLogger.LogLevel.DEBUG)
            // Per the code's own comments, a false result from getOrientation is portrait and true
            // is landscape.
            if (!ScreenUtils.getOrientation(this@MeetingRoomModeActivity)) {
                // Portrait resets the flag to true, so the next landscape broadcast flips it to
                // false and selects the swapped RES_540P_R config.
                mIsFirstLaunch = true
                //竖屏
                val streamSetting = ShareStreamConfig(SudiResolution.RES_540P)
                streamSetting.maxBitrate = 2048 * 1024
                streamSetting.curBitrate = 2048 * 1024
                // This later assignment wins, so the final maxBitrate is 4096 * 1024 = 4194304,
                // while curBitrate stays 2048 * 1024 = 2097152.
                streamSetting.maxBitrate = 4096 * 1024
                StreamSettings.applyShareConfig(
                    streamSetting,
                    SudiStreamType.SHARE,
                )
            } else { //横屏
                // Each landscape broadcast toggles the flag. After a portrait broadcast,
                // successive landscape events alternate: RES_540P_R, then RES_540P, then
                // RES_540P_R again.
                mIsFirstLaunch = !(mIsFirstLaunch)
                val isFirstLaunch = mIsFirstLaunch
                if (mCameraEnabled) {
                    if (isFirstLaunch) {
                        val streamSetting = ShareStreamConfig(SudiResolution.RES_540P)
                        streamSetting.maxBitrate = 2048 * 1024
                        streamSetting.curBitrate = 2048 * 1024
                        streamSetting.maxBitrate = 4096 * 1024
                        StreamSettings.applyShareConfig(streamSetting, SudiStreamType.SHARE)
                    } else { //宽高互换
                        val streamSetting =
                            ShareStreamConfig(SudiResolution.RES_540P_R)
                        streamSetting.maxBitrate = 2048 * 1024
                        streamSetting.curBitrate = 2048 * 1024
                        streamSetting.maxBitrate = 4096 * 1024
                        StreamSettings.applyShareConfig(
                            streamSetting,
                            SudiStreamType.SHARE,
                        )
                    }
                }

            }
        }

    }

    /**
     * 监听 屏幕状态
     */
    inner class ScreenStatusReceiver : BroadcastReceiver() {
        /**
         * ACTION_SCREEN_ON maps to 1 and any other action to 0. That value is passed for all
         * pulled streams and for both the MAIN and SHARE push streams of selfAccount.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            // The log line records the raw broadcast action.
            val screenStatus = intent.action
            AppLogger.getInstance().log(" $mLogTag" + "ScreenStatusReceiver action: $screenStatus", AppLogger.LogLevel.DEBUG)
            (presenter as MeetingRoomModePresenter?)?.pulledStreams?.let {
                (presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(
                    if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0,
                    it,
                    1
                )
            }
            // 处理推流
            (presenter as MeetingRoomModePresenter?)?.pauseOrResumePushStream(
                selfAccount,
                SudiStreamType.MAIN,
                if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0
            )
            (presenter as MeetingRoomModePresenter?)?.pauseOrResumePushStream(
                selfAccount,
                SudiStreamType.SHARE,
                if (intent.action == Intent.ACTION_SCREEN_ON) 1 else 0
            )
        }
    }
}
