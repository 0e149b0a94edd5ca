package com.ralterio.meeting.meeting.room.mode

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.MeetingRoomManagerPop
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import app.meeting.room.callbacks.MeetingRoomParticipantView
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.lifecycle.callback.LifecycleListener
import app.common.CoroutineLauncher
import app.common.DateUtils
import app.common.ScreenUtil
import app.common.ToastUtil
import com.ralterio.meeting.common.util.manager.RoomManager
import app.screenshare.PermissionHelper
import app.rtc.RtcEngine

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity :
    BaseActivity(),
    MeetingRoomParticipantView,
    RoomStateCallback,
    LifecycleListener,
    ItemMoveListener {

    private var startTime: Long = 0
    private var endTimeMillis: Long = 0
    private var durationSeconds = 0
    private lateinit var account: String
    private var isControlsVisible = false
    private lateinit var switchHandler: Handler
    private lateinit var autoHideRunnable: Runnable
    private var isScreenLocked = false
    private var currentUser: SudiParticipant? = null
    private var isPaused = false
    private var stateCode = 0

    /**
     * 房间id
     */
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null
    private var pendingSetupTask: Runnable? = null
    private lateinit var activityTag: String
    private lateinit var pageHandler: Handler
    private var managerPopup: BasePopup? = null

    companion object {
        var finishRoomOnLeave = false
    }

    /**
     * 离开房间成功逻辑
     */
    override fun showPopup() {
        AppLogger.getInstance().log("$className leaveRoomSuccess()", AppLogger.LogLevel.INFO)
        // The share stream is stopped before leaving, and only when this user is the one sharing.
        if ((presenter as MeetingRoomModePresenter?)?.isSelfSharing!!) {
            AppLogger.getInstance().log(
                "$className 停止推共享流",
                AppLogger.LogLevel.DEBUG
            )
            RtcEngine.instance.stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
        }
        (presenter as MeetingRoomModePresenter?)?.let {
            it.leaveRoom(roomId)
        }
        (presenter as MeetingRoomModePresenter?)?.registerEventListeners()
        // The pending setup task is dropped so it cannot run on pageHandler after this page
        // finishes.
        if (pendingSetupTask != null) {
            pageHandler.removeCallbacks(pendingSetupTask!!)
        }
        // finishRoomOnLeave lives in the companion, so it is shared by every instance; when it is
        // true, enterRoom is called right after leaveRoom.
        if (finishRoomOnLeave) {
            roomId?.let {
                (presenter as MeetingRoomModePresenter?)?.enterRoom(it)
            }
        }
        // Statistics are read from the presenter before finish(), while its state is still filled.
        navigateToDurationStatistics()
        // Room description and label are cleared so the next room does not inherit them.
        RoomManager.get().description = ""
        RoomManager.get().label = ""
        finish()
    }

    /**
     * 切换控件显示状态，显示后延时执行 autoHideRunnable
     */
    override fun onDestroy2() {
        if (isControlsVisible) {
            setSpeakerState(false)
            // removeCallbacksAndMessages(null) drops every pending post on switchHandler,
            // including an earlier autoHideRunnable, so hiding controls cannot be undone by a
            // stale timer.
            switchHandler.removeCallbacksAndMessages(null)
        } else {
            setSpeakerState(true)
            // Clearing first means each show restarts the 5000 ms countdown instead of stacking
            // several hide posts.
            switchHandler.removeCallbacksAndMessages(null)
            switchHandler.postDelayed(
                autoHideRunnable,
                5000L
            )
        }
    }

    /**
     * 释放并移除所有视频视图
     */
    override fun dismissPopup() {
        CoroutineLauncher.launch(CoroutineLauncher.scope()) {
            (presenter as MeetingRoomModePresenter?)?.let {
                AppLogger.getInstance()
                   .log("${it.logTag}: cancelAllCanvas :", AppLogger.LogLevel.INFO)
                RtcEngine.instance.reset()
            }
            // Each texture view is released before its list is cleared, because after clear()
            // nothing holds the views to release them.
            findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.forEach {
                AppLogger.getInstance().log(
                    "$className: removeAllItemView : streamId = ${
                        it?.streamId
                    }${' '}View = ${it?.videoTextureView}",
                    AppLogger.LogLevel.INFO
                )
                it?.videoTextureView?.release()
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.rostrumVideos?.clear()
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.clearRostrumVideos()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.forEach {
                AppLogger.getInstance().log(
                    "$className: removeAllItemView : streamId = ${
                        it?.streamId
                    }${' '}View = ${it?.videoTextureView}",
                    AppLogger.LogLevel.INFO
                )
                it?.videoTextureView?.release()
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.normalVideos?.clear()
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.rebuildNormalVideos()
            ToastUtil.unregisterActivity(this@MeetingRoomModeActivity)
        }
    }

    /**
     * Duration is whole seconds, truncated: start 10,000 ms and end 135,900 ms give 125 s. Missing
     * presenter data falls back to 0, DISCONNECTED or PARTICIPANT. The state and role go out as
     * enum ordinals, so the receiving page must read them with the same enum order.
     */
    private fun navigateToDurationStatistics() {
        // 记录结束时间
        endTimeMillis = System.currentTimeMillis()

        // 计算持续时间（秒）
        durationSeconds = ((endTimeMillis - startTime) / 1000).toInt()

        // 构建传递的数据
        ARouter.getInstance()
            .build("/meet/MeetingDurationStatisticsActivity")
            .withLong(
                "meeting_create_times", //会议创建时间
                (presenter as MeetingRoomModePresenter?)?.canvasHolder?.createTimes ?: 0L
            ).withString(
                "meeting_duration", //会议持续时间
                DateUtils.formatDuration(durationSeconds)
            ).withString(
                "meeting_host_name",//主持人名称
                (presenter as MeetingRoomModePresenter?)?.canvasHolder?.userInfo?.accountInfo?.username
            ).withString(
                "meeting_suject",//主题
                (presenter as MeetingRoomModePresenter?)?.canvasHolder?.subject
            ).withInt(
                "meeting_room_state",//当前会议状态
                (presenter as MeetingRoomModePresenter?)?.roomState?.ordinal
                    ?: SudiRoomState.DISCONNECTED.ordinal
            ).withInt(
                "meeting_room_close_reason",//会议关闭原因
                (presenter as MeetingRoomModePresenter?)?.roomStateReason ?: 0
            )
            .withInt(
                "meeting_room_my_role",//我的角色
                currentUser?.role?.ordinal ?: SudiRoomRole.PARTICIPANT.ordinal
            )
            .navigation()
    }

    override fun createPresenter() = MeetingRoomModePresenter()
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        initMeetingRoom()
    }

    /**
     * 开始或停止屏幕共享
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setCameraState(b: Boolean) {
        if (b) {
            // The permission request is made only when checkPermission returns true.
            if (PermissionHelper.checkPermission(this, 10004)) {
                PermissionHelper.requestPermission(this, 10003)
            }
        } else {
            //停止共享解锁
            (presenter as MeetingRoomModePresenter?)?.participants?.find { participant ->
                participant.account == account
            }?.shareStatus = false
            resetView()
            isScreenLocked = false
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setLock(false)
            updateShareButton(false)
            AppLogger.getInstance().log(
                "$className 停止推共享流",
                AppLogger.LogLevel.DEBUG
            )
            RtcEngine.instance.stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
            (presenter as MeetingRoomModePresenter?)?.streamCache?.remove(
                (presenter as MeetingRoomModePresenter?)?.shareStreamId
            )
            // The manager popup is only reset when it has been created.
            if (managerPopup != null) {
                (managerPopup as MeetingRoomManagerPop).resetShareState()
            }
            (presenter as MeetingRoomModePresenter?)?.loadAllParticipantStreams { resetView() }
        }
    }

    override fun setHandUpState(b: Boolean) {
        // View access is posted to the UI thread.
        runOnUiThread {
            findViewById<ApplyShowView>(R.id.apply_show_view).setSpeakStatus(b)
        }
    }

    /**
     * 停止屏幕共享，应用不在前台时切回前台
     */
    override fun showRecordingDot() {
        // isPaused is set before sharing stops.
        isPaused = true
        //停止屏幕共享
        setCameraState(false)
        if (!ScreenUtil.isAppForeground(baseContext.applicationContext)) {
            val activityManager =
                baseContext
                    .applicationContext
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // If taskId is valid, the existing task is brought forward with its home stack.
            // Otherwise the page is restarted with CLEAR_TOP so that no duplicate is created.
            if (this.taskId > 0) {
                activityManager.moveTaskToFront(
                    this.taskId, ActivityManager.MOVE_TASK_WITH_HOME
                )
            } else {
                val intent = Intent()
                intent.setClass(applicationContext, MeetingRoomModeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * 刷新指定账号的视频项信息
     */
    override fun setRoomTitle(b: String?) {
        runOnUiThread {
            (presenter as MeetingRoomModePresenter?)?.inRoomItems?.forEach { e ->
                if (e.participantInfo.account == b) {
                    // Share items are skipped; return@forEach only moves on to the next item, so
                    // only camera items of the matching account are refreshed.
                    if (e.participantInfo?.streamType == SudiStreamType.SHARE) {
                        return@forEach
                    }
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                        e.participantInfo.streamId
                    )?.setVideoItemInfo(e)
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.forEachIndexed { index, videoItemModeView ->
                        AppLogger.getInstance().log(
                            " refreshViewData test_layout.getNormalVideo ${index}  ${videoItemModeView?.videoItemInfo}",
                            AppLogger.LogLevel.DEBUG
                        )
                    }
                }
            }
        }
    }
}
