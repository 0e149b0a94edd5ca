package com.ralterio.meeting.meeting.room.mode

import android.app.AlertDialog
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.widget.TextView
import app.rtc.RtcEngine
import app.meeting.conference.events.ConferenceEventHub
import app.history.MeetingHistory
import meeting.session.RoomStateHolder
import app.meeting.popup.InvitePopup
import app.meeting.popup.NetAndStreamStatePop
import app.meeting.room.callbacks.AudioStateListener
import app.meeting.room.callbacks.DeviceStateListener
import app.meeting.room.callbacks.FirstFrameDecodedListener
import app.meeting.room.callbacks.MeetingRoomParticipantView
import app.meeting.room.callbacks.ModeCallAgainObserver
import app.meeting.room.callbacks.ModeHangUpObserver
import app.meeting.room.callbacks.ModeHangupSubscriber
import app.meeting.room.callbacks.ModeInviteSubscriber
import app.meeting.room.callbacks.ModeRecordStartObserver
import app.meeting.room.callbacks.ModeRecordStopObserver
import app.meeting.room.callbacks.ModeReInviteSubscriber
import app.meeting.room.callbacks.ModeRefuseInviteObserver
import app.meeting.room.callbacks.ModeServiceExpiredSubscriber
import app.meeting.room.callbacks.ModeStateChangeObserver
import app.meeting.room.callbacks.ParticipantOrderHandler
import app.meeting.room.callbacks.PushStreamStatusHandler
import app.meeting.room.callbacks.ScrollBarrageHandler
import app.meeting.room.callbacks.StreamQualityHandler
import app.meeting.room.callbacks.StreamQualityListener
import app.meeting.room.callbacks.StreamStateHandler
import app.meeting.room.callbacks.VoiceModeListener
import app.meeting.room.video.state.RoomApplyEventSource
import app.meeting.room.video.state.VideoStateSource
import app.meeting.gesture.ItemMoveListener
import app.meet.host.events.InviteCallListDialog
import meeting.room.view.RoomStateCallback
import app.screenshare.ScreenShareBinder
import app.util.dialog.alert.AlertDialogHelper
import app.common.DialogHelper
import unnamed.DialogCancelClickListener
import lifecycle.core.listener.LifecycleListener
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import cn.meldenia.netprotocol.basicDataStructure.JNIIceServerInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.core.SudiConfigManager
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * ARouter opens this screen by this path, so callers must use the same string.
 */
@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomParticipantView, RoomStateCallback,
    LifecycleListener, ItemMoveListener {

    private var startTime = 0L
    private var currentUser: SudiParticipant? = null
    private var isPaused:Boolean = false
    private var isLocalMuted = false

    companion object {
        /**
         * This lives in the companion object, so one value is shared by every instance of this
         * activity in the process. Each call to initMeetingRoom overwrites it.
         */
        private var finishRoomOnLeave: Boolean = false
    }



    /**
     * ARouter fills this from the extra named "room_id", so the caller's key must match exactly.
     */
    @Autowired(name = "room_id") @JvmField var roomId: String? = null
    private var managerPopup: BasePopup? = null
    private var basePopup: BasePopup? = null
    private var infoPopup: BasePopup? = null
    private var cameraStateObserver: NetAndStreamStatePop? = null

    private var inviteAdapter: InviteCallListDialog? = null
    private var commonEventObserver: InvitePopup? = null
    private var participantMessageObserver: ScreenShareBinder? = null
    private var messageObserver = 0

    private var autoProlongObserver = 0

    private var headsetReceiver: HeadsetReceiver? = null
    private var screenOrientReceiver: MyScreenOrientReceive? = null
    private var networkReceiver: NetworkConnectChangedReceiver? = null
    private var screenStatusReceiver: ScreenStatusReceiver? = null

    private var isSharing = false
    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    private lateinit var activityTag: String
    private val accountBroadcastListener = AccountBroadcastListener()
    private val participantBroadcastListener = ParticipantBroadcastListener()

    private var serverTime = 0L

    private var account = ""

    private var isDataNeeded = false

    private lateinit var handler: Handler
    private val switchHandler = MessageHandler(this)
    private val pageHandler = MeetingRoomModeHandler(this)

    private var isControlsVisible = false
    private var autoHideRunnable: Runnable? = null
    private lateinit var pendingSetupTask: Runnable

    // 初始化会议室：房间信息、ICE服务器、音频焦点、广播接收器以及各类事件监听
    private fun initMeetingRoom() {
        startTime = System.currentTimeMillis()

        val view: MeetingRoomModePresenter? = this.presenter as MeetingRoomModePresenter?
        if (view != null) {
            val roomConfig = RtcEngine.getMediaStats(view.getRoomId())
            view.setRoomConfig(roomConfig)
            AppLogger.getInstance().log(view.className + " roomId:" + view.getRoomId() + " mPresenter?.roomInfo?.hostInfo?.accountInfo?.username:" + roomConfig?.hostInfo?.accountInfo?.username, AppLogger.LogLevel.DEBUG)
            if (roomConfig != null) {
                val startTimestamp: Long = roomConfig.startTimestamp
                val now = System.currentTimeMillis()
                // Elapsed time is counted only when the start time is set and already in the past;
                // otherwise the display starts at zero. For example, start 1000 and now 61000 give
                // 60000 ms.
                if (startTimestamp > 0L && now > startTimestamp) {
                    view.getView()?.setCallDuration(now - startTimestamp)
                } else {
                    view.getView()?.setCallDuration(0L)
                }
                MeetingHistory.addHistory(roomConfig.roomId, roomConfig.subject)
                view.firstLoad = roomConfig.firstLoad
            }
        }
        // 获取ICE服务器列表
        if (view != null) {
            val addr = ArrayList<JNIIceServerInfo>()
            val ret = RtcEngine.getIceServerList(addr)
            // A non-zero return leaves the ICE configuration untouched.
            if (ret == 0) {
                val stunList = ArrayList<SudiConfigManager.ServerAddress>()
                val turnList = ArrayList<SudiConfigManager.ServerAddress>()
                for (serverInfo in addr) {
                    val addressStr = StringBuilder()
                        .append(
                            when (serverInfo.type) {
                                0 -> "stun:"
                                1 -> "turn:"
                                else -> ""
                            }
                        )
                        .append(serverInfo.host)
                        .append(":")
                        .append(serverInfo.port)
                        .toString()
                    val serverAddress = SudiConfigManager.ServerAddress(
                        addressStr.trim(),
                        serverInfo.username,
                        serverInfo.password
                    )
                    // Any type other than 0 is put in the TURN list. A type of 0 with host h and
                    // port 3478 gives "stun:h:3478".
                    if (serverInfo.type == 0) stunList.add(serverAddress) else turnList.add(serverAddress)
                }
                // stun和turn列表都不为空时才更新配置
                if (stunList.isNotEmpty() && turnList.isNotEmpty()) {
                    SudiConfigManager.getInstance().setServerList(stunList, turnList)
                }
            }
        }
        // Clearing every pending message first keeps a repeated init from stacking auto-hide
        // timers. Only this one 5 s hide stays scheduled.
        switchHandler.removeCallbacksAndMessages(null)
        switchHandler.postDelayed(autoHideRunnable, 5000L)

        val record = JNICommType()
        RtcEngine.getConferenceRecordStatus(roomId, record)
        // The server reports the time as a double. toLong drops any fractional part, so 1234.9
        // becomes 1234.
        serverTime = record.doubleNumber.toLong()
        finishRoomOnLeave = record.boolVar

        // Page index and elapsed time are set only when the record status flag comes back true.
        if (finishRoomOnLeave) {
            setPageIndex(SudiErrorCode.SUCCESS.value())
            setElapsedTime(serverTime)
        }

        val commStatus = JNICommType()
        // Without a presenter, no barrage is fetched. showBarrage then gets null and commStatus as
        // it was constructed.
        val status = if (presenter != null) {
            val commStatusData = JNIBarrage()
            RtcEngine.getScrollBarrage(commStatus, commStatusData)
            commStatusData
        } else null
        showBarrage(commStatus.boolVar, status)

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        audioFocusListener = AudioFocusListener
        // 3 is AudioManager.STREAM_MUSIC and 1 is AUDIOFOCUS_GAIN, so this asks for long-term
        // focus on the music stream.
        audioManager!!.requestAudioFocus(audioFocusListener, 3, 1)
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.HEADSET_PLUG")
        intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY")
        intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        // Each receiver is kept in a field because unregisterReceiver needs the same instance that
        // was registered.
        headsetReceiver = HeadsetReceiver().also { registerReceiver(it, intentFilter) }

        val myScreenOrientReceive = MyScreenOrientReceive()
        screenOrientReceiver = myScreenOrientReceive
        registerReceiver(
            myScreenOrientReceive,
            IntentFilter().apply { addAction("android.intent.action.CONFIGURATION_CHANGED") }
        )

        val ScreenStatusReceiver = ScreenStatusReceiver()
        screenStatusReceiver = ScreenStatusReceiver
        val myFilter = IntentFilter().apply {
            this.addAction("android.intent.action.SCREEN_ON")
            this.addAction("android.intent.action.SCREEN_OFF")
            this.addAction("android.intent.action.USER_PRESENT")
        }
        registerReceiver(ScreenStatusReceiver, myFilter)

        val networkConnectChangedReceiver = NetworkConnectChangedReceiver()
        networkReceiver = networkConnectChangedReceiver
        val intent4 = IntentFilter()
        intent4.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        intent4.addAction("android.net.wifi.STATE_CHANGE")
        intent4.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkConnectChangedReceiver, intent4)

        setFullScreenFlag(true)
        // The room is marked joined before the participant list is loaded.
        RoomStateHolder.getInstance().setJoined(true)
        findViewById<TextView>(R.id.meeting_num).setText(roomId)

        // The flag 0 here and 1 on tv_invite_call_list tell InviteListClickListener which view was
        // tapped.
        findViewById<TextView>(R.id.meeting_num).setOnClickListener(InviteListClickListener(0, this))
        val networkState: Int?
        val range = 1..9
        if (view != null) {
            AppLogger.getInstance().log(
                "${view.logTag}: getNetState = ${NetWorkUtil.getNetworkType2(view.getView()?.getActivityContext())}",
                AppLogger.LogLevel.INFO
            )
        }
        networkState = if (view != null) {
            NetWorkUtil.getNetworkType2(view.getView()?.getActivityContext())
        } else null
        if (networkState != null) {
            // A network type from 1 to 9, both ends included, shows the network dialog. A null, 0
            // or larger value shows nothing.
            if (networkState in range) {
                val builder = DialogHelper.createDialog(
                    AlertDialog.Builder(this, com.ralterio.meeting.base.R.style.AppCompatDialogStyle),
                    false,
                    false,
                    "alert"
                )
                // The !! throws if createDialog returns null.
                val window = builder!!.window
                window?.setContentView(com.ralterio.meeting.base.R.layout.dialog_worknet_state)
                val textView = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_cancel)
                val textView2 = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_sure)
                // Both buttons share the same dialog. The sure button passes 0 and the cancel
                // button passes 1 to tell them apart.
                textView2?.setOnClickListener(DialogCancelClickListener(0, builder))
                textView?.setOnClickListener(DialogCancelClickListener(1, builder))
            }
        }

        if (view != null) {
            val roomId2 = roomId
            val account2 = account
            AppLogger.getInstance().log(
                AlertDialogHelper.appendText(
                    StringBuilder(),
                    view.logTag,
                    ": setMyAccount : roomId = ",
                    roomId2,
                    " account = "
                ).append(account2)
                    .toString(), AppLogger.LogLevel.INFO
            )

            view.setMyAccount(account2)
            view.setRoomId(roomId2)
        }

        if (view != null) {
            // This is a non-null cast. If getActivityContext() returns null or another type, it
            // throws before any observer is registered.
            val activityContext = view.getView()?.getActivityContext() as MeetingRoomModeActivity
            // Observers added with observe(activityContext, ...) are dropped automatically when
            // this activity is destroyed. Those added with observeForever stay registered until
            // removeObserver is called with the same listener instance, so each view.xxxListener
            // field must stay the same object for the life of the room.
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onSetPushStreamStatus().observe(activityContext, PushStreamStatusHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomStateUpdate().observeForever(view.roomStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomMemberUpdate().observeForever(view.roomMemberListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomStreamUpdate().observe(activityContext, view.roomStreamListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onParticipantStateUpdate().observeForever(view.participantStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onParticipantOrderUpdate().observe(activityContext, ParticipantOrderHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onStreamStateUpdate().observe(activityContext, StreamStateHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onPublishStreamQualityUpdate().observe(activityContext, StreamQualityHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onPlayStreamQualityUpdate().observe(activityContext, StreamQualityListener(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onCameraStateUpdate().observeForever(view.cameraStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onMicrophoneStateUpdate().observeForever(view.microphoneStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onSpeakerStateUpdate().observeForever(view.speakerStateListener)
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onParticipantRoleUpdate().observeForever(view.roleUpdateListener)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onVoiceModeUpdate().observe(activityContext, VoiceModeListener(view))
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onFirstRemoteVideoFrameDecoded().observe(activityContext, FirstFrameDecodedListener(view))
            LiveDataBus.getInstance().createApi(
                ConferenceEventHub::class.java
            ).getRosterEvents().observe(activityContext, DeviceStateListener(view))
            LiveDataBus.getInstance().createApi(
                ConferenceEventHub::class.java
            ).getCallEvents().observe(activityContext, AudioStateListener(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onCommonEvent().observeForever(view.commonEventListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onDisconnetDialogHangUp().observe(activityContext, ModeHangUpObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onMessage().observeForever(view.applyListener)

            LiveDataBus.getInstance().createApi(
                RoomApplyEventSource::class.java
            ).getDismissEvent().observe(activityContext, ModeStateChangeObserver(view))

            LiveDataBus.getInstance().createApi(
                VideoStateSource::class.java
            ).getVideoStateEvent().observeForever(view.videoZoomListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onStartConferenceRecord().observe(activityContext, ModeRecordStartObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onStopConferenceRecord().observe(activityContext, ModeRecordStopObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onServiceExpired().observe(activityContext, ModeServiceExpiredSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRoomAutoProlong().observeForever(view.autoProlongListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onUploadMeetingQuality().observeForever(view.qualityReportListener)

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onConfirmInviteParticipants().observe(activityContext, ModeInviteSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onHangUpCallItem().observe(activityContext, ModeHangupSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onReInviteItem().observe(activityContext, ModeReInviteSubscriber(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onCallAgain().observe(activityContext, ModeCallAgainObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onRefuseInvite().observe(activityContext, ModeRefuseInviteObserver(view))

            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onScrollBarrage().observe(activityContext, ScrollBarrageHandler(view))
            LiveDataBus.getInstance().createApi(
                SudiEventCallBack::class.java
            ).onIMMessage().observeForever(view.imListener)
        }

        // 强制开启外放
        view?.setSpeakerEnabled(true)
        if (view != null) {
            RtcEngine.setRotation(2)
        }
        // Participants are loaded before the local participant is looked up below.
        view?.loadAllParticipants(InitCallback(this as MeetingRoomModeActivity))
        val participant = RtcEngine.getParticipant(roomId, account, SudiStreamType.MAIN)
        currentUser = participant
        // Device states are applied only when the local participant is found. A null status counts
        // as enabled, although videoEnabled takes videoStatus as it is.
        if (participant != null) {
            view?.videoEnabled = participant.videoStatus
            view?.audioEnabled = currentUser?.audioInStatus ?: true
            view?.audioOutEnabled = currentUser?.audioOutStatus ?: true
            view?.enableCamera(currentUser?.videoStatus ?: true)
            // 同步麦克风和扬声器状态
            view?.enableMicrophone(currentUser?.audioInStatus ?: true)
            view?.enableSpeaker(currentUser?.audioOutStatus ?: true)
        }

        // 初始化耳机状态：检查蓝牙 → 有线耳机 → 默认扬声器
        if (isBluetoothHeadsetConnected()) {
            AppLogger.getInstance().log(
                "" + className + "  蓝牙已連接",
                AppLogger.LogLevel.DEBUG
            )
            enableBluetoothAudio()
        } else if (audioManager?.isWiredHeadsetOn == true) {
            enableWiredHeadsetAudio()
        } else {
            enableSpeakerAudio()
        }

        // pendingSetupTask is lateinit and must be assigned before this method runs. Because it is
        // posted rather than called, it runs only after initMeetingRoom has returned.
        pageHandler.post(pendingSetupTask)

        findViewById<TextView>(R.id.tv_invite_call_list).setOnClickListener(InviteListClickListener(1, this))

    }
}
