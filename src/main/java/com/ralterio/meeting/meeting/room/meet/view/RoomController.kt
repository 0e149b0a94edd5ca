package com.ralterio.meeting.meeting.room.meet.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant

import app.meet.host.events.InviteCallListDialog
import app.meeting.popup.InvitePopup
import app.meeting.popup.MeetingInfoPopup
import app.meeting.popup.ManagePopup
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.popup.NetAndStreamStatePop
import app.meeting.room.view.callback.RecordingBlinkStarter
import app.meeting.room.view.callback.HangUpPositionReporter
import app.meeting.conference.events.ConferenceEventHub
import app.meeting.conference.events.RoomMessage
import app.common.ToastUtil
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.DateUtils
import app.common.ScreenUtil
import app.rtc.RtcEngine
import app.callback.RoomJoinCallback
import app.alvovik.model.RoomConfig

import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("InflateParams")
class RoomController : FrameLayout {

    var hangUpBlock: ((hangUpSelf: Boolean) -> Unit)? = null
    var operateMicrophoneBlock: ((status: Boolean) -> Unit)? = null
    var operateCameraBlock: ((status: Boolean) -> Unit)? = null
    var switchCameraBlock: (() -> Unit)? = null
    var operateScreenShareBlock: ((shareStatus: Boolean) -> Unit)? = null
    var showParticipantListFragmentBlock: (() -> Unit)? = null
    var voiceModeListBlock: ((isStart: Boolean) -> Unit)? = null
    var raiseHandToSpeaker: ((operate: Boolean) -> Unit)? = null
    var getMyInfoBlock: (() -> SudiParticipant?)? = null
    var getFragmentManagerBlock: (() -> (FragmentManager?))? = null
    var stopRecord: (() -> (Int?))? = null
    var getIsPlugEarPhone: (() -> (Boolean))? = null
    var imClickBlock: (() -> (Unit?))? = null
    var leaveRoomClickBlock: (() -> (Unit?))? = null
    var endMeetingClickBlock: (() -> (Unit?))? = null
    var startRecord: ((Boolean, Int) -> Unit)? = null

    /**
     * This is replaced in the constructor by the network popup callback.
     */
    var uploadMeetingQualityBlock: ((publishQuality: JNIStreamQuality?, playQuality: JNIStreamQuality?) -> Unit)? = null

    var ivRecordinganim: ObjectAnimator? = null
    var marqueeAnimator: ObjectAnimator? = null // 跑马灯的动画
    var showMeetingAboutBeginMarquee = false // 是否显示了会议即将开始的消息
    private var marqueeTranslateAnimator: ObjectAnimator? = null // 会议即将开始的提示的动画
    var voiceModeActive = false // 如果是语音模式
    var hostBanLoudSpeakerDialog: Dialog? = null // 开启主持人禁止扬声器的弹窗
    var lastShowApplyOpenSpeakerDialogTimes = 0L // 最后显示申请打开扬声器的时间

    var mediaController: ManagePopup? = null
    var invitePopup: InvitePopup? = null
    var morePopup: MeetingRoomMorePopup? = null
    var inviteCallListDialog: InviteCallListDialog? = null

    var inviteMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    var audioMode = false

    var meetingInfoPopup: MeetingInfoPopup? = null

    var meetingTimeText: String? = null //会议时长

    var meetingInfo: RoomConfig? = null

    val animHandler = Handler()
    /**
     * 5 * 1000 = 5000 ms.
     */
    val ANIM_HOLDER: Long = 5 * 1000
    /**
     * Hides both tool bars. animHandler owns it and is cleared on detach.
     */
    var toolbarRunnable: Runnable = Runnable {
        this@RoomController.setToolBarVisible(false)
    }

    var toolBarVisiable = true
    var speakerType = true // 默认true(扬声器:true,听筒:false)
    var speakerPermission = true // 是否允许发言
    var refreshInviteListTimer = Timer()

    /**
     * 网络状态弹窗
     */
    var netStatePopup: NetAndStreamStatePop? = null

    /*** 日志标签 */
    var logTag = RoomController::class.java.simpleName// 标签
    var roomId: String = ""
    var video: Boolean = true//摄像头状态
    var mic: Boolean = true//麦克风状态
    var audioOutStatus = true//是否扬声器开启


    /*** 跑马灯的宽  */
    var marqueeWidth: Int = 0
    /**
     * A message with null content is ignored. Otherwise its flag sets both the speaking permission
     * and whether recording is enabled in the more panel.
     */
    var setSpeakerPermissionMessage = Observer<RoomMessage> {
        if (it.content != null) {
            speakerPermission = it.flag
            morePopup?.recordingEnabled = it.flag
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The larger screen side is used so the scroll range covers the width in either
        // orientation, whichever one the view is built in.
        marqueeWidth = ScreenUtil.getScreenWidth(context).coerceAtLeast(ScreenUtil.getScreenHeight(context))
        LayoutInflater.from(context).inflate(R.layout.layout_room_controller, this)

        // observeForever is not bound to any lifecycle. onDetachedFromWindow must remove this
        // observer, or it keeps this view alive after it leaves the window.
        LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).getCallEvents().observeForever(setSpeakerPermissionMessage)

        // 邀请
        findViewById<TextView>(R.id.tv_invite_call_list).setOnClickListener(unnamed.ClickDispatcher(2, this))

        // 切换摄像头
        findViewById<ImageButton>(R.id.switch_camera).setOnClickListener(unnamed.ClickDispatcher(3, this))

        // 详情
        findViewById<ImageView>(R.id.net_intensity).setOnClickListener(unnamed.ClickDispatcher(4, this))
        // 详情
        findViewById<TextView>(R.id.meeting_num).setOnClickListener(unnamed.ClickDispatcher(5, this))
        // 麦克风
        findViewById<LinearLayout>(R.id.layoutMic).setOnClickListener(unnamed.ClickDispatcher(6, this))
        // 摄像头
        findViewById<LinearLayout>(R.id.layoutVideo).setOnClickListener(unnamed.ClickDispatcher(7, this))
        // 分享屏幕
        findViewById<LinearLayout>(R.id.layoutShare).setOnClickListener(unnamed.ClickDispatcher(8, this))
        // 管理
        findViewById<LinearLayout>(R.id.layoutManager).setOnClickListener(unnamed.ClickDispatcher(9, this))
        // 更多
        findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener(unnamed.ClickDispatcher(10, this))
        //离开或结束会议
        findViewById<TextView>(R.id.hang_up).setOnClickListener(unnamed.ClickDispatcher(0, this))

        //语音切换
        findViewById<FrameLayout>(R.id.meeting_voice)?.setOnClickListener(unnamed.ClickDispatcher(1, this))

        // post waits until layout, when the hang-up button has a real position to report.
        findViewById<TextView>(R.id.hang_up).post(HangUpPositionReporter(this))

        // 初始化网络状态仪表盘弹窗
        val popWidth = ScreenUtil.dpToPx(400f)
        // This check always passes in the constructor. The popup is built with the initial roomId,
        // and setData does not rebuild it.
        if (netStatePopup == null) {
            netStatePopup = NetAndStreamStatePop(context, roomId)
            netStatePopup?.width = popWidth
            netStatePopup?.createPopup()
            netStatePopup?.onStreamChanged = RoomControllerScreenShareRefreshAction(this)
            uploadMeetingQualityBlock = NetAndStreamQualityReporter(this)
        }

        setStreamStatsInterval(2)
    }

    /**
     * Dialog buttons: 0 dismisses the more panel, and 1 and 2 both hang up with hangUpSelf = true.
     * confirmLeaveRoom's dialogs use the fuller top-level ControlClickListener instead.
     */
    class ControlClickListener(private val id: Int, private val controller: RoomController) : View.OnClickListener {
        override fun onClick(v: View) {
            when (id) {
                //更多面板
                0 -> controller.morePopup?.dismiss()

                // 确定离开会议
                1 -> controller.hangUpBlock?.invoke(true)
                2 -> controller.hangUpBlock?.invoke(true)
                else -> Unit
            }
        }
    }

    /**
     * One listener type for all toolbar buttons. The id passed in the constructor picks the
     * action, so ids there and here must match.
     */
    class ClickDispatcher(private val id: Int, private val controller: RoomController) : View.OnClickListener {

        @SuppressLint("InflateParams")
        override fun onClick(v: View) {
            when (id) {
                //会议信息面板
                5 -> {
                    // The info popup is built on the first tap only. Later changes to meetingInfo
                    // or roomId do not reach it.
                    if (controller.meetingInfoPopup == null) {
                        val roomConfig = controller.meetingInfo
                        controller.meetingInfoPopup = MeetingInfoPopup(v.context)
                        controller.meetingInfoPopup?.createPopup()
                        controller.meetingInfoPopup?.copyAction = RoomControllerMeetingInfoPopAction(controller)
                        controller.meetingInfoPopup?.showRoomInfo(controller.getMyInfoBlock?.invoke()?.role == SudiRoomRole.HOST, controller.roomId, roomConfig?.password ?: "", roomConfig?.hostInfo?.accountInfo?.username ?: "", roomConfig?.hostPasswd ?: "", roomConfig?.subject)
                    }
                    controller.meetingInfoPopup?.popupWindow?.showAsDropDown(v, 0, 0, Gravity.END or Gravity.TOP)
                }
                //网络仪表盘面板
                4 -> {
                    controller.netStatePopup?.popupWindow?.showAsDropDown(v, 0, 0, Gravity.END or Gravity.TOP)
                }
                //切换摄像头
                3 -> controller.switchCameraBlock?.invoke()
                //麦克风
                6 -> {
                    // This requests the opposite of the stored state. mic changes only when
                    // enableMicrophone runs, so repeated taps before controller request the same value.
                    controller.operateMicrophoneBlock?.invoke(!controller.mic)
                }
                //摄像头
                7 -> {
                    // Same as the microphone: video changes only when enableCamera runs.
                    controller.operateCameraBlock?.invoke(!controller.video)
                }
                //分享屏幕
                8 -> {
                    controller.operateScreenShareBlock?.invoke(true)
                }
                //管理
                9 -> {
                    // A new manage popup is built on every tap, so it reflects the current mic and
                    // camera state. The reset calls take a "closed" flag, hence the negation.
                    controller.mediaController = ManagePopup(v.context)
                    controller.mediaController?.createPopup()
                    controller.mediaController?.onShareChanged = controller.operateScreenShareBlock
                    controller.mediaController?.popupWindow?.showAsDropDown(v, 0, 0, Gravity.END or Gravity.BOTTOM)
                }
                //更多
                10 -> {
                    controller.morePopup?.popupWindow?.showAsDropDown(v, 0, 0, Gravity.END or Gravity.TOP)
                }

                //邀请
                2 -> controller.invitePopup?.popupWindow?.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
                //语音切换
                1 -> {
                    //扬声器和听筒切换
                    controller.speakerType = !controller.speakerType
                    RtcEngine.getInstance().setSpeakerEnabled(controller.speakerType)
                    // The voice button stays visible (0) in audio mode and gone (8) otherwise.
                    controller.updateVoiceModeIcon(if (!controller.audioMode) 8 else 0, controller.speakerType)
                }
                else -> Unit
            }
        }
    }

    /**
     * 切换本地摄像头
     */
    fun updateVideoIcon(z1: Boolean) {
        // This also switches the main-stream camera in the engine, so it is more than an icon
        // update.
        RtcEngine.getInstance().impl.mediaManager?.enableCamera(SudiStreamType.MAIN, z1)
        if (z1) {
            findViewById<ImageView>(R.id.imgVideo).setImageResource(R.drawable.meeting_icon_video)
        } else {
            findViewById<ImageView>(R.id.imgVideo).setImageResource(R.drawable.meeting_icon_video_close)
        }
    }

    /**
     * 开启全屏，取消虚拟按键
     */
    fun setFullScreen(status: Boolean) {
        // This has no effect unless the context is an AppCompatActivity.
        val activity = context as? AppCompatActivity
        activity?.apply {
            if (status) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * 释放管理的弹窗
     */
    fun releaseFloatingView() {
        mediaController?.resetShareState()
    }

    /**
     * 扬声器
     */
    fun enableSpeaker(status: Boolean) {
        AppLogger.getInstance().log("$logTag: enableSpeaker : status = $status" + "audioOutStatus = $audioOutStatus", AppLogger.LogLevel.INFO)
        // The engine call runs even when the status is unchanged. Only the stored audioOutStatus
        // update is skipped.
        RtcEngine.getInstance().setSpeakerEnabled(status)
        if (audioOutStatus == status) return
        audioOutStatus = status
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        AppLogger.getInstance().log("$logTag dispatchTouchEvent:${event} " + "   x:" + event?.x + "   y:" + event?.y + "    rawx:" + event?.rawX + "   rawy:" + event?.rawY, AppLogger.LogLevel.DEBUG)
        return super.dispatchTouchEvent(event)
    }

    /**
     * 屏幕共享
     */
    fun updateShareState(z1: Boolean) {
        if (z1) {
            findViewById<ImageView>(R.id.imgShare).setImageResource(R.drawable.meeting_icon_char_red)
            findViewById<TextView>(R.id.tvShare).text = context?.getString(R.string.meeting_str_stop_share)
            findViewById<TextView>(R.id.tvShare).setTextColor(resources.getColor(R.color.color_FF0121))
        } else {
            findViewById<ImageView>(R.id.imgShare).setImageResource(R.drawable.meeting_icon_char)
            findViewById<TextView>(R.id.tvShare).text = context?.getString(R.string.str_share_screen)
            findViewById<TextView>(R.id.tvShare).setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * 调用SDK打开或关闭麦克风
     *
     * @param status true:打开；false：关闭
     */
    fun switchMicStatus(status: Boolean) {
        AppLogger.getInstance().log("$logTag: switchMicStatus : status = $status", AppLogger.LogLevel.INFO)
        // The current login account is looked up from the store, with an empty account when none
        // is saved. The callback only logs the result.
        RtcEngine.getInstance().muteRemoteAudio(KeyValueStore.instance.getString("login_account", ""), status, object : RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance().log("$logTag: switchMicStatus : " + "status = $status" + " onSuccess", AppLogger.LogLevel.INFO)
            }

            override fun onError(code: SudiErrorCode?, msg: String?) {
                AppLogger.getInstance().log("$logTag: switchMicStatus : " + "status = $status" + "  onFailed SudiErrorCode = $code String =$msg", AppLogger.LogLevel.INFO)
            }
        })
    }

    /**
     * 切换扬声器和听筒
     */
    fun applySpeakerMode(speaker: Boolean) {
        speakerType = speaker
        RtcEngine.getInstance().setSpeakerEnabled(speakerType)
        // The voice button is visible (0) only in audio mode and gone (8) otherwise.
        updateVoiceModeIcon(if (!audioMode) 8 else 0, speaker)
    }

    /**
     * 调用SDK打开或关闭指定房间的视频推流
     *
     * @param status true:打开；false：关闭
     */
    fun switchVideo(status: Boolean) {
        AppLogger.getInstance().log("$logTag: switchVideo : status = $status", AppLogger.LogLevel.INFO)
        RtcEngine.getInstance().muteRemoteVideo(KeyValueStore.instance.getString("login_account", ""), status, object : RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance().log("$logTag: switchVideo : " + "status = $status" + " onSuccess", AppLogger.LogLevel.INFO)
            }

            override fun onError(code: SudiErrorCode?, msg: String?) {
                AppLogger.getInstance().log("$logTag: switchVideo : " + "status = $status" + " onFailed SudiErrorCode = $code String = $msg", AppLogger.LogLevel.INFO)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        netStatePopup?.removeObservers()
        // Pending popup callbacks are dropped so they do not run against a detached view.
        netStatePopup?.handler?.removeCallbacksAndMessages(null)
        findViewById<Chronometer>(R.id.meeting_time)?.stop()
        stopMarquee(findViewById(R.id.tv_marquee))
        // 取消会议即将开始的动画
        findViewById<TextView>(R.id.tv_meeting_about_to_begin).translationX = 0f
        marqueeTranslateAnimator?.cancel()
        animHandler.removeCallbacksAndMessages(null)
        ivRecordinganim?.cancel()
        refreshInviteListTimer.cancel()
        refreshInviteListTimer = Timer()

        LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).getCallEvents().removeObserver(setSpeakerPermissionMessage)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        AppLogger.getInstance().log("$logTag onInterceptTouchEvent:${event} " + "   x:" + event?.x + "   y:" + event?.y + "    rawx:" + event?.rawX + "   rawy:" + event?.rawY, AppLogger.LogLevel.DEBUG)
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        AppLogger.getInstance().log("$logTag onTouchEvent:${event} " + "   x:" + event?.x + "   y:" + event?.y + "    rawx:" + event?.rawX + "   rawy:" + event?.rawY, AppLogger.LogLevel.DEBUG)
        return super.onTouchEvent(event)
    }

    /**
     * 获取房间信息
     */
    fun setData(roomId: String) {
        //初始化信息
        RtcEngine.getInstance().impl.getRoomInfo().apply {
            meetingInfo = this
        }

        // Inside this method a bare roomId means the parameter. The field takes the engine's room
        // id, or empty when room info has none.
        this.roomId = meetingInfo?.roomId ?: ""
        //更新会议号
        findViewById<TextView>(R.id.meeting_num).text = roomId
        // The manager label depends on whether the current participant is the host. A null
        // participant gets the non-host label.
        findViewById<TextView>(R.id.tvManager).text = if (getMyInfoBlock?.invoke()?.role == SudiRoomRole.HOST) {
            resources.getString(R.string.str_zhuchi)
        } else {
            resources.getString(R.string.str_meet_host_title)
        }
        val currentParticipant = getMyInfoBlock?.invoke()
        morePopup = MeetingRoomMorePopup(context, R.layout.popwindow_meeting_more, currentParticipant?.role == SudiRoomRole.HOST).apply {
            //是否开启全体录制
            recordAudio = false
            this.roomId = this@RoomController.roomId

            voiceModeCallback = MorePopVoiceModeAction(this@RoomController)
            inviteCallback = MorePopInitAction(this@RoomController)
            settingCallback = MorePopSettingsAction
            handUpCallback = MorePopRaiseHandAction(this@RoomController)
            recordingStateCallback = MorePopRecordAction(this@RoomController)
            loudspeakerCallback = MorePopSpeakerAction(this@RoomController, currentParticipant)
            imCallback = MorePopImAction(this@RoomController)
            dismissListener = MorePopToolbarAction(this@RoomController)
            recordingStartListener = RecordingBlinkStarter(this@RoomController)
        }

        morePopup?.createPopup()

        // Voice mode only dims the video and share buttons to 0.2 alpha. Their click listeners
        // stay attached.
        currentParticipant?.let {
            if (it.isVoiceMode) {
                morePopup?.setVoiceMode(true)
                audioMode = true
                findViewById<LinearLayout>(R.id.layoutVideo).alpha = 0.2f
                findViewById<LinearLayout>(R.id.layoutShare).alpha = 0.2f
                voiceModeActive = true
            }
        }

        // A missing allowSpeaker counts as not allowed.
        speakerPermission = meetingInfo?.allowPartOperSpeaker == true
    }

    /**
     * 会议计时
     *
     * @param interval
     */
    fun setMeetingTime(interval: Long) {
        // interval is in milliseconds already elapsed. Moving base back by it makes the timer
        // resume from there, e.g. 90000 shows 00:01:30.
        findViewById<Chronometer>(R.id.meeting_time).base = SystemClock.elapsedRealtime() - interval
        findViewById<Chronometer>(R.id.meeting_time).start()
        findViewById<Chronometer>(R.id.meeting_time).onChronometerTickListener = object : Chronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: Chronometer) {
                AppLogger.getInstance().log(" $logTag  Chronometer ticking", AppLogger.LogLevel.DEBUG)
                val support: Long = SystemClock.elapsedRealtime()
                // 如果计时超过1小时
                val value = support - chronometer.base
                // Chronometer text has no hour field under one hour and a single hour digit from
                // one to ten hours, so the prefix pads it to HH:MM:SS. For 12 min 30 s the text
                // "12:30" becomes "00:12:30"; for 1 h 5 min 3 s the text "1:05:03" becomes
                // "01:05:03".
                if (value > 3600000 && value < 36000000) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
                meetingTimeText = chronometer.text.toString()
            }
        }
    }


    fun setMorePopSpeakerStatus(voiceMode: Boolean) {
        morePopup?.setLoudspeakerStatus(voiceMode)
    }

    /**
     * 开始录制
     * @param startTimes Long
     */
    fun setRecordingStartTime(startTimes: Long) {
        findViewById<ConstraintLayout>(R.id.constraint_recording).visibility = View.VISIBLE

        val currentTime = System.currentTimeMillis()
        var recordLongTime = 0L
        // 已录制的时长
        if (startTimes in 1 until currentTime) {
            recordLongTime = currentTime - startTimes
        }

        findViewById<Chronometer>(R.id.chronometer_recording).base = SystemClock.elapsedRealtime() - recordLongTime
        findViewById<Chronometer>(R.id.chronometer_recording).start()
        findViewById<Chronometer>(R.id.chronometer_recording).onChronometerTickListener = object : Chronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: Chronometer) {
                AppLogger.getInstance().log(" $logTag  setRecordingStartTime ticking", AppLogger.LogLevel.DEBUG)
                val support: Long = SystemClock.elapsedRealtime()
                // 如果计时超过1小时
                val value = support - chronometer.base
                // Same padding as the meeting timer: under one hour "04:10" shows as "00:04:10",
                // and from one to ten hours "2:00:07" shows as "02:00:07".
                if (value > 3600000 && value < 36000000) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
            }
        }
    }

    /**
     * 设置流统计的间隔
     *
     * @param num
     */
    fun setStreamStatsInterval(num: Int) {
        RtcEngine.getInstance().setStatsInterval(num)
    }

    /**
     * 设置是否显示顶部栏和底部控制栏
     */
    fun setToolBarVisible(visiable: Boolean) {
        findViewById<LinearLayout>(R.id.topToolBar).visibility = if (visiable) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bottomToolBar).visibility = if (visiable) View.VISIBLE else View.GONE
        // The invite list is shown only while the toolbars are visible and at least one invite
        // member exists. A null list counts as empty.
        findViewById<TextView>(R.id.tv_invite_call_list).visibility = if (!visiable || (inviteMembers?.size ?: 0) <= 0) View.GONE else View.VISIBLE
        toolBarVisiable = visiable

        // The hang-up button moves when the bars show or hide, so its position is reported again
        // after the next layout pass.
        findViewById<TextView>(R.id.hang_up).post(HangUpPositionReporter(this))
    }

    /**
     * 空实现
     */
    fun setHangUpSelf(hangUp: Boolean) {
    }

    fun enableCamera(status: Boolean) {
        AppLogger.getInstance().log("$logTag: enableCamera : status = $status" + "video = $video", AppLogger.LogLevel.INFO)
        updateVideoIcon(status)
        // As with the microphone, the camera and icon are set every time, but the toast shows only
        // when the state changes.
        if (video == status) return
        video = status
        if (video) {
            ToastUtil.showToast(context, "摄像头已开启")
        } else {
            ToastUtil.showToast(context, "摄像头已关闭")
        }
    }

    fun updateInviteCount() {
        val size = inviteMembers?.size ?: 0
        findViewById<TextView>(R.id.tv_invite_call_list).apply {
            // The count is capped for display: 150 invites show as 99 with a "+" suffix.
            if (size > 99) {
                text = this@RoomController.resources?.getString(R.string.meeting_str_calling, 99, "+")
            } else {
                text = this@RoomController.resources?.getString(R.string.meeting_str_calling, size, "")
            }
        }
    }

    /**
     * 处理开始录制的结果
     * @param result Int
     */
    fun handleRecordingResult(result: Int) {
        if (result == SudiErrorCode.SUCCESS.value()) {
            // Passing 0 makes the recording timer start from zero.
            setRecordingStartTime(0)
            ivRecordinganim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_recording_dot), "alpha", 1.0f, 0.0f, 1.0f)
            ivRecordinganim?.apply {
                duration = 500L
                repeatMode = ObjectAnimator.RESTART
                // The dot blinks 1 to 0 to 1 every 500 ms until handleRecordingStatus cancels it.
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        } else {
            ToastUtil.showToast(JNISudiNetProtocol.codeToMsg(result))
        }
        morePopup?.updateRecordingState(result == SudiErrorCode.SUCCESS.value())
    }

    fun confirmLeaveRoom() {
        // 如果是Host，弹出要结束会议的弹窗
        if (getMyInfoBlock?.invoke()?.role == SudiRoomRole.HOST) {
            // A host gets the two-button leave dialog. Other roles only get a confirmation.
            DialogHelper.showLeaveMeetingDialog(context, com.ralterio.meeting.meeting.room.meet.view.ControlClickListener(0, this),
                com.ralterio.meeting.meeting.room.meet.view.ControlClickListener(1, this))
        } else {
            DialogHelper.showConfirmDialog(context, context.getString(R.string.meeting_str_sure_to_leave_meeting), context.getString(R.string.str_cancel), null, context.getString(R.string.str_sure), com.ralterio.meeting.meeting.room.meet.view.ControlClickListener(2, this), false, null)
        }
    }


    /**
     * 隐藏跑马灯
     */
    fun hideMarquee() {
        findViewById<View>(R.id.view_marquee_bg).visibility = View.GONE
        findViewById<TextView>(R.id.tv_marquee).visibility = View.GONE
        stopMarquee(findViewById<TextView>(R.id.tv_marquee))
    }

    /**
     * 1分钟后执行邀请挂断的定时任务
     */
    fun scheduleInviteHangUp() {
        // 1000 * 60 = 60000 ms, a one-shot run of the task after one minute on the shared timer.
        refreshInviteListTimer.schedule(RoomControllerInviteHangUpTimer(this), 1000 * 60.toLong())

    }

    fun updateVoiceModeIcon(i: Int, z1: Boolean) {
        findViewById<FrameLayout>(R.id.meeting_voice).apply {
            visibility = i
        }
        when {
            // A plugged earphone overrides the speaker flag for the icon.
            getIsPlugEarPhone?.invoke() == true -> findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_headset)
            z1 -> findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_icon_voice)
            else -> findViewById<ImageView>(R.id.iv_meeting_voice).setImageResource(R.drawable.meeting_ear)
        }

    }

    fun enableMicrophone(status: Boolean, allMuted: Boolean, selfOperated: Boolean) {
        AppLogger.getInstance().log("$logTag: enableMicrophone : status = $status" + "   mic = $mic", AppLogger.LogLevel.INFO)
        val localParticipant = RtcEngine.getInstance().impl
        localParticipant.mediaManager?.enableMicrophone(SudiStreamType.MAIN, status)
        if (status) {
            findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng)
        } else {
            findViewById<ImageView>(R.id.imgMic).setImageResource(R.drawable.meeting_icon_maikefeng_close)
        }

        // Engine state and icon are applied on every call. The toast and the mic field change only
        // on a real state change, so repeated calls stay silent.
        if (mic == status) return
        mic = status

        if (mic) {
            if (selfOperated) {
                ToastUtil.showToast(context, "麦克风已开启")
            } else if (allMuted) {
                ToastUtil.showToast(context, "主持人已解除全体静音")
            } else {
                ToastUtil.showToast(context, "主持人已开启麦克风")
            }
        } else {
            // A participant in the audience role gets no toast when muted.
            if (getMyInfoBlock?.invoke()?.role != SudiRoomRole.AUDIENCE) {
                if (selfOperated) {
                    ToastUtil.showToast(context, "麦克风已关闭")
                } else if (allMuted) {
                    ToastUtil.showToast(context, "主持人已开启全体静音")
                } else {
                    ToastUtil.showToast(context, "主持人已关闭麦克风")
                }
            }
        }
    }

    fun copyRoomInfo(data: String, toastMsg: String) {
        // 复制内容可能包含会议密码，不写入日志
        AppLogger.getInstance().log("MeetingRoom : copyRoomInfo", AppLogger.LogLevel.INFO)
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, data)
        clipboardManager.primaryClip = clipData
        ToastUtil.showToast(toastMsg)
    }

    /**
     * 处理结束录制的结果
     * @param status Int
     */
    fun handleRecordingStatus(status: Int?) {
        // A null status is reported through the -1 code.
        if (status != null && status == SudiErrorCode.SUCCESS.value()) {
            findViewById<ConstraintLayout>(R.id.constraint_recording).visibility = View.GONE
            //去掉红点的闪动动画
            ivRecordinganim?.cancel()
            findViewById<Chronometer>(R.id.chronometer_recording).stop()
        } else {
            ToastUtil.showToast(RtcEngine.getInstance().codeToMessage(status ?: -1))
        }
    }

    /**
     * 显示滚动弹幕
     */
    fun onScrollBarrage(barrage: JNIBarrage) {
        // Barrages are dropped while the meeting-about-to-begin message is showing.
        if (showMeetingAboutBeginMarquee) return
        findViewById<View>(R.id.view_marquee_bg).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_marquee).visibility = View.VISIBLE
        val position = barrage.position
        val displayMode = barrage.displayMode
        val fontSize = barrage.fontSize
        val bgColor = barrage.bgColor
        val content = barrage.content
        val opacity = barrage.opacity
        AppLogger.getInstance().log(" $logTag onScrollBarrage position:$position  displayMode:$displayMode fontSize:$fontSize bgcolor:$bgColor content:$content opacity:$opacity  ", AppLogger.LogLevel.DEBUG)
        findViewById<TextView>(R.id.tv_marquee).text = content
        // 根据字号调整文字和背景高度
        when (fontSize) {
            0 -> {
                findViewById<TextView>(R.id.tv_marquee).textSize = 11f
                findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(20f)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_marquee).textSize = 14f
                findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(24f)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_marquee).textSize = 18f
                findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(33f)
            }
        }
        // A displayMode other than 0 or 1 leaves any running scroll as it is.
        if (displayMode == 0) {
            // 滚动显示
            val marqueeView = findViewById<TextView>(R.id.tv_marquee)
            val measureText = marqueeView.paint.measureText(marqueeView.text.toString())
            // The animator is built only once. Later barrages cancel and restart it with a range
            // measured for the new text.
            // The text starts fully off the right edge and ends fully off the left. With
            // marqueeWidth 2000 and text 400 px wide, startX = (2000 - 400) / 2 + 400 = 1200,
            // and it moves from 1200 to -1200 in 30 s.
            val startX = (marqueeWidth - measureText) / 2 + measureText
            if (marqueeAnimator == null) {
                marqueeAnimator = ObjectAnimator.ofFloat(marqueeView, "translationX", startX, -startX)
                marqueeAnimator?.interpolator = LinearInterpolator()
                marqueeAnimator?.duration = 30000L
                marqueeAnimator?.repeatCount = ObjectAnimator.INFINITE
                marqueeAnimator?.repeatMode = ObjectAnimator.RESTART
            } else {
                marqueeAnimator?.cancel()
                marqueeAnimator?.setFloatValues(startX, -startX)
            }
            marqueeAnimator?.start()
        } else if (displayMode == 1) {
            // 固定显示
            stopMarquee(findViewById(R.id.tv_marquee))
        }
        // An empty color keeps the previous background. A string that Color.parseColor rejects
        // falls back to the transparent resource.
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                findViewById<View>(R.id.view_marquee_bg).setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: Exception) {
                AppLogger.getInstance().log("$logTag $bgColor:颜色值格式错误!!!!!!!!!!!!! 重新设置为透明色", AppLogger.LogLevel.DEBUG)
                findViewById<View>(R.id.view_marquee_bg).setBackgroundResource(R.color.color_traslate)
            }
        }
        // Opacity applies to the background view only, not to the text.
        findViewById<View>(R.id.view_marquee_bg).alpha = opacity
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.root_view))
        // Position 1 anchors to the bottom and any other value to the top. The opposite anchor is
        // cleared first, so a view moved earlier is not pinned to both edges.
        if (position == 1) {
            // 显示在底部
            constraintSet.clear(R.id.view_marquee_bg, ConstraintSet.TOP)
            constraintSet.connect(R.id.view_marquee_bg, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.root_view))
        } else {
            // 显示在顶部
            constraintSet.clear(R.id.view_marquee_bg, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.view_marquee_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.root_view))
        }
    }

    /**
     * 停止跑马灯
     */
    fun stopMarquee(view: TextView) {
        // The position is reset as well as the animation cancelled, so fixed-mode text is not left
        // partly off screen.
        view.translationX = 0f
        marqueeAnimator?.cancel()
    }

    /** The invitee who refused leaves the calling list. */
    fun onRefuseInvite(message: OnRefuseInviteMessage) {
        RefuseInviteHandler(inviteMembers ?: return, message, this).run()
    }

    fun updateMicrophoneIcon(status: Boolean) {
        findViewById<ImageView>(R.id.imgMic).setImageResource(if (status) R.drawable.meeting_icon_maikefeng else R.drawable.meeting_icon_maikefeng_close)
    }

    /** Accounts still being called, by account. */
    class CallingState {
        val callingAccounts = HashMap<String, Long>()
    }

    var callingStateHolder: CallingState? = null

    companion object {
        /**
         * 复制会议信息
         */
        @JvmStatic
        fun copyMeetingInfo(controller: RoomController, toastMsg: String) {
            val stringBuilder = StringBuilder()
            stringBuilder.append(controller.resources.getString(R.string.meeting_str_invite_person, controller.getMyInfoBlock?.invoke()?.username) + "\n")
            stringBuilder.append(controller.resources.getString(R.string.meeting_str_suject, controller.meetingInfo?.subject) + "\n")
            stringBuilder.append(controller.resources.getString(R.string.meeting_str_createtims, DateUtils.formatMillis(controller.meetingInfo?.createTimeMs ?: 0L, "yyyy/MM/dd HH:mm")) + "\n")
            stringBuilder.append(controller.resources.getString(R.string.str_room_number_with, controller.roomId) + "\n")
            // The password line is added only when a password exists.
            if (!TextUtils.isEmpty(controller.meetingInfo?.password)) {
                stringBuilder.append(controller.resources.getString(R.string.str_room_password, controller.meetingInfo?.password) + "\n")
            }
            stringBuilder.append(controller.context.resources.getString(R.string.meeting_str_url_prompt) + "\n")
            stringBuilder.append(controller.meetingInfo?.inviteUrl)
            controller.copyRoomInfo(stringBuilder.toString(), toastMsg)
        }
    }
}
