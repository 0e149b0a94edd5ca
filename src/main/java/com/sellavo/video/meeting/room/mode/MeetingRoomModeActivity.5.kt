/*
 * Drives a meeting room screen by implementing the mode-view and callback interfaces, so the
 * presenter and RTC layer can push state changes onto toolbar icons, label colors, counters and
 * the paged video layout. These changes cover mic, video, voice route, participants, recording,
 * network statistics and pushed-stream status. Popups for meeting info, "more" actions, sharing
 * and network state are kept in fields and reused once built. Screen sharing runs through a bound
 * service whose binder is held in microphoneStateListener, and teardown happens only while that
 * binder is set. Network statistics refresh by reposting delayedRunnable on handler2 one second
 * after every update.
 */
package com.sellavo.video.meeting.room.mode

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import lib.video.app.meeting.room.ShareMenuPop
import lib.video.app.meeting.room.MeetingInfoPop
import lib.video.app.meeting.room.MeetingMorePop
import lib.video.app.meeting.room.NetStatePop
import lib.video.app.meeting.room.mode.MeetingRoomModeView
import lib.video.app.meeting.room.mode.MoreShareListener
import lib.video.app.meeting.room.mode.ToolBarRunnable
import lib.video.app.meeting.room.callback.VideoClickCallback
import lib.video.app.meeting.room.adapter.ShareStreamAdapter
import lib.video.app.meeting.room.listener.MeetingCallback
import lib.video.app.meeting.share.ScreenCaptureHelper
import lib.video.app.meeting.share.ScreenSharingBinder
import lib.video.app.common.util.ScreenUtils
import lib.video.app.common.util.ErrorHandler
import lib.video.app.common.util.isAppBackground
import lib.rtc.sdk.manager.MeetingManager
import cn.meldenia.netprotocol.JNISudiNetProtocol

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.application.MiguVideoApplicaition
import com.sellavo.video.base.base.BasePopup
import com.sellavo.video.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.ScreenShare.SDScreenSharingService
import com.sellavo.video.meeting.room.apply.ApplyShowView
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamType

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView, VideoClickCallback, n.a.a.a, MeetingCallback {

    /**
     * Builds the meeting info popup only on the first call, refreshes its contents from the
     * presenter on every call, and shows it anchored bottom-right over the given view;
     * roomStreamListener points at the same popup, so the final show call goes through that alias.
     */
    fun showMeetingInfoPop(view: View) {
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenWidth()

        //会议信息Popup
        if (null == cameraStateListener) {
            cameraStateListener = MeetingInfoPop(this)
            cameraStateListener!!.width = width
            cameraStateListener!!.height = height
            // Width and height are assigned before create(), and the animation style is applied to
            // popupWindow after it.
            cameraStateListener!!.create()
            roomStreamListener = cameraStateListener
            cameraStateListener!!.popupWindow?.animationStyle = R.style.meeting_info_style
            // The copied text always has the room number line; the password line is appended only
            // when the local canvas password is non-empty, so a room without one copies just the
            // number line ending in a newline.
            cameraStateListener!!.onCopyRoomInfo = {
                val builder = StringBuilder()
                builder.append(resources.getString(R.string.str_room_number_with, roomId) + "\n")
                val localCanvas = presenter?.localCanvas
                if (!TextUtils.isEmpty(localCanvas?.password)) {
                    builder.append(resources.getString(R.string.str_room_password, presenter?.localCanvas?.password))
                }
                presenter?.copyRoomInfo(builder.toString())
            }
        }

        // Null room id, password, host name and subject become empty strings, while the
        // description is passed as it is and may be null.
        cameraStateListener?.updateInfo(
            presenter?.role === SudiRoomRole.HOST,
            roomId ?: "",
            presenter?.localCanvas?.password ?: "",
            presenter?.hostInfo?.participantInfo?.username ?: "",
            presenter?.localCanvas?.subject ?: "",
            presenter?.localCanvas?.description
        )

        roomStreamListener?.popupWindow?.showAtLocation(view, Gravity.BOTTOM or Gravity.RIGHT, 0, 0)

        // Keeps the screen awake while the popup shows; in this class setKeepScreenOn(false) is
        // wired only to the more popup's dismissal.
        setKeepScreenOn(true)
    }

    /**
     * Uses GONE rather than INVISIBLE, so the overlay takes no layout space; the safe call makes
     * this a no-op if the view is absent.
     */
    fun setBackgroundAlphaVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<View>(R.id.bg_meeting_fragment_30_alpha)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bg_meeting_fragment_30_alpha)?.visibility = View.GONE
        }
    }

    /**
     * Holds the endless blink animation of the recording dot; each successful recording result
     * replaces it with a new instance.
     */
    var animator: ObjectAnimator? = null

    /**
     * An open mic shows the normal icon with a white label, and a closed mic shows the closed icon
     * with a red label.
     */
    override fun updateMicIcon(micState: Boolean) {
        if (selfAccount != selfAccount) {
            return
        }
        if (micState) {
            findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng)
            findViewById<TextView>(R.id.tvMic).setTextColor(resources.getColor(R.color.white_color))
        } else {
            findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng_close)
            findViewById<TextView>(R.id.tvMic).setTextColor(resources.getColor(R.color.color_FF0121))
        }
    }

    /**
     * The id is handed to the share stream adapter only if one exists; otherwise it is dropped.
     */
    override fun setShareStreamId(setShareStreamId: String) {
        adapter?.shareStreamId = setShareStreamId
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun startShareScreen(isChecked: Boolean) {
        if (isChecked) {
            // 获取屏幕分享权限
            if (ScreenCaptureHelper.checkPermission(this, 10004)) {
                ScreenCaptureHelper.requestPermission(this, 10003)
            }
        } else {
            // Order matters here: unlock the video layout, switch the stream type to MAIN, stop
            // the service, drop the share stream from the map and refresh the share menu; the
            // share button is deselected only in the onShareStopped callback.
            cameraEnabled = false
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setLock(cameraEnabled)
            AppLogger.getInstance().log("MeetingRoomActivity 停止推共享流", AppLogger.LogLevel.DEBUG)
            MeetingManager.setStreamType(SudiStreamType.MAIN)
            stopScreenShare()
            // Removes the entry keyed by the presenter's share stream id; with no presenter
            // nothing is removed.
            presenter?.streamDataMap?.remove(presenter?.shareStreamId)
            (shareMenuPopup as ShareMenuPop?)?.refresh()
            presenter?.onShareStopped {
                findViewById<TextView>(R.id.share_screen)?.isSelected = false
            }
        }
    }

    /**
     * Shows or hides both bars together. The flag is stored before the post, so the
     * ToolBarRunnable sees the new value when it later runs on the UI thread.
     */
    override fun setToolBarVisible(isVisible: Boolean) {
        findViewById<LinearLayout>(R.id.topToolBar).visibility = if (isVisible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bottomToolBar).visibility = if (isVisible) View.VISIBLE else View.GONE
        isToolBarVisible = isVisible
        findViewById<TextView>(R.id.hang_up).post(ToolBarRunnable(this))
    }


    /**
     * Reveals the counter the first time it is found GONE, then writes the participant count as
     * text.
     */
    override fun updatePersonNum() {
        AppLogger.getInstance().log(
            "$logTag: notifyPersonNum : size = " + presenter?.participants?.size,
            AppLogger.LogLevel.INFO
        )
        if (findViewById<TextView>(R.id.tv_person_num).visibility == View.GONE) {
            findViewById<TextView>(R.id.tv_person_num).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_person_num).text= "" + presenter?.participants?.size
    }

    /**
     * runOnUiThread allows calls from any thread and runs at once when already on the UI thread.
     */
    override fun updateSpeakStatus(applyToSpeaker: Boolean) {
        runOnUiThread { findViewById<ApplyShowView>(R.id.apply_show_view).setSpeakStatus(applyToSpeaker) }
    }

    /**
     * The binder's presence serves as the "bound" flag: the service is unbound and then stopped,
     * and clearing the field makes repeated calls no-ops.
     */
    override fun stopScreenShare() {
        if (null != microphoneStateListener) {
            unbindService(connectionListener)
            val intent = Intent()
            intent.setClass(
                MiguVideoApplicaition.getContext(),
                SDScreenSharingService::class.java
            )
            stopService(intent)
            microphoneStateListener = null
        }
    }
    /**
     * Acts only while the app is not in the background: a positive taskId brings this task to the
     * front with home behind it, otherwise MeetingAsParticipantActivity is started with CLEAR_TOP.
     */
    override fun returnToMeeting() {
        if (!baseContext.applicationContext.isAppBackground()) {
            val am = baseContext.applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (taskId > 0) {
                am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            } else {
                val activityIntent = Intent()
                activityIntent.setClass(
                    applicationContext,
                    MeetingAsParticipantActivity::class.java
                )
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(activityIntent)
            }
        }
    }


    val logTag = MeetingRoomActivity::class.java.simpleName

    override fun getMorePopup2(): BasePopup? {
        return morePopup2
    }
    /**
     * The safe cast makes this a no-op before initMorePop has run or when the field holds another
     * popup type.
     */
    override fun setMoreOpenStatus(flag: Boolean) {
        (morePopup as? MeetingMorePop)?.isMoreOpen = flag
    }

    /**
     * Same icon and label pattern as updateMicIcon, applied to the camera button.
     */
    override fun updateVideoIcon(state: Boolean) {
        if (selfAccount != selfAccount) {
            return
        }
        if (state) {
            findViewById<ImageView>(R.id.imgVideo).setImageResource(R.drawable.meeting_icon_video)
            findViewById<TextView>(R.id.tvVideo).setTextColor(resources.getColor(R.color.white_color))
        } else {
            findViewById<ImageView>(R.id.imgVideo).setImageResource(R.drawable.meeting_icon_video_close)
            findViewById<TextView>(R.id.tvVideo).setTextColor(resources.getColor(R.color.color_FF0121))
        }
    }

    /**
     * Publish quality changes produce no UI change on this screen.
     */
    override fun onPublishQualityChanged(
        str: String,
        publishStreamQualityLevel: SudiStreamQualityLevel
    ) {
    }

    // 创建“更多”弹窗并绑定各项点击回调
    private fun initMorePop() {
        val morePop = MeetingMorePop(
            this,
            R.layout.popwindow_meeting_more,
            presenter?.role == SudiRoomRole.HOST
        )
        // isRoomIdEmpty is cleared only for a non-null roomId; otherwise the popup keeps its own
        // default.
        roomId?.let {
            morePop.isRoomIdEmpty = false
            morePop.roomId = it
        }
        morePop.focusable = true
        morePop.outsideTouchable = true
        morePop.width = ScreenUtils.getScreenHeight() + ScreenUtils.getStatusBarHeight(this)
        morePop.height = ScreenUtils.getScreenWidth() + ScreenUtils.getStatusBarHeight(this)
        morePop.onRecordClick = { presenter?.switchRecord() }
        morePop.onInviteClick = { presenter?.inviteMember() }
        morePop.shareListener = MoreShareListener(this, morePop)
        morePop.onSettingClick = { presenter?.openSetting() }
        morePop.onLockClick = { }
        // Posting delayedRunnable starts the network-state refresh, and updateNetState then
        // reposts it every 1000 ms.
        morePop.onNetStateClick = { handler2.post(delayedRunnable) }
        morePop.onMinimizeClick = { moveTaskToBack(true) }
        morePop.onDismissListener = { setKeepScreenOn(false) }
        morePop.create()
        morePopup = morePop
        // The shared companion flag lets a newly built popup start in the recording state.
        if (isRecordStateUpdated) {
            morePop.updateState(true)
        }
    }

    /**
     * On success, the start time is reset and the dot's alpha runs 1→0→1 over 500 ms, restarting
     * forever. On failure, both branches show the message from codeToMsg. Either way, the more
     * popup gets the success flag.
     */
    override fun onRecordingResult(error: Int) {
        if (error == SudiErrorCode.SUCCESS.value()) {
            val btnStart = findViewById<ImageView>(R.id.iv_recording_dot)
            setRecordingStartTime(0L)

            animator = ObjectAnimator.ofFloat(btnStart, "alpha", 1.0f, 0.0f, 1.0f)
            animator?.duration = 500
            animator?.repeatMode = ValueAnimator.RESTART
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.start()
        } else if (MeetingManager.engine == null) {
            ErrorHandler.showError(JNISudiNetProtocol.codeToMsg(error))
        } else {
            ErrorHandler.showError(JNISudiNetProtocol.codeToMsg(error))
        }
        (morePopup as? MeetingMorePop)?.updateState(error == SudiErrorCode.SUCCESS.value())
    }

    /**
     * The page switch is wrapped in PageSwitchTask and run on the UI thread.
     */
    override fun onPageSwitch(pageIndex: Int) {
        runOnUiThread(PageSwitchTask(this, pageIndex))
    }

    /**
     * The voice button is visible only when headsetConnected is true. For the icon, a Bluetooth
     * connection overrides state; otherwise true picks the voice icon and false picks the ear
     * icon.
     */
    override fun updateVoiceIcon(state: Boolean) {
        if (selfAccount != selfAccount) {
            return
        }
        if (!headsetConnected) {
            findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
        }
        if (bluetoothConnected) {
            findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(
                R.drawable.meeting_headset
            )
        } else {
            if (state) {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(
                    R.drawable.meeting_icon_voice
                )
            } else {
                findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(
                    R.drawable.meeting_ear
                )
            }
        }
    }

    /**
     * A status of 0 suspends the stream's tile, and any other value resumes it. Both the normal
     * and rostrum lookups are tried, and each is a no-op when the stream is not found there. With
     * no stream in the message, nothing changes.
     */
    override fun onSetPushStreamStatus2(setPushStreamStatusMessage: SetPushStreamStatusMessage) {
        val status = setPushStreamStatusMessage.status
        setPushStreamStatusMessage.sudiStream?.also {
            val shouldSuspend = status == 0
            findViewById<VideoPagerModeLayout>(R.id.test_layout)
                .findNormalVideo(it.streamId)?.switchToSuspendVideo(shouldSuspend)
            findViewById<VideoPagerModeLayout>(R.id.test_layout)
                .findRostrumVideo(it.streamId)?.switchToSuspendVideo(shouldSuspend)
        }
    }

    var micOpened: Boolean = false

    /**
     * Passed to setLock on the video layout when sharing stops.
     */
    var cameraEnabled: Boolean = false
    var bluetoothConnected: Boolean = false
    var headsetConnected: Boolean = false

    var isVoiceOnly: Boolean = false

    /**
     * Binder of the screen sharing service; null means the service is not bound, which
     * stopScreenShare relies on.
     */
    var microphoneStateListener: ScreenSharingBinder? = null
    /**
     * Meeting info popup, built lazily in showMeetingInfoPop.
     */
    var cameraStateListener: MeetingInfoPop? = null
    var shareMenuPopup: BasePopup? = null
    var morePopup: BasePopup? = null
    var morePopup2: BasePopup? = null
    /**
     * Alias of the info popup, used to show it.
     */
    var roomStreamListener: BasePopup? = null
    /**
     * Network state popup whose send and received views updateNetState fills; while it is null,
     * the texts are skipped but the refresh still reposts.
     */
    var meetingHelper: NetStatePop? = null
    var isCameraOn: Boolean = true
    var timestamp: Long = 0
    var selfAccount: String = ""
    var isToolBarVisible: Boolean = false

    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null


    /**
     * unbindService needs the same connection object that was used to bind, so this stays a single
     * val.
     */
    val connectionListener = ScreenShareConnection(this)

    var adapter: ShareStreamAdapter? = null

    /**
     * Carries the delayed network-state refresh posts.
     */
    val handler2 = MeetingRoomDelayHandler(this)

    /**
     * Must be assigned before the net-state click or updateNetState runs; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delayedRunnable: Runnable
    var pendingPageIndex = -1

    /**
     * Writes the send and received texts, then schedules the next refresh one second later, so
     * each update triggers the next.
     */
    override fun updateNetState(
        received: String,
        send: String,
        allReceived: String,
        allSend: String,
        processCpu: Long
    ) {
        meetingHelper?.sendView?.text = send
        meetingHelper?.receivedView?.text = received
        handler2.postDelayed(delayedRunnable, 1000)
    }

    /**
     * The companion field is shared by all instances and read when the more popup is built.
     */
    companion object {
        @JvmField
        var isRecordStateUpdated: Boolean = false
    }
}
