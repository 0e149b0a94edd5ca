package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.widget.TextView
import app.common.ToastUtil
import app.common.room.RoomManager
import app.meeting.conference.events.ConferenceEventHub
import app.meeting.gesture.ItemMoveListener
import app.meeting.room.callbacks.AsPartAudioStateSubscriber
import app.meeting.room.callbacks.AsPartBarrageObserver
import app.meeting.room.callbacks.AsPartEventSubscriber
import app.meeting.room.callbacks.AsPartFirstFrameSubscriber
import app.meeting.room.callbacks.AsPartHangUpObserver
import app.meeting.room.callbacks.AsPartParticipantOrderObserver
import app.meeting.room.callbacks.AsPartPushStreamStatusObserver
import app.meeting.room.callbacks.AsPartServiceExpiredObserver
import app.meeting.room.callbacks.AsPartStreamQualityObserver
import app.meeting.room.callbacks.AsPartStreamQualitySubscriber
import app.meeting.room.callbacks.AsPartStreamStateObserver
import app.meeting.room.callbacks.AsPartVoiceModeSubscriber
import app.meeting.room.callbacks.MeetingRoomView
import app.meeting.room.callbacks.ParticipantAdapter
import app.meeting.room.video.state.VideoStateSource
import app.history.MeetingHistory
import app.rtc.RtcEngine
import app.screenshare.ScreenShareBinder
import app.common.DialogHelper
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
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.core.SudiConfigManager
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlin.jvm.JvmField
import meeting.room.view.RoomStateCallback

//音视频通话界面
@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(), MeetingRoomView, RoomStateCallback, y.a.a.a, ItemMoveListener {

    private var participant: SudiParticipant? = null//当前参与者

    private var isVoiceMode = false
    private var isFocused = false
    private var currentPage = 0

    private var startTime: Long = 0//开始时间

    @JvmField
    @Autowired(name = "room_id")
    var roomId: String? = null//房间标识

    private var isHostViewVisible: Boolean = false//主持人视图是否可见
    //屏幕共享
    private var isScreenSharing: Boolean = false
    private var bluetoothConnected: Boolean = false

    private var managerPopup: BasePopup? = null
    private var morePopup: BasePopup? = null

    //屏幕共享
    private var screenShareHandle: ScreenShareBinder? = null

    private var lastOrientation = 0 //上一次屏幕方向
    private var lastRotation = 0 //屏幕自身方向的上一次选装角度
    private var headsetReceiver: HeadsetReceiver? = null //耳机广播接收器
    private var orientationReceiver: MyScreenOrientReceive? = null //屏幕方向变化广播接收器
    private var networkReceiver: NetworkConnectChangedReceiver? = null //网络变化监听广播
    private var screenStatusReceiver: ScreenStatusReceiver? = null //屏幕亮灭与解锁广播接收器

    private var audioModeAdapter: ParticipantAdapter? = null
    private var isMuted = false

    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var animator: ObjectAnimator? = null


    private var currentStreamId: String = ""  //当前账号
    private var isFirstLaunch = false //是否首次进入



    private var controlsVisible = false

    //延时执行
    private var delayHandler: Handler = Handler()

    private lateinit var delayRunnable: Runnable

    private fun initRoom() {
        // startTime is local join time; the displayed duration uses the room's creation time
        // instead.
        startTime = System.currentTimeMillis()
        mPresenter?.apply {
            roomInfo = RtcEngine.getMediaStats(roomId)
            AppLogger.getInstance().log("$TAG roomId:${roomId} mPresenter?.roomInfo?.hostInfo?.accountInfo?.username:" + roomInfo?.hostInfo?.accountInfo?.username, AppLogger.LogLevel.DEBUG)
            roomInfo?.apply {
                val start = createTime
                val currentTimeMillis = System.currentTimeMillis()
                // Duration is measured from the room's createTime, not from startTime. A missing
                // (0) or future createTime shows 0. For example, createTime 1000 and now 61000
                // give 60000 ms.
                if (start > 0 && currentTimeMillis > start) {
                    (view as MeetingRoomView?)?.setCallDuration(currentTimeMillis - start)
                } else {
                    (view as MeetingRoomView?)?.setCallDuration(0)
                }

                // History is recorded on every initRoom call, keyed by roomId and subject.
                MeetingHistory.addHistory(roomId, subject)

                isInitialized = initialized
            }
        }

        val managed = JNICommType()
        val obtain = if (mPresenter != null) {
            JNIBarrage().also { RtcEngine.getScrollBarrage(managed, it) }
        } else null
        // This runs even without a presenter; showBarrage then gets a null barrage and whatever
        // flag the fresh JNICommType holds.
        showBarrage(managed.boolVar, obtain)

        mPresenter?.apply {
            val iceServerList = ArrayList<JNIIceServerInfo>()
            val stunServer = ArrayList<SudiConfigManager.d>()
            val turnServer = ArrayList<SudiConfigManager.d>()
            // The list is filled in place, and a non-zero return skips ICE setup entirely.
            if (RtcEngine.getIceServerList(iceServerList) == 0) {
                for (iceServer in iceServerList) {
                    val type = iceServer.type
                    // Type 0 gets a "stun:" prefix and type 1 gets "turn:". Any other type gets no
                    // scheme at all, so host h with port 3478 and type 0 becomes "stun:h:3478",
                    // while type 2 becomes just "h:3478".
                    val url = "${if (type == 0) "stun:" else if (type == 1) "turn:" else ""}" +
                            "${iceServer.host}:${iceServer.port}"
                    val formatUrl = url.trim()
                    val userName = iceServer.username
                    val password = iceServer.password
                    val address = SudiConfigManager.d(formatUrl, userName, password)
                    // Only type 0 goes to the STUN list. Every other type, including the
                    // unprefixed ones, is added to the TURN list.
                    if (iceServer.type == 0) {
                        stunServer.add(address)
                    } else {
                        turnServer.add(address)
                    }
                }
                //设置ice服务器
                if (stunServer.isNotEmpty() && turnServer.isNotEmpty()) {
                    SudiConfigManager.c.a.a(stunServer, turnServer)
                }
            }
        }

        //获取音频服务并申请焦点
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The listener is empty, so later focus loss or gain is ignored; focus is requested only
        // this once.
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
        audioManager!!.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        val headsetFilter = IntentFilter()
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        headsetFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        headsetFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        headsetReceiver = HeadsetReceiver()
        // Each call to initRoom registers a new receiver instance. Each registered receiver must
        // be unregistered once, or it leaks with the activity.
        registerReceiver(headsetReceiver, headsetFilter)

        //注册屏幕方向监听
        orientationReceiver = MyScreenOrientReceive()
        // 定义通道的过滤器，过滤配置变化的通道
        val orientationIntentFilter = IntentFilter()
        // Configuration changes are delivered only to receivers registered at runtime, which is
        // why this one is registered here.
        orientationIntentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED")
        registerReceiver(orientationReceiver, orientationIntentFilter)

        //监听手机锁屏与解锁
        screenStatusReceiver = ScreenStatusReceiver()
        // 屏幕开启和解锁广播
        val filter = IntentFilter()
        // Screen on and off broadcasts are likewise delivered only to runtime-registered
        // receivers. USER_PRESENT marks the unlock.
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        registerReceiver(screenStatusReceiver, filter)

        networkReceiver = NetworkConnectChangedReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)

        setFullscreen(true)

        RoomManager.get().isJoined = true

        //重新延时执行任务
        delayHandler.removeCallbacks(delayRunnable)
        delayHandler.postDelayed(delayRunnable, 1000)

        //显示会议号
        findViewById<TextView>(R.id.meeting_num).text = roomId
        findViewById<TextView>(R.id.meeting_num).setOnClickListener { showMeetingInfoPop(it) }

        //弹框提示网络异常
        val rangeNetTypes = 1..9
        var type = mPresenter?.run {
            AppLogger.getInstance().log("$tag: getNetState = ${NetWorkUtil.getNetworkType2((view as MeetingRoomView?)?.getActivityContext())}", AppLogger.LogLevel.INFO)
            NetWorkUtil.getNetworkType2((view as MeetingRoomView?)?.getActivityContext())
        }

        // Network types 1 to 9 show the warning dialog. A null type, from a null presenter, is not
        // in the range and shows nothing.
        if (type in rangeNetTypes) {
            val dialog = DialogHelper.createDialog(AlertDialog.Builder(this, com.ralterio.meeting.base.R.style.AppCompatDialogStyle), false, false, "alert")
            dialog.apply {
                val window = window
                window?.setContentView(com.ralterio.meeting.base.R.layout.dialog_worknet_state)
                val cancel = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_cancel)
                val sure = window?.findViewById<TextView>(com.ralterio.meeting.base.R.id.tv_sure)
                // Both buttons only dismiss the dialog; neither changes the call.
                sure?.setOnClickListener { dismiss() }
                cancel?.setOnClickListener { dismiss() }
            }
        }

        mPresenter?.apply {
            //设置当前账号
            setMyAccount(this@MeetingAsParticipantActivity.roomId, currentStreamId)
        }
        mPresenter?.apply {
            ((view as MeetingRoomView?)?.getActivityContext() as MeetingAsParticipantActivity).run {

                // Observers added with observe(this) detach when this activity is destroyed. Those
                // added with observeForever stay registered until removeObserver is called with
                // the same instance, so each one must be removed when the activity ends.
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSetPushStreamStatus().observe(this as MeetingAsParticipantActivity, AsPartPushStreamStatusObserver(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().observeForever(roomStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomMemberUpdate().observeForever(roomMemberObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStreamUpdate().observeForever(roomStreamObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantStateUpdate().observeForever(participantStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantOrderUpdate().observe(this as MeetingAsParticipantActivity, AsPartParticipantOrderObserver(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStreamStateUpdate().observe(this as MeetingAsParticipantActivity, AsPartStreamStateObserver(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPublishStreamQualityUpdate().observe(this as MeetingAsParticipantActivity, AsPartStreamQualityObserver(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPlayStreamQualityUpdate().observe(this as MeetingAsParticipantActivity, AsPartStreamQualitySubscriber(this@apply))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCameraStateUpdate().observeForever(cameraStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMicrophoneStateUpdate().observeForever(microphoneStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSpeakerStateUpdate().observeForever(speakerStateObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantRoleUpdate().observeForever(participantRoleObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onVoiceModeUpdate().observe(this as MeetingAsParticipantActivity, AsPartVoiceModeSubscriber(this@apply))
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onFirstRemoteVideoFrameDecoded().observe(this as MeetingAsParticipantActivity, AsPartFirstFrameSubscriber(this@apply))
                LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).getRosterEvents().observe(this, AsPartEventSubscriber(this@apply))

                LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).getCallEvents().observe(this, AsPartAudioStateSubscriber(this@apply))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCommonEvent().observeForever(commonEventObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onDisconnetDialogHangUp().observe(this, AsPartHangUpObserver(this@apply))

                LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().observeForever(videoZoomObserver)

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onServiceExpired().observe(this, AsPartServiceExpiredObserver(this@apply))

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSetPollingStatus().observeForever(pollingStatusObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPollingNotify().observeForever(pollingNotifyObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomAutoProlong().observeForever(roomAutoProlongObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onUploadMeetingQuality().observeForever(qualityUploadObserver)
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onIMMessage().observeForever(imMessageObserver)

                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onScrollBarrage().observe(this, AsPartBarrageObserver(this@apply))
            }
        }

        mPresenter?.apply {
            setLocalPublishing(true)
        }
        mPresenter?.apply {
            //设置sdk横竖屏方向
            RtcEngine.setRotation(2)
        }
        mPresenter?.apply {
            // The body runs later through the presenter. In both branches the more-popup is built
            // and voice-mode participants are set afterwards.
            runTask(object : t.a.a.d.a {
                override fun run() {
                    if (mPresenter?.needPublish()!!) {
                        val mPresenter1 = this@MeetingAsParticipantActivity.mPresenter
                        mPresenter1?.startPublish()
                    } else {
                        ToastUtil.showToast("您已自动静音，发言请举手")
                        mPresenter?.loadParticipantStreams(null)
                        mPresenter?.apply {
                            postTask(object : t.a.a.d.a {
                                override fun run() {
                                    mPresenter?.apply {
                                        refreshAllItemViews(false, null)
                                    }
                                    this@MeetingAsParticipantActivity.findViewById<VideoPagerModeLayout>(R.id.test_layout).setIsHost(mPresenter?.myRole == SudiRoomRole.HOST)
                                    this@MeetingAsParticipantActivity.findViewById<TextView>(R.id.tvManager).text = if (mPresenter?.myRole == SudiRoomRole.HOST) this@MeetingAsParticipantActivity.resources.getString(R.string.str_zhuchi) else this@MeetingAsParticipantActivity.resources.getString(R.string.str_meet_host_title)
                                }
                            })

                        }
                    }
                    this@MeetingAsParticipantActivity.initMorePop()

                    mPresenter?.apply {
                        // Voice-mode participants are set up only when the local item itself is in
                        // voice mode. A missing item or missing info skips this.
                        if (myVideoItem?.participantInfo?.isVoiceMode == true) {
                            setVoiceModeParticipants()
                        }
                    }
                }
            })
        }

        // Device state comes from the engine's record of this account's main stream. If there is
        // no record, the presenter's current camera, mic and speaker settings are left as they
        // are.
        participant = RtcEngine
                .getParticipant(roomId, currentStreamId, SudiStreamType.MAIN)
        participant?.apply {
            mPresenter?.videoEnabled = videoStatus
            // Any unknown status defaults to enabled, so a missing field turns the device on
            // rather than off.
            mPresenter?.micEnabled = participant?.audioInStatus ?: true
            mPresenter?.audioOutEnabled = participant?.audioOutStatus ?: true

            mPresenter?.enableCamera(participant?.videoStatus ?: true)
            // fromUser = false marks this as a restore of the saved state, not a user toggle,
            // while broadcast = true still announces it.
            mPresenter?.enableMicrophone(participant?.audioInStatus ?: true, fromUser = false, broadcast = true)
            mPresenter?.enableSpeaker(participant?.audioOutStatus ?: true)
        }

        // Audio route priority: a Bluetooth headset first, then a wired headset (which turns
        // Bluetooth audio off), and otherwise the loudspeaker.
        if (isBluetoothHeadsetConnected()) {
            AppLogger.getInstance().log("$className  蓝牙已連接", AppLogger.LogLevel.DEBUG)
            enableBluetoothAudio()
        } else if (audioManager?.isWiredHeadsetOn == true) {
            disableBluetoothAudio()
        } else {
            switchToSpeaker()
        }

    }
}
