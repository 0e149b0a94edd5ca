/*
 * Runs the meeting-room screen: doInit configures ICE servers for the engine, starts the meeting
 * timer from stored room info, syncs recording state, takes audio focus, registers receivers and
 * presenter observers, then loads participants and picks an audio route. Most work goes through
 * presenter, so a null presenter skips ICE setup, the timer, observer wiring and participant
 * loading, while receivers and audio still run. The audio route methods share headsetConnected and
 * bluetoothConnected, set AudioManager modes and toggle the voice indicator. The recording flag
 * lives in the companion object, so every instance sees the same value. onDestroy releases the
 * focus listener kept from doInit.
 */
package com.sellavo.video.meeting.room.mode

import android.app.AlertDialog
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import shared.client.app.meeting.room.MeetingInfoPop
import shared.client.app.meeting.room.MeetingMorePop
import shared.client.app.meeting.room.NetStatePop
import shared.client.app.meeting.room.event.LiveEventCenter
import shared.client.app.meeting.room.event.LiveEventSource
import shared.client.app.meeting.room.presenter.DisconnectDialogObserver
import shared.client.app.meeting.room.presenter.FirstRemoteVideoFrameObserver
import shared.client.app.meeting.room.presenter.LiveEventObserver
import shared.client.app.meeting.room.presenter.MeetingRoomModeView
import shared.client.app.meeting.room.presenter.ParticipantOrderUpdateObserver
import shared.client.app.meeting.room.presenter.PlayStreamQualityObserver
import shared.client.app.meeting.room.presenter.PublishStreamQualityObserver
import shared.client.app.meeting.room.presenter.SetPushStreamStatusObserver
import shared.client.app.meeting.room.presenter.StartConferenceRecordObserver
import shared.client.app.meeting.room.presenter.StopConferenceRecordObserver
import shared.client.app.meeting.room.presenter.StreamStartObserver
import shared.client.app.meeting.room.presenter.StreamStateUpdateObserver
import shared.client.app.meeting.room.presenter.StreamStopObserver
import shared.client.app.meeting.room.presenter.ServiceExpiredObserver
import shared.client.app.meeting.room.presenter.VoiceModeObserver
import shared.client.app.meeting.room.video.VideoClickCallback
import shared.client.app.meeting.room.callback.MeetingCallback
import shared.client.app.meeting.share.ScreenSharingBinder
import shared.client.app.base.rtc.room.RoomManager
import shared.client.app.base.dialog.LoadingDialog
import shared.client.app.base.event.stream.StreamEventSource
import shared.client.app.base.cache.RoomInfoCache
import shared.rtc.engine.StreamSettings
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.base.BasePopup
import com.sellavo.video.base.eventmsg.room.webrtc.SudiEventCallBack
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIIceServerInfo
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.core.SudiConfigManager
import kotlin.jvm.JvmField
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.DialogButtonListener
import java.util.ArrayList
import java.util.HashMap

/**
 * The route path lets ARouter open this screen, and roomId is injected from the "room_id" extra.
 */
@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView, VideoClickCallback,
    n.a.a.a, MeetingCallback {

    /**
     * Prefix for AppLogger lines written by this activity.
     */
    private var logTag: String = MeetingRoomModeActivity::class.java.simpleName

    /**
     * Only passed to presenter.setMyAccount when it has been assigned, because doInit checks
     * isInitialized before using it.
     */
    private lateinit var selfAccount: String

    private lateinit var morePopup: BasePopup
    private lateinit var morePopup2: BasePopup
    private lateinit var roomStreamListener: BasePopup
    private lateinit var cameraStateListener: MeetingInfoPop
    private lateinit var microphoneStateListener: NetStatePop
    private lateinit var meetingHelper: ScreenSharingBinder

    /**
     * Posts to the main looper; doInit uses it to schedule pendingRunnable.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    var viewCache: HashMap<Int, View>? = HashMap()
    var loadingDialog: LoadingDialog? = null
    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null

    private var headsetReceiver: HeadsetReceiver? = null
    private var screenOrientReceiver: MyScreenOrientReceive? = null
    private var networkReceiver: NetworkConnectChangedReceiver? = null
    private var screenStatusReceiver: ScreenStatusReceiver? = null

    private var lastPageIndex: Int = 0
    private var pendingPageIndex: Int = 0


    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null

    /**
     * Set true by switchToHeadsetMode and false by switchToSpeakerMode, so it tracks the last
     * route applied rather than the hardware state.
     */
    private var headsetConnected = false
    /**
     * switchToSpeakerMode reads this to keep communication mode while a Bluetooth device is
     * attached.
     */
    private var bluetoothConnected = false

    /**
     * lateinit, so doInit schedules it only after checking isInitialized; an unassigned value
     * would otherwise throw.
     */
    private lateinit var hideRunnable: Runnable

    /**
     * doInit fills this with the recording start time read from the native layer, truncated from a
     * double to a Long.
     */
    private var lastClickTime: Long = 0L
    private var lastRoomTime = 0L

    var pendingRunnable: Runnable? = null

    /**
     * Separate from handler so doInit can clear every pending callback here without touching
     * pendingRunnable.
     */
    private val delayHandler: Handler = object : Handler() {}

    /**
     * Routes call audio to a wired headset: communication mode, SCO and speakerphone off, then the
     * voice indicator is shown with the headset icon.
     */
    fun switchToHeadsetMode() {
        audioManager?.setMode(AudioManager.MODE_IN_COMMUNICATION)
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = false
        // Marks the headset route as active so later routing code can tell which path was applied
        // last.
        headsetConnected = true
        findViewById<FrameLayout>(R.id.meeting_voice)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_meeting_voice)
            ?.setImageResource(R.drawable.meeting_headset)
        val morePop = if (::morePopup.isInitialized) morePopup as? MeetingMorePop else null
    }

    /**
     * The presenter initialises first, so role is read after initData has had its chance to set
     * it; the layout then learns whether the local user hosts.
     */
    override fun setInitData() {
        presenter?.initData()
        findViewById<VideoPagerModeLayout>(R.id.test_layout)
            ?.setIsHost(presenter?.role == SudiRoomRole.HOST)
        // MainScope uses the main dispatcher, so the title and page indicator update is queued on
        // the UI thread rather than run inline.
        MainScope().launch {
            val tvManager = findViewById<TextView>(R.id.tvManager)
            // Host users get str_zhuchi and everyone else str_meet_host_title; a null presenter
            // counts as non-host.
            tvManager?.text = if (presenter?.role == SudiRoomRole.HOST) {
                resources.getString(R.string.str_zhuchi)
            } else {
                resources.getString(R.string.str_meet_host_title)
            }
            updatePageIndicator()
        }
    }

    /**
     * Routes audio to the loudspeaker; with a Bluetooth device attached the mode stays
     * MODE_IN_COMMUNICATION, otherwise MODE_NORMAL.
     */
    fun switchToSpeakerMode() {
        if(bluetoothConnected) {
            audioManager?.setMode(AudioManager.MODE_IN_COMMUNICATION)
        } else {
            audioManager?.setMode(AudioManager.MODE_NORMAL)
        }
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = true
        headsetConnected = false
        findViewById<FrameLayout>(R.id.meeting_voice)?.visibility = View.GONE
        // Reapplies the presenter's auto-play setting after the route change, defaulting to true
        // when there is no presenter.
        applyAutoPlay(presenter?.isAutoPlay ?: true)
        val morePop = if (::morePopup.isInitialized) morePopup as? MeetingMorePop else null
    }

    /**
     * Safe to call before any dialog exists, since loadingDialog may be null.
     */
    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Must run on the main thread: it touches views, registers receivers and binds LiveData
     * observers to this activity's lifecycle.
     */
    fun doInit() {
        presenter?.let { presenter ->
            val iceServers = ArrayList<JNIIceServerInfo>()
            // The native call fills iceServers in place and returns 0 on success; any other result
            // leaves the engine's ICE config untouched.
            val res = JNISudiNetProtocol.getIceServerList(iceServers)
            if (res == 0) {
                val stunServerList = mutableListOf<SudiConfigManager.IceServer>()
                val turnServerList = mutableListOf<SudiConfigManager.IceServer>()
                // Type 0 becomes a STUN entry and type 1 a TURN entry, e.g. type 0, host h, port
                // 3478 gives "stun:h:3478"; any other type gets no scheme and lands in the TURN
                // list.
                iceServers.forEach { iceServerInfo ->
                    val server = SudiConfigManager.IceServer(
                        ((if (iceServerInfo.type == 0) "stun:" else if (iceServerInfo.type == 1) "turn:" else "") + "${iceServerInfo.host}:${iceServerInfo.port}").trim(),
                        iceServerInfo.username,
                        iceServerInfo.password
                    )
                    if (iceServerInfo.type == 0) {
                        stunServerList.add(server)
                    } else {
                        turnServerList.add(server)
                    }
                }
                // Servers are pushed to the engine only when both lists are non-empty, so a
                // STUN-only or TURN-only result changes nothing.
                if (stunServerList.isNotEmpty() && turnServerList.isNotEmpty()) {
                    SudiConfigManager.getInstance()
                        .setStunTurnServer(stunServerList, turnServerList)
                }
            }
        }

        // Clears everything pending on delayHandler first, so calling doInit again leaves a single
        // hide timer.
        delayHandler.removeCallbacksAndMessages(null)
        if (::hideRunnable.isInitialized) delayHandler.postDelayed(hideRunnable, 5000)

        presenter?.let { presenter ->
            val canvasSet = StreamSettings.getRoomInfo(presenter.roomId)
            presenter.localCanvas = canvasSet
            val meetingStartTime = canvasSet.startTime
            val currentTime = System.currentTimeMillis()
            // Elapsed time is now minus start when the start is known and in the past, e.g. start
            // 1,000 and now 61,000 give 60,000 ms; a zero or future start makes the timer begin at
            // 0.
            if (meetingStartTime > 0 && currentTime > meetingStartTime) {
                val timestamp = currentTime - meetingStartTime
                presenter.view?.startMeetingTimer(timestamp)
            } else {
                presenter.view?.startMeetingTimer(0L)
            }
            // Caches the subject by room id and copies the room's publish flag into the presenter
            // before observers start reacting.
            RoomInfoCache.save(canvasSet.roomId, canvasSet.subject)
            presenter.isAutoPublish = canvasSet.publishEnabled
        }

        val conferenceRecordStatus = JNICommType()
        // Fills conferenceRecordStatus in place with the room's current recording state.
        JNISudiNetProtocol.getConferenceRecordStatus(roomId, conferenceRecordStatus)
        lastClickTime = conferenceRecordStatus.doubleNumber.toLong()
        // Writes the shared companion flag, so it also changes what other instances see.
        isConferenceRecording = conferenceRecordStatus.boolVar
        // When a recording is already running, the UI shows it as started and counts from the
        // native start time instead of from now.
        if (isConferenceRecording) {
            //同步录制状态
            setRecordingStatus(SudiErrorCode.SUCCESS.value())
            //设置录制开始时间
            setRecordingStartTime(lastClickTime)
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The listener ignores focus changes; it is kept in a field because onDestroy must pass
        // the same instance to abandonAudioFocus.
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
        audioManager?.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
        )
        // One receiver gets wired-headset plug, becoming-noisy and Bluetooth adapter state and
        // connection changes.
        val intentFilter = IntentFilter()
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG)
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        headsetReceiver = HeadsetReceiver()
        registerReceiver(headsetReceiver, intentFilter)
        screenOrientReceiver = MyScreenOrientReceive()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED")
        registerReceiver(screenOrientReceiver, filter)
        //锁屏广播
        screenStatusReceiver = ScreenStatusReceiver()
        val screenFilter = IntentFilter()
        screenFilter.addAction("android.intent.action.SCREEN_ON")
        screenFilter.addAction("android.intent.action.SCREEN_OFF")
        registerReceiver(screenStatusReceiver, screenFilter)

        networkReceiver = NetworkConnectChangedReceiver()
        val networkFilter = IntentFilter()
        networkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        networkFilter.addAction("android.net.wifi.STATE_CHANGE")
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, networkFilter)

        setRoomOpened(true)
        val roomManager = RoomManager.get()
        roomManager.inRoom = true
        // Remove-then-post means repeated doInit calls leave one pendingRunnable queued, running a
        // second later on the main looper.
        handler.removeCallbacks(pendingRunnable)
        handler.postDelayed(pendingRunnable, 1000)
        findViewById<TextView>(R.id.meeting_num).text = roomId
        // Tapping the meeting number opens the meeting info popup anchored to that view.
        findViewById<TextView>(R.id.meeting_num).setOnClickListener {
            showMeetingInfoPop(it)
        }

        val timerArray = IntRange(1, 9)
        val netState = presenter?.getNetState()
        // Only net state values 1 to 9 inclusive open the warning dialog; null or anything outside
        // that range skips it.
        if (netState != null && netState in timerArray) {
            val builder = AlertDialog.Builder(
                this,
                com.sellavo.video.base.R.style.AppCompatDialogStyle
            ).create()
            // The dialog cannot be dismissed by back or outside taps, so the user has to pick one
            // of the two buttons.
            builder.setCancelable(false)
            builder.setCanceledOnTouchOutside(false)
            builder.show()
            val window = builder.window
            // The custom layout goes onto the window after show(), and the buttons are looked up
            // from that window.
            window?.setContentView(com.sellavo.video.base.R.layout.dialog_worknet_state)
            val cancel = window?.findViewById<TextView>(com.sellavo.video.base.R.id.tv_cancel)
            val confirm =  window?.findViewById<TextView>(com.sellavo.video.base.R.id.tv_sure)
            confirm?.setOnClickListener(DialogButtonListener(0, builder))
            cancel?.setOnClickListener(DialogButtonListener(1, builder))
        }
        if (::selfAccount.isInitialized) presenter?.setMyAccount(roomId, selfAccount)
        presenter?.let { presenter ->
            val activity = presenter.view?.context as MeetingRoomModeActivity
            // Observers passed the activity follow its lifecycle and are dropped when it is
            // destroyed, while observeForever ones stay registered until removed explicitly.
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onSetPushStreamStatus().observe(
                    activity,
                    SetPushStreamStatusObserver(presenter = presenter)
                )
            // Room state, members, participant state, camera, microphone, speaker, role, common
            // events, messages and zoom events all use the presenter's own long-lived observer
            // fields.
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onRoomStateUpdate()
                .observeForever(presenter.roomStateObserver)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onRoomMemberUpdate().observeForever(presenter.roomMemberObserver)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onRoomStreamUpdate().observe(
                    activity,
                    presenter.roomStreamObserver
                )
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onParticipantStateUpdate()
                .observeForever(presenter.participantStateObserver)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onParticipantOrderUpdate().observe(
                    activity,
                    ParticipantOrderUpdateObserver(
                        presenter = presenter
                    )
                )
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onStreamStateUpdate().observe(
                    activity,
                    StreamStateUpdateObserver(
                        presenter = presenter
                    )
                )
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onPublishStreamQualityUpdate()
                .observe(
                    activity,
                    PublishStreamQualityObserver(
                        presenter
                    )
                )
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onPlayStreamQualityUpdate()
                .observe(
                    activity,
                    PlayStreamQualityObserver(
                        presenter
                    )
                )
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onCameraStateUpdate()
                .observeForever(presenter.cameraStateObserver)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onMicrophoneStateUpdate()
                .observeForever(presenter.microphoneStateObserver)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onSpeakerStateUpdate()
                .observeForever(presenter.speakerStateObserver)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onParticipantRoleUpdate()
                .observeForever(presenter.participantRoleObserver)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onVoiceModeUpdate().observe(
                    activity,
                    VoiceModeObserver(
                        presenter = presenter
                    )
                )


            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onFirstRemoteVideoFrameDecoded().observe(activity, FirstRemoteVideoFrameObserver(presenter))

            LiveDataBus.getInstance().createApi(StreamEventSource::class.java).onStreamStart()
                .observe(activity, StreamStartObserver(presenter = presenter))
            LiveDataBus.getInstance().createApi(StreamEventSource::class.java).onStreamStop()
                .observe(activity, StreamStopObserver(presenter = presenter))
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onCommonEvent().observeForever(presenter.commonEventObserver)

            //监听断网事件
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onDisconnetDialogHangUp().observe(activity, DisconnectDialogObserver(presenter))

            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMessage()
                .observeForever(presenter.roomApplyObserver)

            LiveDataBus.getInstance().createApi(LiveEventSource::class.java).onLiveEvent()
                .observe(activity, LiveEventObserver(presenter = presenter))
            LiveDataBus.getInstance().createApi(LiveEventCenter::class.java).events()
                .observeForever(presenter.zoomObserver)

            //监听录制logging
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onStartConferenceRecord().observe(
                    activity, StartConferenceRecordObserver(
                        presenter
                    )
                )
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onStopConferenceRecord().observe(
                    activity, StopConferenceRecordObserver(
                        presenter
                    )
                )

            //监听会议业务过期
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onServiceExpired().observe(
                    activity, ServiceExpiredObserver(
                        presenter
                    )
                )
        }

        // Speaker and auto-play are switched on in the presenter before the stream executor starts
        // and participants load.
        presenter?.enableSpeaker(true)
        presenter?.setAutoPlay(true)

        // The executor start runs on its own work executor, off the main thread, and only when the
        // session already holds one.
        if (presenter != null) {
            val streamExecutor = StreamSettings.session.streamExecutor
            if (streamExecutor != null) {
                streamExecutor.workExecutor.execute { streamExecutor.start(2) }
            }
        }

        // Participant loading reports back through DoInitCallback, which holds a reference to this
        // activity.
        presenter?.loadParticipants(DoInitCallback(this))
        // Bluetooth wins over a wired headset, and the loudspeaker is used only when neither is
        // present.
        if (isBluetoothHeadsetConnected()) {
            AppLogger.getInstance().log(logTag + "  蓝牙已連接", AppLogger.LogLevel.DEBUG)
            setupBluetoothAudio()
        } else if (audioManager?.isWiredHeadsetOn ?: false) {
            switchToHeadsetMode()
        } else {
            switchToSpeakerMode()
        }
    }

    /**
     * Focus is released before super.onDestroy, using the listener stored during doInit; with no
     * doInit both values are null.
     */
    override fun onDestroy() {
        audioManager?.abandonAudioFocus(audioFocusListener)
        super.onDestroy()
    }

    companion object {
        /**
         * Static across instances, so the state written by doInit survives this activity and is
         * visible to other code that reads it.
         */
        var isConferenceRecording: Boolean = false
    }
}
