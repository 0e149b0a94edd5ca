/*
 * Runs a meeting room screen: it wires the toolbar buttons (mic, camera, share, more, hang up) to
 * StreamSettings and to the MeetingRoomModePresenter it creates, then redraws the paged video grid
 * test_layout when the presenter calls back through the view interfaces. Presenter state such as
 * selfStream, inRoomItems, role and isSelfSharing is read by casting presenter at each use, so
 * those casts depend on createPresenter. Most view callbacks wrap their work in runOnUiThread so
 * they can be called from any thread. Room setup waits on the permission check in initListeners,
 * and leaveRoom stops recording and sharing, unregisters observers and closes the room before
 * finishing.
 */
package com.sellavo.video.meeting.room.mode

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import app.rtc.sdk.StreamSettings
import app.video.core.base.mvp.BasePresenter
import app.video.core.base.util.CoroutineHelper
import app.video.core.base.util.DialogUtils
import app.video.core.base.util.ErrorHandler
import app.video.core.base.util.checkPermission
import app.video.core.base.util.manager.RoomManager
import app.video.core.base.util.requestPermissions
import app.video.core.meeting.room.MeetingMorePop
import app.video.core.meeting.room.callback.MeetingCallback
import app.video.core.meeting.room.mode.HangUpRunnable
import app.video.core.meeting.room.mode.MeetingRoomModeView
import app.video.core.meeting.room.video.VideoClickCallback
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.base.BasePopup
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import ext.meeting.event.MeetingEventListener
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_meet_mode_test.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView, VideoClickCallback, MeetingEventListener, MeetingCallback {

    /**
     * Set true while the host panel slide-out runs and cleared when it ends; only the
     * constraint_host click handler writes it.
     */
    var hostPanelAnimating = false
    /**
     * Camera toggle state flipped by layoutVideo; it also gates switch_camera and is copied into
     * the more popup before each show.
     */
    var cameraEnabled = false
    var morePopup: BasePopup? = null
    var morePopup2: BasePopup? = null
    var pendingPageIndex: Int = 0
    var lastPageIndex: Int = 0
    var headsetReceiver: HeadsetReceiver? = null
    var networkReceiver: NetworkConnectChangedReceiver? = null
    var screenStatusReceiver: ScreenStatusReceiver? = null
    /**
     * Read by getShareState, and while true it makes updateParticipantsOrder skip
     * rebuildNormalVideos.
     */
    var isHeadsetPlugged: Boolean = false
    var audioManager: AudioManager? = null
    var headsetConnected: Boolean = false
    var isHost = false
    /**
     * Holds the mic capture state: the layoutMic handler stores StreamSettings.isCaptureEnabled
     * here, and isMicAllowed and setMicAllowed read and write it.
     */
    var isCameraOn = true
    val logTag = ""

    @JvmField
    @Autowired(name = "room_id")
    var roomId: String? = null

    /**
     * Checked together in initListeners; the room is set up at once only when every entry is
     * granted.
     */
    val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Declared without an initializer, so the init block below must assign it before use.
     */
    var selfAccount: String

    init {
        selfAccount = ""
    }

    var loginNickName: String = ""

    var hideRunnable: Runnable? = null

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    val delayHandler: Handler = object : Handler(Looper.getMainLooper()) {}

    /**
     * Removed from delayHandler in leaveRoom so it cannot run after the activity finishes.
     */
    var delayedRunnable: Runnable? = null

    /**
     * Every presenter cast in this class relies on this concrete type.
     */
    override fun createPresenter(): BasePresenter {
        return MeetingRoomModePresenter()
    }

    override fun isMicAllowed(): Boolean {
        return isCameraOn
    }

    override fun setMicAllowed(allowed: Boolean) {
        isCameraOn = allowed
    }

    override fun isCameraEnabled(): Boolean {
        return cameraEnabled
    }

    override fun getShareState(): Boolean? {
        return isHeadsetPlugged
    }


    override fun initData() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Posting defers the page change until test_layout has been attached and laid out.
        test_layout.post { test_layout.currentPage = 1 }

        RoomManager.get()

        page_indicator.bindPagerLayout(test_layout, this)

        // The drawer gesture opens the same host fragment as the layoutManager button.
        test_layout.setShowDrawerListener(object : VideoPagerModeLayout.DrawerListener {
            override fun openDrawer() {
                showMeetHostFragment()
            }
        })
        constraint_host.setOnClickListener {
            // Moves the panel from its own position to one full own width to the right on x, with
            // y fixed, over 200 ms.
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            )
            animation.duration = 200
            fl_meet_host.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    hostPanelAnimating = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The whole constraint_host container is hidden only after the slide of
                    // fl_meet_host finishes.
                    constraint_host.visibility = View.GONE
                    hostPanelAnimating = false
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })


        }

        switch_camera.setOnClickListener { if (cameraEnabled) StreamSettings.switchCamera() }
        layoutMic.setOnClickListener {
            // Toggles capture, then every later step reads isCaptureEnabled back so the UI follows
            // the SDK state rather than the click.
            StreamSettings.enableCapture(!StreamSettings.isCaptureEnabled)
            (presenter as MeetingRoomModePresenter).selfStream?.let {
                it.audioEnabled = StreamSettings.isCaptureEnabled
                // Only muting writes straight into the tile's item; unmuting relies on selfStream
                // plus setupSelfInRoomVideos to refresh the tile.
                if (!StreamSettings.isCaptureEnabled) test_layout.findNormalVideo(it.streamId)?.videoItemInfo?.audioEnabled =
                    StreamSettings.isCaptureEnabled
                (presenter as MeetingRoomModePresenter).setupSelfInRoomVideos()
            }
            isCameraOn = StreamSettings.isCaptureEnabled

            layoutMic.isSelected = StreamSettings.isCaptureEnabled

        }
        // 悬浮耳机按钮 - 点击打开底部耳机相关面板
        meeting_voice?.setOnClickListener { morePopup2?.showAtBottom(false) }
        // The popup is created once and reused; a click hides it if showing, otherwise copies the
        // current camera and all-muted state into it before showing.
        layoutMore.setOnClickListener {
            if (morePopup == null) {
                morePopup = MeetingMorePop(this@MeetingRoomModeActivity)
            }
            if (morePopup!!.isShowing) {
                morePopup!!.dismiss()
            } else {
                (morePopup as? MeetingMorePop)?.isCameraOn = cameraEnabled
                (morePopup as? MeetingMorePop)?.isAllMuted =
                    (presenter as MeetingRoomModePresenter?)?.isAllMuted ?: false
                morePopup?.showAtBottom(false)
            }
        }
        layoutVideo.setOnClickListener {
            cameraEnabled = !cameraEnabled
            // The enable flag is set first; when opening, the icons and label change only in the
            // callback passed to openCamera, while closing updates them at once.
            StreamSettings.enableCamera(cameraEnabled)

            if (cameraEnabled) {
                StreamSettings.openCamera {
                    iv_video.isSelected = true
                    tv_video.isSelected = true
                    tv_video.text = "摄像头开"
                }
            } else {
                StreamSettings.closeCamera()
                iv_video.isSelected = false
                tv_video.isSelected = false
                tv_video.text = "摄像头关"
            }

            (presenter as MeetingRoomModePresenter).selfStream?.let {
                it.videoEnabled = cameraEnabled
                test_layout.findNormalVideo(it.streamId)?.videoItemInfo?.videoEnabled =
                    cameraEnabled
                (presenter as MeetingRoomModePresenter).setupSelfInRoomVideos()
            }
        }
        // Only the host can share: a null or false isSelfSharing starts the flow through
        // showWaterMark, while true closes the share stream in a main coroutine.
        layoutShare.setOnClickListener {
            if (isHost) {
                val shareMode = (presenter as MeetingRoomModePresenter).isSelfSharing
                if (shareMode != true) {
                    showWaterMark()
                } else {

                    CoroutineHelper.launchMain {
                        StreamSettings.closeShareStream()
                    }
                }
            }
        }
        hang_up.setOnClickListener {
            AppLogger.getInstance().log("$logTag leaveRoom hang_up leaveRoomSuccess()", AppLogger.LogLevel.INFO)
            // The host must confirm before leaving; any other role leaves at once.
            if ((presenter as MeetingRoomModePresenter?)?.role == SudiRoomRole.HOST) {
                DialogUtils.showConfirm(this@MeetingRoomModeActivity,
                    { dialog, _ ->
                        dialog.dismiss()
                        leaveMeeting()
                    },
                    { dialog, _ -> dialog.dismiss() })
            } else {
                leaveMeeting()
            }
        }
        hang_up.post(HangUpRunnable(this))
        // 面板自身消费点击，不触发外层的收起
        fl_meet_host.setOnClickListener { }

        test_layout.setOnVideoClickListener(this)
        layoutManager.setOnClickListener { showMeetHostFragment() }
        // Toggles net_pop; each show rebuilds its background as white with a 1-pixel red border
        // and radius 1.
        net_intensity.setOnClickListener {
            if (!net_pop.isShown) {
                net_pop.visibility = View.VISIBLE
                val borderDrawable = GradientDrawable()
                borderDrawable.setStroke(1, Color.RED)
                borderDrawable.cornerRadius = 1f
                borderDrawable.setColor(Color.WHITE)
                net_pop.background = borderDrawable
            } else {
                net_pop.visibility = View.GONE
            }
        }
    }

    override fun initListeners() {
        // When a permission is missing this only requests it, with the prompt string and request
        // code, and initRoom is not called from here.
        if (!checkPermission(this, *permissions)) {
            val deniedTitle = resources.getString(R.string.str_camera_audio_tips)
            requestPermissions(this, deniedTitle, 10086, *permissions)
        } else {
            initRoom()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meet_mode_test
    }


    override fun showVoiceLayer() {
        // Views are touched inside a MainScope coroutine so the call is safe from any thread; the
        // layer shows only for the host.
        MainScope().launch {
            ll_voice_mode_layer?.findViewById<TextView>(R.id.tv_voice_account)?.apply {
                text = loginNickName
            }
            ll_voice_mode_layer.visibility = if (isHost) View.VISIBLE else View.GONE
        }
    }

    override fun showServiceExpired(showDialog: Boolean) {
        // Nothing is shown when showDialog is false.
        if (showDialog) {
            ErrorHandler.showError(resources.getString(R.string.meeting_service_expired_tips))
        }
    }



    /**
     * Routes call audio over Bluetooth SCO: communication mode, SCO started and on, speaker off,
     * then the headset button is shown.
     */
    fun setupBluetoothAudio() {
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager?.startBluetoothSco()
        audioManager?.isBluetoothScoOn = true
        audioManager?.isSpeakerphoneOn = false
        headsetConnected = true

        meeting_voice.visibility = View.VISIBLE
        iv_meeting_voice.setImageResource(R.drawable.meeting_headset)

        val headsetPopup = morePopup as? MeetingMorePop
    }

    /**
     * For each presenter item with this account that is not a share stream, the item is written
     * into the tile with the same streamId, then all tiles are logged.
     */
    override fun refreshParticipantView(account: String?) {
        runOnUiThread {
            val normalVideos = (presenter as MeetingRoomModePresenter?)?.inRoomItems
            normalVideos?.forEach {
                if (it.participantInfo.account == account && it.participantInfo?.streamType != SudiStreamType.SHARE) {
                    test_layout.findNormalVideo(it.participantInfo.streamId)?.videoItemInfo =
                        it
                    test_layout.normalVideos?.forEachIndexed { index, view ->
                        AppLogger.getInstance()
                            .log(" refreshViewData test_layout.getNormalVideo $index  ${
                                view?.videoItemInfo
                            }", AppLogger.LogLevel.DEBUG)
                    }
                }
            }
        }
    }

    /**
     * Goes the other way from refreshParticipantView: each tile looks up the presenter item with
     * the same account and stream type and calls setData; a tile with no match keeps its data.
     */
    override fun refreshVideoItems() {
        runOnUiThread {
            val normalVideos = test_layout.normalVideos
            normalVideos?.forEach {
                val videoItem =
                    (presenter as MeetingRoomModePresenter?)?.inRoomItems?.find { videoItemInfo ->
                        videoItemInfo.participantInfo.account == it.videoItemInfo?.participantInfo?.account && videoItemInfo.participantInfo.streamType == it.videoItemInfo?.streamType
                    }

                videoItem?.let { info ->
                    it.setData(info)
                }
            }
        }
    }

    override fun updatePageIndicator() {
        runOnUiThread {
            val normalVideos = test_layout.normalVideos
            // The indicator appears only with more than one normal tile; the !! throws if
            // test_layout has no normalVideos list.
            if (normalVideos?.size!! > 1) {
                page_indicator.visibility = View.VISIBLE
            } else {
                page_indicator.visibility = View.GONE
            }
        }
    }

    override fun refreshVideoLayout() {
        runOnUiThread { addRostrumVideo() }
    }

    /**
     * Puts up to six normal streams on the first page, counting a share stream as an extra slot.
     * Example with items [A, S(share), B, C, D, E, F, G]: A goes to 0; S raises totalIndex to 7
     * and sets shareIndex 1; B to F sit after the share, so each goes to index minus one, 1 to 5;
     * G at 7 is not below 7, so the trim branch runs.
     */
    override fun updateParticipantsOrder() {
        runOnUiThread {
            val normalVideos = (presenter as MeetingRoomModePresenter?)?.inRoomItems
            var shareIndex = -1
            var totalIndex = 6
            var removeIndex = 0
            run order@{
                normalVideos?.forEachIndexed { index, it -> // 第一页最多6个普通视频流
                    AppLogger.getInstance()
                        .log("$logTag onUpdateParticipantsOrder I = $index it: ${it.participantInfo}", AppLogger.LogLevel.INFO)
                    if (index < totalIndex) { // 处理推流的显示位置
                        if (it.streamType == SudiStreamType.SHARE) {
                            totalIndex += 1
                            shareIndex = index
                        } else { // 处理其他用户的顺序
                            if (shareIndex != -1 && index > shareIndex) {
                                changeListOrder(it, index - 1)
                            } else {
                                changeListOrder(it, index)
                            }
                        }
                        // Acts as continue, so trimming is reached only by the first item past the
                        // limit.
                        return@forEachIndexed
                    }

                    // 第一页最多6个普通视频流 超过删掉
                    test_layout.tempNormalVideos?.let { tempVideos ->
                        val iterator = tempVideos.iterator()
                        while (iterator.hasNext()) {
                            val view = iterator.next()
                            // The first six entries (removeIndex 0 to 5) stay; every later one has
                            // its stream view removed and is dropped from tempNormalVideos.
                            if (removeIndex > 5) {
                                view?.videoItemInfo?.participantInfo?.let { it1 -> removeStreamView(it1) }
                                iterator.remove()
                            }
                            removeIndex++
                        }
                    }
                    // Leaves the whole loop after the first over-limit item, so trimming runs at
                    // most once per call.
                    return@order
                }
            }

            // The rebuild is skipped while isHeadsetPlugged is true, but addRostrumVideo always
            // runs.
            if (!isHeadsetPlugged) test_layout.rebuildNormalVideos()
            addRostrumVideo()
        }
    }

    /**
     * Like backToFirstPage, this moves the pager to page 0 on the UI thread.
     */
    override fun resetVideoPage() {
        runOnUiThread { test_layout.currentPage = 0 }
    }

    override fun backToFirstPage() {
        runOnUiThread {
            test_layout.currentPage = 0
        }
    }

    override fun leaveRoom() {
        // When the popup reports recording, the result of stopRecording for this room goes to
        // onRecordingStatus before anything else is torn down.
        if ((morePopup as? MeetingMorePop)?.isRecording == true) onRecordingStatus((presenter as MeetingRoomModePresenter?)?.stopRecording(roomId))

        AppLogger.getInstance().log("$logTag leaveRoomSuccess()", AppLogger.LogLevel.INFO)
        // An active share is stopped by closing the SHARE stream and then the screen capture.
        if ((presenter as MeetingRoomModePresenter?)?.isSelfSharing == true) {
            AppLogger.getInstance().log("MeetingRoomActivity 停止推共享流", AppLogger.LogLevel.DEBUG)
            StreamSettings.closeStream(SudiStreamType.SHARE)
            stopScreenCapture()
        }

        (presenter as MeetingRoomModePresenter?)?.unregisterEventObservers()

        (presenter as MeetingRoomModePresenter?)?.closeRoom(roomId)

        // Observers are unregistered before closeRoom, and the pending delayed runnable is cleared
        // before finish.
        delayedRunnable?.let(delayHandler::removeCallbacks)

        finish()
    }

}
