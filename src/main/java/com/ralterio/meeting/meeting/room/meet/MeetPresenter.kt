/*
 * Runs one meeting room screen. It listens to the RTC engine's room, stream, participant and
 * device events on LiveDataBus, keeps the streams being played plus two parallel lists of video
 * tiles, and tells the MeetingView what to show. init must run once a view is attached: it
 * registers the observers and broadcast receivers and hands the participant list to
 * MeetPresenterInitListener, while detachView removes all of them and resets the shared chat
 * state. A remote stream joins streams on a stream ADD event, gets a tile in each list once it
 * reports RUNNING, and leaves both lists on DELETE or eviction. Layout work runs in GlobalScope
 * coroutines over copy-on-write lists, and the inner receivers move audio between speaker, wired
 * headset and Bluetooth and react to screen lock, rotation and mobile data.
 */
package com.ralterio.meeting.meeting.room.meet

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Parcelable
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality

import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.eventmsg.room.webrtc.CameraStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.DisConnectDialogHangUpMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnBackgroundCallBacks
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHostLeveMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnScrollBarrageMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.PublishStreamQualityUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomAutoProlongMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomMemberUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStreamUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.ServiceExpiredMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SpeakerStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.StreamStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.eventmsg.room.webrtc.UploadMeetingQualityMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.onCommonEventMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.onVoiceModeUpdateMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.ScreenShare.SDScreenFloatingWindow
import com.ralterio.meeting.meeting.enum_.SpeakState
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.alvovik.rtcengine.constants.SudiCommonEvent
import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiResolution
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiSwitch
import com.alvovik.rtcengine.constants.SudiTerminalType
import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream

import app.meeting.conference.AudioFocusNoop
import app.meeting.conference.MeetPresenterInitListener
import app.meeting.conference.MeetingView
import app.meeting.conference.RoomPresenter
import app.meeting.conference.PollingPresenter
import app.meeting.conference.ParticipantsListener
import app.meeting.conference.VoiceModeParticipantsListener
import app.meeting.conference.VoiceModeParticipantsUpdater
import app.meeting.conference.ParticipantsDelegateListener
import app.meeting.conference.SubmitListRunnable
import app.meeting.room.video.state.VideoState
import app.meeting.room.video.state.VideoStateSource
import app.meeting.message.MessageCache
import app.common.KeyValueStore
import app.common.Callback
import app.common.ToastUtil
import meeting.session.RoomState
import app.rtc.RtcEngine
import app.callback.RoomJoinCallback
import app.alvovik.netbridge.SudiNetClient
import app.alvovik.model.RoomConfig
import app.alvovik.model.VideoConfig
import app.alvovik.model.VideoViewHolder
import unnamed.DialogCancelClickListener
import unnamed.ListObserver

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Presenter for one room, whose id is fixed at construction and compared with the roomId of
 * incoming bus messages so that events for other rooms are ignored; the MeetingView is reached
 * through the nullable view, so every UI call is skipped once detachView has cleared it.
 */
class MeetPresenter(roomId: String) : BasePresenter<MeetingView>() {
    /**
     * The user's own tile in shareVideoViews, created once by startPreview and reused on later
     * calls; removeMyVideoView releases its texture when a SHARE entry is removed.
     */
    var shareVideoView: VideoItemModeView? = null
    /**
     * Created on the first MAIN quality report and then overwritten in place;
     * qualityUploadListener hands it to the view, so it is null until a report arrives.
     */
    var mainStreamQuality: JNIStreamQuality? = null
    /**
     * Same as mainStreamQuality but for the SHARE stream; stays null if the user never shares.
     */
    var shareStreamQuality: JNIStreamQuality? = null
    /**
     * Set to true by streamStateListener when any SHARE stream reaches RUNNING; no code in this
     * class sets it back.
     */
    var shareStarted = false
    /**
     * Set by commonEventListener when the account logs in elsewhere or the token becomes invalid;
     * leaveRoom checks it and skips the meeting duration screen while it is non-null.
     */
    var pendingCommonEvent: SudiCommonEvent? = null
    /**
     * The mobile-data warning built by NetworkConnectChangedReceiver; a new broadcast dismisses
     * the old dialog before showing another, and detachView dismisses the last one.
     */
    var networkDialog: AlertDialog? = null
    /**
     * The delayed pause task posted by videoZoomListener; it is removed before each new zoom
     * event, so only the latest one can run.
     */
    var pendingZoomTask: Runnable? = null
    /**
     * Written by backgroundListener; MyScreenOrientReceive reads it to decide whether a rotation
     * reconfigures the share stream.
     */
    var inBackground = false
    var streamConfig: VideoConfig? = null
    /**
     * Last room state and reason code seen by roomStateListener, stored before its branches run,
     * including states it does not branch on.
     */
    var roomState: SudiRoomState? = null
    /**
     * Plain Java field via JvmField; detachView calls its detachView only while a view is still
     * attached.
     */
    @JvmField
    var meetingStateTracker: RoomPresenter? = null
    /**
     * Its speakUser is compared with the participant in SPEAK_BEGIN and SPEAK_END so the speaking
     * state reaches its view.
     */
    @JvmField
    var speakPresenter: PollingPresenter? = null
    /**
     * Created on demand by getParticipantList from loginAccount and roomId, then refreshed in
     * place through convertParticipant; most role, share and voice mode checks read it, and a null
     * value fails every equality test on its fields.
     */
    var myParticipant: SudiParticipant? = null
    /**
     * The four receivers are registered in init on the activity context and unregistered in
     * detachView on the same context.
     */
    var headsetReceiver: HeadsetReceiver? = null
    var screenOrientReceiver: MyScreenOrientReceive? = null
    var screenStatusReceiver: ScreenStatusReceiver? = null
    var networkReceiver: NetworkConnectChangedReceiver? = null
    var audioManager: AudioManager? = null
    /**
     * True after routing to a wired headset or Bluetooth, false after routing to the speaker.
     */
    var headsetRouted = false
    /**
     * Tracks Bluetooth connect and disconnect broadcasts; other state changes of the adapter leave
     * it as it is.
     */
    var bluetoothConnected = false
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Set by startPublish, cleared by stopPublishAllStream and by stopPublish of any stream type.
     */
    var publishing = false
    /**
     * The local camera preview tile, kept in rostrumLayoutVideos and added by notifyVideoLayout to
     * the host's rostrum page or to a non-speaking user's tile list.
     */
    var cameraVideoView: VideoItemModeView? = null
    @JvmField
    var roomId: String = roomId
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter;
     * detachView drops every pending task on it.
     */
    var handler: Handler = Handler()
    /**
     * Starts at -1 and holds the reason from the last room state update.
     */
    var leaveReason = -1
    /**
     * Passed to setSpeakerOn when audio is routed back to the speaker.
     */
    var audioEnabled = true

    /**
     * 获取登录用户账号
     */
    var loginAccount: String = KeyValueStore.instance.getString(
        "login_account",
        ""
    )
    /**
     * One tile per stream for the rostrum layout; copy-on-write so coroutine loops and event
     * handlers can iterate a snapshot while others add or remove.
     */
    val rostrumLayoutVideos = CopyOnWriteArrayList<VideoItemModeView>()
    /**
     * A second tile per stream, kept parallel to rostrumLayoutVideos; videosAdd creates one in
     * each list, and the host grid in notifyVideoLayout is built from this list.
     */
    val shareVideoViews = CopyOnWriteArrayList<VideoItemModeView>()
    @JvmField
    val streams = CopyOnWriteArrayList<SudiStream>()

    /**
     * 底层返回流质量变化回调处理
     */
    val publishQualityListener = object : Observer<PublishStreamQualityUpdateMessage> {
        // Copies the report into the holder for its stream type; other stream types are ignored.
        // For a 1280 by 720 report the resolution field becomes the string 1280x720, and bit rates
        // are kept as decimal strings.
        override fun onChanged(message: PublishStreamQualityUpdateMessage) {
            if (message.stream.streamType == SudiStreamType.MAIN) {
                // The holder is made only once, so later reports overwrite the same object that
                // qualityUploadListener passes on.
                if (mainStreamQuality == null) {
                    mainStreamQuality = JNIStreamQuality()
                }
                val quality = mainStreamQuality
                quality?.type = message.stream.streamType.ordinal
                quality?.resolution =
                    "" + message.quality.videoWidth + "x" + message.quality.videoHeight
                quality?.videoBitRate = message.quality.videoBitrateKbps.toString()
                quality?.audioBitRate = message.quality.audioBitrateKbps.toString()
                quality?.fps = message.quality.videoSendFps.toInt()
                quality?.videoPacketLostRate = message.quality.videoPacketLostRate
                quality?.audioPacketLostRate = message.quality.audioPacketLostRate
            }
            if (message.stream.streamType == SudiStreamType.SHARE) {
                if (shareStreamQuality == null) {
                    shareStreamQuality = JNIStreamQuality()
                }
                val quality = shareStreamQuality
                quality?.type = message.stream.streamType.ordinal
                quality?.resolution =
                    "" + message.quality.videoWidth + "x" + message.quality.videoHeight
                quality?.videoBitRate = message.quality.videoBitrateKbps.toString()
                quality?.audioBitRate = message.quality.audioBitrateKbps.toString()
                quality?.fps = message.quality.videoSendFps.toInt()
                quality?.videoPacketLostRate = message.quality.videoPacketLostRate
                quality?.audioPacketLostRate = message.quality.audioPacketLostRate
            }
        }
    }

    /**
     * 房间服务过期返回回调
     */
    val serviceExpiredListener = object : Observer<ServiceExpiredMessage> {
        // Only shows a toast when the service has expired; leaving the room is left to other
        // events.
        override fun onChanged(message: ServiceExpiredMessage) {
            AppLogger.getInstance().log(
                "$className onServiceExpired isExpired = " + message.isExpired,
                AppLogger.LogLevel.INFO
            )
            //房间到期
            if (message.isExpired) {
                view?.showToastMessage("服务已到期，已结束会议")
            }
        }
    }

    /**
     * 房间自动延长功能回调
     */
    val roomAutoProlongListener = object : Observer<RoomAutoProlongMessage> {
        override fun onChanged(message: RoomAutoProlongMessage) {
            AppLogger.getInstance().log(
                "$className onRoomAutoProlong",
                AppLogger.LogLevel.INFO
            )
            // Informational only; the room keeps running.
            view?.showToastMessage("会议已超预定时长，已为您自动延时")
        }
    }

    val scrollBarrageListener = object : Observer<OnScrollBarrageMessage> {
        // A true status with no barrage text changes nothing, while a false status hides the
        // barrage whatever its text.
        override fun onChanged(message: OnScrollBarrageMessage) {
            if (message.roomId == roomId) {
                if (message.status) {
                    message.barrage?.let {
                        view?.showBarrage(it)
                    }
                } else {
                    view?.hideScrollBarrage()
                }
            }
        }
    }

    /**
     * 房间流更新监听
     */
    val roomStreamUpdateListener = object : Observer<RoomStreamUpdateMessage> {
        // Applies stream ADD and DELETE events for this room: new remote streams are recorded and
        // played, known ones updated, and departed ones have their canvases, tiles and playback
        // removed before a single layout refresh.
        override fun onChanged(message: RoomStreamUpdateMessage) {
            AppLogger.getInstance().log(
                "$className onRoomStreamUpdate roomId = ${message.roomId},updateType = ${message.updateType}" +
                        ",streamList = ${message.streamList}",
                AppLogger.LogLevel.INFO
            )
            if (message.roomId == roomId) {
                // In voice mode each SHARE stream in the message triggers its own participant list
                // refresh, so two share streams refresh twice.
                if (myParticipant?.isVoiceMode == true) {
                    message.streamList?.let { list ->
                        for (stream in list) {
                            if (stream.streamType == SudiStreamType.SHARE) {
                                getParticipantList(ParticipantsDelegateListener<Any>(this@MeetPresenter))
                            }
                        }
                    }
                }
                // Within each ADD the order of checks is: the user's own streams (a MAIN one also
                // refreshes the user's record and media buttons), then the main stream of a
                // hardware terminal, then streams already known, and only then a new stream.
                if (message.updateType == SudiUpdateType.ADD && !message.streamList.isEmpty()) {
                    //有人流加入
                    for (stream in message.streamList) {
                        AppLogger.getInstance().log(
                            "$className onStreamJoin stream = $stream",
                            AppLogger.LogLevel.INFO
                        )
                        // The user's own streams are never played back or added here; startPreview
                        // handles the own stream.
                        if (stream.account == myParticipant?.account) {
                            if (stream.streamType == SudiStreamType.MAIN) {
                                refreshMyParticipant()
                                view?.setMediaStatus(
                                    myParticipant?.audioInStatus == true,
                                    false,
                                    true
                                )
                            }
                            continue
                        }
                        //过滤到硬件终端主流
                        if (stream.terminalType == SudiTerminalType.HARD_TERMINAL
                            && stream.streamType == SudiStreamType.MAIN
                        ) {
                            continue
                        }
                        // contains uses SudiStream equality, while the update below looks the
                        // entry up by account and stream type, so the merged entry is the one
                        // stored for that pair.
                        if (streams.contains(stream)) {
                            //更新流信息
                            val participant =
                                streams.firstOrNull { item ->
                                    item.account == stream.account && item.streamType == stream.streamType
                                }
                            participant?.convertParticipant(stream)
                            continue
                        }
                        // Recording the stream first matters: streamStateListener only builds
                        // tiles for streams already in this list once they report RUNNING.
                        streams.add(stream)
                        RtcEngine.getInstance().startPlayingStream(
                            stream.streamId, null,
                            SudiDeviceState.OPEN, SudiDeviceState.OPEN
                        )
                    }
                } else if (message.updateType == SudiUpdateType.DELETE && !message.streamList.isEmpty()) {
                    //有人流离开
                    val streamList = message.streamList
                    // Each departed stream loses its canvas first, then its stream entry, then the
                    // tile in each list with its texture released, and finally playback; a stream
                    // without a tile leaves the lists unchanged.
                    for (stream in streamList) {
                        AppLogger.getInstance().log(
                            "$className onStreamLeft stream = $stream",
                            AppLogger.LogLevel.INFO
                        )
                        if (stream.account == myParticipant?.account) {
                            continue
                        }
                        cancelCanvas(stream.streamId)
                        //移除流信息
                        streams.remove(stream)
                        //移除流对应的视图
                        val findVideo =
                            rostrumLayoutVideos.firstOrNull { item ->
                                item.streamId == stream.streamId
                            }
                        findVideo?.videoTextureView?.release()
                        rostrumLayoutVideos.remove(findVideo)
                        val findShareVideo =
                            shareVideoViews.firstOrNull { item ->
                                item.streamId == stream.streamId
                            }
                        findShareVideo?.videoTextureView?.release()
                        shareVideoViews.remove(findShareVideo)
                        RtcEngine.getInstance().stopPlayingStream(stream.streamId)
                    }
                    // The branch already requires a non-empty list, so the layout refresh runs
                    // once after all removals instead of once per stream.
                    if (!streamList.isEmpty()) {
                        notifyVideoLayout()
                    }
                }
            }
        }
    }

    /**
     * 流状态回调
     */
    val streamStateListener = object : Observer<StreamStateUpdateMessage> {
        // Handles stream state changes: refreshes the user's record, ends the user's own failed
        // share, merges the engine's participant data into RUNNING streams and builds their tiles,
        // and in voice mode passes 0 for the stream to pauseOrResumePullStream.
        override fun onChanged(message: StreamStateUpdateMessage) {
            AppLogger.getInstance().log(
                "$className onStreamStateUpdate state = ${message.state}" +
                        ",errorCode = ${message.errorCode},stream = ${message.stream}",
                AppLogger.LogLevel.INFO
            )
            refreshMyParticipant()
            // Only the user's own SHARE stream failing turns off the share button and stops the
            // sharing service.
            if (message.stream.account == loginAccount
                && message.stream.streamType == SudiStreamType.SHARE
                && message.state == SudiStreamState.FAILED
            ) {
                view?.setScreenShareState(false)
                view?.stopSharingService()
            }
            // A RUNNING stream first takes the engine's current participant data, so the tiles
            // built below show up-to-date status.
            if (message.state == SudiStreamState.RUNNING) {
                //更新流的参与者信息
                RtcEngine.getInstance().getParticipant(
                    roomId, message.stream.account,
                    message.stream.streamType
                )?.let {
                    message.stream.convertParticipant(it)
                }
                // A running share locks the sharer's own screen; for a host watching someone
                // else's share it selects page 0.
                if (message.stream.streamType == SudiStreamType.SHARE) {
                    shareStarted = true
                    if (myParticipant?.account == message.stream?.account) {
                        view?.setLock()
                    } else if (myParticipant?.role == SudiRoomRole.HOST) {
                        view?.setSelectedIndex(0)
                    }
                } else {
                    // A host who is not sharing switches to page 1 when another member's
                    // non-speaking main stream starts.
                    if (myParticipant?.role == SudiRoomRole.HOST && !message.stream.speakStatus) {
                        val me = myParticipant
                        if (me != null && !me.shareStatus) {
                            if (message.stream.account != myParticipant?.account) {
                                view?.setSelectedIndex(1)
                            }
                        }
                    }
                }
                // Tiles are only built for streams recorded by an earlier ADD event and never for
                // the user's own; videosAdd skips tiles that already exist.
                if (streams.contains(message.stream) && message.stream.account != loginAccount) {
                    videosAdd(message.stream)
                }
            }
            // The single-item list lets pauseOrResumePullStream drop the stream if it is the
            // user's own.
            if (myParticipant?.isVoiceMode == true) {
                val subscribeList = CopyOnWriteArrayList<SudiStream>()
                subscribeList.add(message.stream)
                pauseOrResumePullStream(0, subscribeList, 1)
            }
        }
    }

    /**
     * 房间信息更新回调
     */
    val roomStateListener = object : Observer<RoomStateUpdateMessage> {
        // Records the state and reason and reacts to four states; other states are only recorded.
        override fun onChanged(message: RoomStateUpdateMessage) {
            val state: SudiRoomState = message.state
            val reason: Int = message.reason
            AppLogger.getInstance()
                .log(
                    className + ": onRoomStateUpdate : state = " + state,
                    AppLogger.LogLevel.INFO
                )
            roomState = state
            leaveReason = reason
            // 按 SudiRoomState 的序号分支
            when (state.ordinal) {
                // A temporary break shows the waiting view, shows the toolbar, stops the user's
                // screen share and resets the speak state.
                SudiRoomState.TEMP_BROKEN.ordinal -> {
                    view?.showWaiting()
                    view?.setToolBarVisible(true)
                    if (myParticipant?.shareStatus == true) view?.stopSharingService()
                    view?.setSpeakState(SpeakState.SPEAKEND)
                }

                // The unfinished room query runs on the room controller's executor, off the bus
                // callback's thread; RejoinUnfinishedRoomCallback receives its result.
                SudiRoomState.RECONNECT_READY.ordinal -> {
                    val callback = RejoinUnfinishedRoomCallback(this@MeetPresenter)
                    RtcEngine.getInstance().impl.roomController.executor.execute {
                        SudiNetClient.getUnfinishedRoom(callback)
                    }
                }

                // A lost connection toasts, then leaves the room; leaveRoom releases streams and
                // finishes the screen.
                SudiRoomState.DISCONNECTED.ordinal -> {
                    ToastUtil.showToast(view?.getActivityContext(), "当前网络异常，已退出会议")
                    view?.showWaiting()
                    view?.hideWaiting()
                    leaveRoom(roomId)
                }

                // When the room is closed the screen leaves and then posts a host leave message on
                // the bus for other listeners.
                SudiRoomState.CLOSED.ordinal -> {
                    view?.showWaiting()
                    view?.hideWaiting()
                    leaveRoom(roomId)
                    LiveDataBus.getInstance()
                        .createApi(SudiEventCallBack::class.java)
                        .onHostLeave().postValue(OnHostLeveMessage())
                }
            }
        }
    }

    /**
     * 扬声器状态更新回调
     */
    val speakerStateListener = object : Observer<SpeakerStateUpdateMessage> {
        // Applies an audio output change addressed to this user, or a room-wide change when the
        // user is not the host; it sets the engine speaker, shows a toast, then updates the audio
        // output button. No roomId check is made here.
        override fun onChanged(message: SpeakerStateUpdateMessage) {
            val roomId = message.roomId
            val accountTo = message.accountTo
            val accountFrom = message.accountFrom
            val status = message.status
            AppLogger.getInstance().log(
                "$className" + ": onSpeakerStateUpdate : " + "roomId = " + roomId +
                        " accountTo = " + accountTo + " accountFrom = " + accountFrom +
                        " status = " + status,
                AppLogger.LogLevel.INFO
            )
            // Cases: accountTo equal to loginAccount goes on; an empty accountTo goes on for a
            // participant but returns for the host; any other account returns.
            val toMe = accountTo != null && accountTo.isNotEmpty() && accountTo == loginAccount
            if (!toMe && !(accountTo.isNullOrEmpty() && myParticipant?.role != SudiRoomRole.HOST)) {
                return
            }
            refreshMyParticipant()
            // The speaker follows the message status before the toast; the microphone is left as
            // it is. The toast wording depends on whether this user made the change.
            RtcEngine.getInstance().setSpeakerEnabled(status)
            if (status) {
                if (accountFrom == loginAccount) {
                    ToastUtil.showToast(view?.getActivityContext(), "已开启收听")
                } else {
                    ToastUtil.showToast(view?.getActivityContext(), "主持人已允许收听")
                }
            } else {
                if (accountFrom == loginAccount) {
                    ToastUtil.showToast(view?.getActivityContext(), "已关闭收听")
                } else {
                    ToastUtil.showToast(view?.getActivityContext(), "主持人已禁止收听")
                }
            }
            view?.setAudioOutStatus(status)
        }
    }
    val microphoneStateListener = object : Observer<MicrophoneStateUpdateMessage> {
        // Handles microphone changes in this room: one addressed to the user updates the media
        // buttons and the user's tile, a room-wide one goes to the buttons for a participant or to
        // every tile for a host, and one for another member updates that member's tile.
        override fun onChanged(message: MicrophoneStateUpdateMessage) {
            val roomId = message.roomId
            val accountTo = message.accountTo
            val accountFrom = message.accountFrom
            val status = message.status
            AppLogger.getInstance().log(
                "$className" + ": onMicrophoneStateUpdate : " + "roomId = " + roomId +
                        " accountTo = " + accountTo + " accountFrom = " + accountFrom +
                        " status = " + status,
                AppLogger.LogLevel.INFO
            )
            if (roomId == this@MeetPresenter.roomId) {
                if (accountTo != null && accountTo.isNotEmpty() && accountTo == loginAccount) {
                    refreshMyParticipant()
                    // The third argument tells the view whether the user made the change, which
                    // the shown code derives by comparing accountFrom with loginAccount.
                    view?.setMediaStatus(status, false, accountFrom == loginAccount)
                    updateVideoAndNotifyLayout(loginAccount)
                } else {
                    if (accountTo == null || accountTo.isEmpty()) {
                        if (myParticipant?.role == SudiRoomRole.PARTICIPANT) {
                            refreshMyParticipant()
                            view?.setMediaStatus(status, true, accountFrom == loginAccount)
                        } else if (myParticipant?.role == SudiRoomRole.HOST) {
                            updateVideosAndNotifyLayout()
                        }
                    }
                    // Inside this branch accountTo is never the user, so this refreshes another
                    // member's tile only.
                    if (accountTo != null && !accountTo.isBlank()) {
                        updateVideoAndNotifyLayout(accountTo)
                    }
                }
                // Voice mode lists members rather than tiles, so the list is reloaded after any
                // microphone change in the room.
                if (myParticipant?.isVoiceMode == true) {
                    getParticipantList(ParticipantsListener<Any>(this@MeetPresenter))
                }
            }
        }
    }
    val cameraStateListener = object : Observer<CameraStateUpdateMessage> {
        // Refreshes the tile of the named account, which may be the user's own, and for the user
        // also updates the camera button; a room-wide change with no account changes nothing.
        override fun onChanged(message: CameraStateUpdateMessage) {
            val roomId = message.roomId
            val accountTo = message.accountTo
            val accountFrom = message.accountFrom
            val status = message.status
            AppLogger.getInstance().log(
                "$className" + ": onCameraStateUpdate : " + "roomId = " + roomId +
                        " accountTo = " + accountTo + " accountFrom = " + accountFrom +
                        " status = " + status,
                AppLogger.LogLevel.INFO
            )
            if (roomId == this@MeetPresenter.roomId) {
                if (accountTo != null && !accountTo.isBlank()) {
                    updateVideoAndNotifyLayout(accountTo)
                }
                if (accountTo != null && accountTo.isNotEmpty() && accountTo == loginAccount) {
                    refreshMyParticipant()
                    view?.setCameraEnabled(status)
                }
            }
        }
    }

    /**
     * 房间成员更新回调
     */
    val roomMemberListener = object : Observer<RoomMemberUpdateMessage> {
        // Reacts to members joining or leaving this room; messages for other rooms and empty lists
        // do nothing.
        override fun onChanged(message: RoomMemberUpdateMessage) {
            val roomId = message.roomId
            val updateType = message.updateType
            val participantList = message.participantList
            if (roomId == this@MeetPresenter.roomId) {
                // Empty lists are ignored for both ADD and DELETE. Each refreshes the participant
                // list with its own callback; ADD first takes the joiners off the call list, and
                // then refreshes the tiles (a member's info comes again when a role changes).
                if (updateType == SudiUpdateType.ADD && participantList.size > 0) {
                    for (participant in participantList) {
                        AppLogger.getInstance()
                            .log(
                                className + ": onUsersJoin : " + "participantList = " + participant,
                                AppLogger.LogLevel.INFO
                            )
                    }
                    view?.updateOnlineParticipants(participantList)
                    getParticipantList(VoiceModeParticipantsListener<Any>(this@MeetPresenter))
                    updateVideosAndNotifyLayout()
                } else if (updateType == SudiUpdateType.DELETE && participantList.size > 0) {
                    for (participant in participantList) {
                        AppLogger.getInstance()
                            .log(
                                className + ": onUsersLeft : " + "participantList = " + participant,
                                AppLogger.LogLevel.INFO
                            )
                    }
                    getParticipantList(VoiceModeParticipantsUpdater<Any>(this@MeetPresenter))
                }
            }
        }
    }

    /**
     * 底层返回推流状态变化回调处理
     */
    val pushStreamStatusListener = object : Observer<SetPushStreamStatusMessage> {
        // Forwards push status changes for other members' streams to the view; the user's own are
        // ignored.
        override fun onChanged(message: SetPushStreamStatusMessage) {
            AppLogger.getInstance()
                .log(
                    " " + className + "  onSetPushStreamStatus sudiStream : " +
                            message.sudiStream + "  status: " + message.status,
                    AppLogger.LogLevel.DEBUG
                )
            if (message.sudiStream.account != loginAccount) {
                view?.updatePushStreamStatus(message)
            }
        }
    }

    /**
     * 房间参与者状态更新回调
     */
    val participantStateListener = object : Observer<ParticipantStateUpdateMessage> {
        // Dispatches a participant state change. The matching stream is the first entry in streams
        // with the participant's account, so for a member with several streams it is whichever was
        // recorded first, and it is null when nothing of theirs is being played.
        override fun onChanged(message: ParticipantStateUpdateMessage) {
            val participant: SudiParticipant = message.participant
            val state = message.state
            message.operator
            AppLogger.getInstance()
                .log(
                    className + ": onParticipantStateUpdate : " + "participant = " + participant + " state = " + state,
                    AppLogger.LogLevel.INFO
                )
            val sudiStream =
                streams.firstOrNull { item -> participant.account == item.account }

            AppLogger.getInstance().log(
                "$className" + ": onParticipantStateUpdate : " + "sudiStream = " + sudiStream,
                AppLogger.LogLevel.INFO
            )
            // 按 SudiParticipantState 的序号分支
            when (state.ordinal) {
                SudiParticipantState.HANDS_DOWN.ordinal -> {
                    if (participant != null) {
                        view?.addParticipant(participant)
                    }
                }

                // Speaking begins: the speaker's stream is resumed with 1 and the tiles refreshed.
                // A host also gets the speaker's account, raised-hand and speak status and page 0.
                // Only a participant or audience member goes on to the PollingPresenter; a null
                // myParticipant returns early with the other roles.
                SudiParticipantState.SPEAK_BEGIN.ordinal -> {
                    if (myParticipant?.isVoiceMode == true) {
                        getParticipantList(ListObserver<Any>(0, this@MeetPresenter) as Callback<ArrayList<SudiParticipant>>)
                    }
                    if (sudiStream != null) {
                        val subscribeList = CopyOnWriteArrayList<SudiStream>()
                        subscribeList.add(sudiStream)
                        pauseOrResumePullStream(1, subscribeList, 1)
                    }
                    updateVideosAndNotifyLayout()
                    if (myParticipant?.role != SudiRoomRole.PARTICIPANT && myParticipant?.role != SudiRoomRole.AUDIENCE) {
                        if (myParticipant?.role == SudiRoomRole.HOST) {
                            view?.setSpeakerAccount(participant?.account ?: "")
                            view?.setHandRaised(true)
                            view?.updateSpeakStatus(true)
                            view?.setSelectedIndex(0)
                        }
                        return
                    }
                    // The polling presenter's view changes only when its tracked speaker is the
                    // participant in this event.
                    speakPresenter?.let {
                        if (it.speakUser?.account == participant.account) {
                            it.view?.setSpeakState(SpeakState.SPEAKING)
                        }
                    }
                }

                // Speaking ends: the speaker's stream leaves the rostrum and tiles are refreshed;
                // a host clears the speaker fields, and a participant or audience member resets
                // the polling presenter's state when it tracks this speaker.
                SudiParticipantState.SPEAK_END.ordinal -> {
                    sudiStream?.let { view?.removeRostrumStream(it) }
                    updateVideosAndNotifyLayout()
                    if (myParticipant?.isVoiceMode == true) {
                        getParticipantList(ListObserver<Any>(1, this@MeetPresenter) as Callback<ArrayList<SudiParticipant>>)
                    }
                    if (myParticipant?.role != SudiRoomRole.PARTICIPANT && myParticipant?.role != SudiRoomRole.AUDIENCE) {
                        if (myParticipant?.role == SudiRoomRole.HOST) {
                            view?.setSpeakerAccount("")
                            view?.setHandRaised(false)
                            view?.updateSpeakStatus(false)
                        }
                        return
                    }
                    speakPresenter?.let {
                        if (it.speakUser?.account == participant.account) {
                            it.view?.setSpeakState(SpeakState.SPEAKEND)
                        }
                    }
                }

                // The sharing service stops only when the found stream belongs to the user.
                SudiParticipantState.SHARING_END.ordinal -> {
                    if (sudiStream != null && sudiStream.account == myParticipant?.account) {
                        view?.stopSharingService()
                    }
                }

                // An evicted user toasts and leaves; for another evicted member the stream's
                // playback and canvas stop and its tile is removed from rostrumLayoutVideos only.
                SudiParticipantState.EVICTED.ordinal -> {
                    if (participant.account == loginAccount) {
                        ToastUtil.showToast(view?.getActivityContext(), "您已被主持人踢出会议")
                        leaveRoom(roomId)
                    } else if (sudiStream != null) {
                        stopPullStream(sudiStream)
                        val streamId = sudiStream.streamId
                        // The copy-on-write iterator walks a snapshot, so removing from the list
                        // inside the loop does not disturb it.
                        val iterator = rostrumLayoutVideos.iterator()
                        while (iterator.hasNext()) {
                            val videoItemModeView = iterator.next()
                            val itemStreamId =
                                videoItemModeView?.videoItemInfo?.participantInfo?.streamId
                            if (itemStreamId == streamId) {
                                cancelCanvas(streamId)
                                rostrumLayoutVideos.remove(videoItemModeView)
                                videoItemModeView?.videoTextureView?.release()
                                view?.removeRostrumStream(sudiStream)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only being logged in elsewhere or an invalid token act: the event is stored before all
     * publishing stops, so a later leaveRoom skips the meeting duration screen.
     */
    var commonEventListener: Observer<onCommonEventMessage> = object : Observer<onCommonEventMessage> {
        override fun onChanged(message: onCommonEventMessage) {
            AppLogger.getInstance()
                .log("$className onCommonEvent", AppLogger.LogLevel.DEBUG)
            if (message.onCommonEvent == SudiCommonEvent.OTHER_LOGIN || message.onCommonEvent == SudiCommonEvent.TOKEN_INVALID) {
                AppLogger.getInstance()
                    .log(
                        "$className onCommonEvent" + " 账号被挤掉/token失效 停止推共享流",
                        AppLogger.LogLevel.DEBUG
                    )
                pendingCommonEvent = message.onCommonEvent
                stopPublishAllStream()
            }
        }
    }

    val hangUpListener = object : Observer<DisConnectDialogHangUpMessage> {
        // Only opens the meeting duration screen; it does not call leaveRoom itself.
        override fun onChanged(message: DisConnectDialogHangUpMessage) {
            AppLogger.getInstance().log(
                "$className leaveRoom onDisconnetDialogHangUp leaveRoomSuccess()",
                AppLogger.LogLevel.INFO
            )
            view?.launchMeetingDurationActivity()
        }
    }
    val backgroundListener = object : Observer<OnBackgroundCallBacks> {
        // In the background the main push gets 0 and in front 1. Displayed remote streams follow,
        // through pauseDisplayedStreams, only when the user is neither sharing nor in voice mode,
        // which keep their own pull state.
        override fun onChanged(message: OnBackgroundCallBacks) {
            inBackground = message.isBackground
            AppLogger.getInstance().log(
                "$className  onBackgroundCallBacks isBackground:" + inBackground,
                AppLogger.LogLevel.INFO
            )
            pauseOrResumePushStream(
                loginAccount,
                SudiStreamType.MAIN,
                if (!inBackground) 1 else 0
            )
            val me = myParticipant
            if (me != null && !me.shareStatus && !me.isVoiceMode) {
                pauseDisplayedStreams(inBackground)
            }
        }
    }
    val videoZoomListener = object : Observer<VideoState> {
        // Zooming one tile in pauses every other stream after 5000 ms through SubmitListRunnable;
        // zooming out resumes them at once. With streams A, B and C and a zoom on B, the list
        // handed on is A and C.
        override fun onChanged(event: VideoState) {
            val modeInfo: VideoItemModeInfo? = event.modeInfo
            val allStream = ArrayList<SudiStream>()
            allStream.addAll(streams)
            val stream = modeInfo?.participantInfo
            allStream.remove(stream)
            //移除取消任务
            handler.removeCallbacks(pendingZoomTask)
            if (allStream.size > 0) {
                if (event.isRecording) {
                    AppLogger.getInstance()
                        .log(
                            "$className onVideoViewZoom zoomIn STREAM_STATUS_PAUSE",
                            AppLogger.LogLevel.INFO
                        )
                    val task = SubmitListRunnable(allStream)
                    pendingZoomTask = task
                    handler.postDelayed(task, 5000L)
                } else {
                    AppLogger.getInstance()
                        .log(
                            "$className onVideoViewZoom zoomOut STREAM_STATUS_RESUME",
                            AppLogger.LogLevel.INFO
                        )
                    RtcEngine.getInstance().setPullStreamStatus(allStream, 1, 1)
                }
            }
        }
    }

    val qualityUploadListener = object : Observer<UploadMeetingQualityMessage> {
        // Passes the latest recorded qualities, either of which may still be null, to the view for
        // this room.
        override fun onChanged(message: UploadMeetingQualityMessage) {
            if (roomId == message.roomId) {
                view?.updateStreamQuality(mainStreamQuality, shareStreamQuality)
            }
        }
    }
    val voiceModeListener = object : Observer<onVoiceModeUpdateMessage> {
        // Shows another member's voice mode switch, where ON becomes true; the user's own switch
        // is ignored.
        override fun onChanged(message: onVoiceModeUpdateMessage) {
            val stream = message.stream
            val speakStatus = message.state
            AppLogger.getInstance().log(
                "$className" + ": onSwitchVoiceModeoNotify " + stream,
                AppLogger.LogLevel.INFO
            )
            val isMySelf = stream.account == loginAccount
            if (!isMySelf) {
                view?.refreshVoiceMode(stream.account, speakStatus == SudiSwitch.ON)
            }
        }
    }

    /**
     * Set to true on each rotation in front and flipped on each rotation in the background.
     */
    var orientationChanged = true

    /**
     * Registers every observer that detachView removes and the in-meeting receivers, then loads
     * the participant list, whose callback sets up the child presenters and plays the streams.
     */
    fun init() {
        // Without an activity context nothing is registered, and a later detachView finds no
        // receivers to unregister.
        val context = view?.getActivityContext() ?: return
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCommonEvent().observeForever(commonEventListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPublishStreamQualityUpdate().observeForever(publishQualityListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onServiceExpired().observeForever(serviceExpiredListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomAutoProlong().observeForever(roomAutoProlongListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onScrollBarrage().observeForever(scrollBarrageListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStreamUpdate().observeForever(roomStreamUpdateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStreamStateUpdate().observeForever(streamStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSpeakerStateUpdate().observeForever(speakerStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMicrophoneStateUpdate().observeForever(microphoneStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCameraStateUpdate().observeForever(cameraStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomMemberUpdate().observeForever(roomMemberListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().observeForever(roomStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSetPushStreamStatus().observeForever(pushStreamStatusListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantStateUpdate().observeForever(participantStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onDisconnetDialogHangUp().observeForever(hangUpListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onBackgroundCallbacks().observeForever(backgroundListener)
        LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().observeForever(videoZoomListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onUploadMeetingQuality().observeForever(qualityUploadListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onVoiceModeUpdate().observeForever(voiceModeListener)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioFocusListener = AudioFocusNoop.NOOP
        // Audio focus is requested with a listener that ignores changes; detachView abandons focus
        // with the same listener.
        audioManager?.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        val headsetFilter = IntentFilter()
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        headsetFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        headsetFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Wired headset and Bluetooth broadcasts go to HeadsetReceiver; it handles the plug,
        // connection and adapter off cases.
        headsetReceiver = HeadsetReceiver().also { context.registerReceiver(it, headsetFilter) }
        screenOrientReceiver = MyScreenOrientReceive().also {
            context.registerReceiver(it, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        }
        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_USER_PRESENT)
        screenStatusReceiver = ScreenStatusReceiver().also { context.registerReceiver(it, screenFilter) }
        val networkFilter = IntentFilter()
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        networkReceiver = NetworkConnectChangedReceiver().also { context.registerReceiver(it, networkFilter) }
        // The participant list is loaded last, after every observer is in place, so events that
        // follow it are not missed.
        getParticipantList(MeetPresenterInitListener<Any>(this))
    }

    /**
     * Tears down in order: child presenters, receivers, then the view reference, bus observers,
     * audio routing, pending tasks and shared chat state. The bus observers are removed even when
     * no view was attached.
     */
    override fun detachView() {
        if (view != null) {
            meetingStateTracker?.detachView()
            speakPresenter?.detachView()
        }
        // Receivers are unregistered through the view's context, so this must run before the view
        // is cleared.
        view?.getActivityContext()?.apply {
            headsetReceiver?.let { unregisterReceiver(it) }
            screenOrientReceiver?.let { unregisterReceiver(it) }
            screenStatusReceiver?.let { unregisterReceiver(it) }
            networkReceiver?.let { unregisterReceiver(it) }
        }
        view = null
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onCommonEvent().removeObserver(commonEventListener)
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onPublishStreamQualityUpdate().removeObserver(publishQualityListener)
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onServiceExpired().removeObserver(serviceExpiredListener)
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onRoomAutoProlong().removeObserver(roomAutoProlongListener)
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onScrollBarrage().removeObserver(scrollBarrageListener)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onRoomStreamUpdate()
            .removeObserver(
                roomStreamUpdateListener
            )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onStreamStateUpdate().removeObserver(
            streamStateListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onSpeakerStateUpdate().removeObserver(
            speakerStateListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onMicrophoneStateUpdate().removeObserver(
            microphoneStateListener
        )

        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onCameraStateUpdate().removeObserver(
            cameraStateListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onRoomMemberUpdate().removeObserver(
            roomMemberListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onRoomStateUpdate().removeObserver(
            roomStateListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onSetPushStreamStatus().removeObserver(
            pushStreamStatusListener
        )

        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onParticipantStateUpdate().removeObserver(
            participantStateListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onDisconnetDialogHangUp().removeObserver(
            hangUpListener
        )

        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onBackgroundCallbacks().removeObserver(
            backgroundListener
        )
        LiveDataBus.getInstance().createApi(
            VideoStateSource::class.java
        ).getVideoStateEvent().removeObserver(
            videoZoomListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onUploadMeetingQuality().removeObserver(
            qualityUploadListener
        )
        LiveDataBus.getInstance().createApi(
            SudiEventCallBack::class.java
        ).onVoiceModeUpdate().removeObserver(
            voiceModeListener
        )
        // Bluetooth SCO is turned off only when it is on, then audio focus is released.
        if (audioManager != null) {
            AppLogger.getInstance()
                .log("$className 停止蓝牙SCO连接", AppLogger.LogLevel.DEBUG)
            if (audioManager?.isBluetoothScoOn == true) {
                audioManager?.isBluetoothScoOn = false
                audioManager?.mode = AudioManager.MODE_NORMAL
                audioManager?.stopBluetoothSco()
            }
            audioFocusListener?.let { audioManager?.abandonAudioFocus(it) }
        }
        // Passing null removes every pending task and message, including a delayed zoom pause.
        handler.removeCallbacksAndMessages(null)
        // Marks the shared room state as no longer joined and clears the cached chat messages and
        // stored chat target so the next meeting starts fresh.
        RoomState.Holder.instance.joined = false
        networkDialog?.dismiss()
        MessageCache.DEFAULT
            .clearMessages()
        KeyValueStore.instance.putString(
            "chat_target_account",
            ""
        )
        KeyValueStore.instance.putString(
            "chat_target_name",
            ""
        )

        KeyValueStore.instance.putInt(
            "chat_target_target_terminal_type",
            -1
        )
        KeyValueStore.instance.putString(
            "chat_unsend_message",
            ""
        )
    }

    /**
     * A false isCanShow passes 1 and a true one passes 0 for every other member's stream;
     * pauseOrResumePullStream would drop the user's own stream anyway.
     */
    fun setStreamsPaused(isCanShow: Boolean) {
        val state = if (!isCanShow) 1 else 0
        val allStream = ArrayList<SudiStream>()
        for (stream in streams) {
            //过滤自己主流
            if (stream.account != loginAccount) {
                allStream.add(stream)
            }
        }
        pauseOrResumePullStream(state, allStream, 1)
    }

    /**
     * Stops SCO and the speakerphone so output goes to the wired headset, and reports true to
     * setSpeakerOn.
     */
    fun routeToWiredHeadset() {
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = false
        headsetRouted = true
        view?.setSpeakerOn(true)
    }

    /**
     * Asks the engine to close the room; both callbacks only log. Streams are released and the
     * screen finishes right away without waiting for the result, and unlike leaveRoom the duration
     * screen always opens.
     */
    fun closeRoom(roomId: String?) {
        RtcEngine.getInstance().closeRoom(roomId, object : RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance().log(
                    "$className: closeRoom : " +
                            "roomId = " +
                            roomId + " onSuccess",
                    AppLogger.LogLevel.INFO
                )
            }

            override fun onError(i: SudiErrorCode?, s: String?) {
                AppLogger.getInstance().log(
                    "$className: closeRoom : " +
                            "roomId = " +
                            roomId + " onFailed SudiErrorCode = " + i + " String =" + s,
                    AppLogger.LogLevel.INFO
                )
            }
        })
        releaseRoomStreams(roomId)
        view?.launchMeetingDurationActivity()
        view?.finishRoom()
    }

    /**
     * Leaves the room the same way as closeRoom without waiting for the engine's answer; the
     * duration screen is skipped after an account or token event.
     */
    fun leaveRoom(roomId: String?) {
        RtcEngine.getInstance().leaveRoom(roomId, object : RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance().log(
                    "$className: leaveRoom : " +
                            "roomId = " +
                            roomId + " onSuccess",
                    AppLogger.LogLevel.INFO
                )
            }

            override fun onError(i: SudiErrorCode?, s: String?) {
                AppLogger.getInstance().log(
                    "$className: leaveRoom : " +
                            "roomId = " +
                            roomId + " onFailed SudiErrorCode = " + i + " String =" + s,
                    AppLogger.LogLevel.INFO
                )
            }
        })
        releaseRoomStreams(roomId)
        if (pendingCommonEvent == null) {
            view?.launchMeetingDurationActivity()
        }
        view?.finishRoom()
    }

    /**
     * 更新指定账号的视频信息并刷新布局
     */
    fun updateVideoAndNotifyLayout(account: String) {
        // Runs in GlobalScope, so it is not cancelled when the view detaches and the view calls
        // inside notifyVideoLayout may come after detachView.
        GlobalScope.launch {
            refreshMyParticipant()
            AppLogger.getInstance().log(
                "$className getParticipant() account = $account  streamType = 0",
                AppLogger.LogLevel.INFO
            )
            val participant: SudiParticipant? = RtcEngine.getInstance().impl.roomController.getParticipant(
                roomId,
                account,
                SudiStreamType.MAIN
            )
            // A hardware terminal's tile shows its SUB stream, others their MAIN stream; the same
            // rule picks tiles in notifyVideoLayout.
            val streamType: SudiStreamType =
                if (participant?.terminalType == SudiTerminalType.HARD_TERMINAL) SudiStreamType.SUB else SudiStreamType.MAIN
            //更新主流信息
            val findVideo =
                rostrumLayoutVideos.firstOrNull { item ->
                    participant?.account == item.videoItemInfo?.participantInfo?.account && item.videoItemInfo?.participantInfo?.streamType == streamType
                }
            AppLogger.getInstance()
                .log(
                    "$className   updateVideoAndNotifyLayout   findVideo:${findVideo?.videoItemInfo}",
                    AppLogger.LogLevel.DEBUG
                )
            // Both lists hold a tile for the same stream, so each tile's stream info is refreshed
            // separately.
            findVideo?.videoItemInfo?.participantInfo?.convertParticipant(participant)
            val findShareVideo =
                shareVideoViews.firstOrNull { item ->
                    participant?.account == item.videoItemInfo?.participantInfo?.account && item.videoItemInfo?.participantInfo?.streamType == streamType
                }
            findShareVideo?.videoItemInfo?.participantInfo?.convertParticipant(participant)
            //刷新界面
            notifyVideoLayout()
        }
    }

    fun startPreview() {
        // Builds the user's own main stream from myParticipant, shows the camera preview in
        // cameraVideoView and draws the same stream into a second tile in shareVideoViews as a
        // remote canvas.
        AppLogger.getInstance().log("$className startPreview", AppLogger.LogLevel.INFO)
        val stream = SudiStream(myParticipant, SudiStreamType.MAIN)
        val info = VideoItemModeInfo()
        info.participantInfo = stream
        if (cameraVideoView == null) {
            // The double-bang requires an attached view with a context on the first call; later
            // calls reuse the tiles.
            val context = view?.getActivityContext()!!
            cameraVideoView = VideoItemModeView(context, stream.streamId)
            rostrumLayoutVideos.add(cameraVideoView!!)
        }
        cameraVideoView?.setData(info)
        // Mirroring comes from the stored preference, on by default.
        cameraVideoView?.videoTextureView?.setMirror(
            KeyValueStore.instance.getBoolean("my_video_mirror", true)
        )
        RtcEngine.getInstance().startPreview(VideoViewHolder(cameraVideoView?.videoTextureView))
        if (shareVideoView == null) {
            val context = view?.getActivityContext()!!
            shareVideoView = VideoItemModeView(context, stream.streamId)
            shareVideoViews.add(shareVideoView!!)
        }
        shareVideoView?.setData(info)
        shareVideoView?.videoTextureView?.setMirror(
            KeyValueStore.instance.getBoolean("my_video_mirror", true)
        )
        RtcEngine.getInstance().addRemoteCanvas(stream.streamId, VideoViewHolder(shareVideoView?.videoTextureView))
        // The own stream is appended on each call; releaseRoomStreams later treats it as the
        // user's and stops publishing.
        streams.add(stream)
    }

    fun startPublish() {
        // Device states come from the engine's record when it has one, else from myParticipant;
        // the double-bang throws if both are null. For video off and audio on it publishes with
        // MUTE video and OPEN audio.
        publishing = true
        var participant = RtcEngine.getInstance().getParticipant(
            myParticipant?.roomId,
            myParticipant?.account,
            SudiStreamType.MAIN
        )
        if (participant == null) {
            participant = myParticipant
        }
        val videoState = when (participant!!.videoStatus) {
            true -> SudiDeviceState.OPEN
            false -> SudiDeviceState.MUTE
        }
        val audioState = when (participant.audioInStatus) {
            true -> SudiDeviceState.OPEN
            false -> SudiDeviceState.MUTE
        }
        AppLogger.getInstance().log(
            "$className: startPublish : videoState = $videoState audioState = $audioState",
            AppLogger.LogLevel.INFO
        )
        RtcEngine.getInstance().startPublishStream(null, videoState, audioState)
    }

    /**
     * Stops the main push, ends an active screen share and removes its own tiles, closes the
     * floating share window when one exists, then marks publishing as stopped.
     */
    fun stopPublishAllStream() {
        RtcEngine.getInstance().stopPublishStream(SudiStreamType.MAIN)
        if (myParticipant?.shareStatus == true) {
            AppLogger.getInstance().log(
                " $className stopPublishAllStream stopSharingService",
                AppLogger.LogLevel.DEBUG
            )
            view?.stopSharingService()
            removeMyVideoView(SudiStreamType.SHARE)
        }
        if (SDScreenFloatingWindow.getCurrentWindow() != null) {
            AppLogger.getInstance().log(
                " $className stopPublishAllStream stopSharingService",
                AppLogger.LogLevel.DEBUG
            )
            view?.stopSharingAndReturn()
        }
        publishing = false
    }

    fun refreshMyParticipant() {
        // Merges the engine's latest record for the user into myParticipant; nothing changes when
        // the engine has no record or myParticipant is still null.
        val participant = RtcEngine.getInstance().getParticipant(roomId, loginAccount, SudiStreamType.MAIN)
        if (participant != null) {
            myParticipant?.convertParticipant(participant)
        }
    }

    fun updateVideosAndNotifyLayout() {
        // Re-reads every non-share tile's participant from the engine by account and stream type,
        // in both lists, then relays; share tiles keep their data.
        GlobalScope.launch {
            refreshMyParticipant()
            for (videoView in rostrumLayoutVideos) {
                if (videoView?.videoItemInfo?.participantInfo?.streamType == SudiStreamType.SHARE) {
                    continue
                }
                val participant = RtcEngine.getInstance().getParticipant(
                    roomId,
                    videoView.videoItemInfo?.participantInfo?.account,
                    videoView.videoItemInfo?.participantInfo?.streamType
                )
                if (participant != null) {
                    videoView.videoItemInfo?.participantInfo?.convertParticipant(participant)
                }
            }
            for (videoView in shareVideoViews) {
                if (videoView?.videoItemInfo?.participantInfo?.streamType == SudiStreamType.SHARE) {
                    continue
                }
                val participant = RtcEngine.getInstance().getParticipant(
                    roomId,
                    videoView.videoItemInfo?.participantInfo?.account,
                    videoView.videoItemInfo?.participantInfo?.streamType
                )
                if (participant != null) {
                    videoView.videoItemInfo?.participantInfo?.convertParticipant(participant)
                }
            }
            notifyVideoLayout()
        }
    }

    fun notifyVideoLayout() {
        // Chooses tiles per role. A host gets a rostrum page (share, speaker, then own camera or
        // the first member's tile) and a grid of up to six members' tiles. Anyone else gets share,
        // speaker, host and own camera tiles and an empty grid.
        GlobalScope.launch {
            if (myParticipant?.role == SudiRoomRole.HOST) {
                val rostrumVideos = ArrayList<VideoItemModeView>()
                val gridVideos = ArrayList<VideoItemModeView>()
                val allRostrumVideos = ArrayList<VideoItemModeView>()
                val allGridVideos = ArrayList<VideoItemModeView>()
                // Also refreshes myParticipant and the person count; the copy is taken in the
                // engine's order.
                val participants = getParticipantList(null).toList()
                allRostrumVideos.addAll(rostrumLayoutVideos)
                allGridVideos.addAll(shareVideoViews)
                allRostrumVideos.firstOrNull { item ->
                    item.videoItemInfo?.participantInfo?.streamType == SudiStreamType.SHARE
                }?.let { rostrumVideos.add(it) }
                allRostrumVideos.firstOrNull { item ->
                    item.videoItemInfo?.participantInfo?.speakStatus == true
                }?.let { rostrumVideos.add(it) }
                // With one of share or speaker found the own camera is added; with both found the
                // page holds just those two. Example: a speaker but no share gives the speaker's
                // tile and then the camera.
                if (rostrumVideos.size == 1) {
                    cameraVideoView?.let { rostrumVideos.add(it) }
                } else if (rostrumVideos.size == 0) {
                    // With neither found and the user's order at 6 or more, the first listed
                    // member's tile leads before the camera; the double-bang and index 0 need
                    // myParticipant and a non-empty list.
                    if (myParticipant?.order!! >= 6) {
                        val first = participants[0]
                        allRostrumVideos.firstOrNull { item ->
                            first.account == item.videoItemInfo?.participantInfo?.account &&
                                    item.videoItemInfo?.participantInfo?.streamType ==
                                    (if (first.terminalType == SudiTerminalType.HARD_TERMINAL) SudiStreamType.SUB else SudiStreamType.MAIN)
                        }?.let { rostrumVideos.add(it) }
                    }
                    cameraVideoView?.let { rostrumVideos.add(it) }
                }
                // The grid takes tiles for at most the first six members in list order; with nine
                // members the last three get no grid tile, and members without a tile are skipped.
                for (participant in (if (participants.size > 6) participants.subList(0, 6) else participants)) {
                    allGridVideos.firstOrNull { item ->
                        participant.account == item.videoItemInfo?.participantInfo?.account &&
                                item.videoItemInfo?.participantInfo?.streamType ==
                                (if (participant.terminalType == SudiTerminalType.HARD_TERMINAL) SudiStreamType.SUB else SudiStreamType.MAIN)
                    }?.let { gridVideos.add(it) }
                }
                // These are local copies; clearing them leaves the shared tile lists untouched.
                allRostrumVideos.clear()
                allGridVideos.clear()
                view?.updateVideoGrid(rostrumVideos)
                view?.updateVideoItems(gridVideos)
            } else {
                val videos = ArrayList<VideoItemModeView>()
                val allVideos = ArrayList<VideoItemModeView>()
                allVideos.addAll(rostrumLayoutVideos)
                allVideos.firstOrNull { item ->
                    item.videoItemInfo?.participantInfo?.streamType == SudiStreamType.SHARE
                }?.let { videos.add(it) }
                allVideos.firstOrNull { item ->
                    item.videoItemInfo?.participantInfo?.speakStatus == true
                }?.let { videos.add(it) }
                // 主持人的视频：硬件终端取辅流，其它取主流
                allVideos.firstOrNull { item ->
                    val info = item.videoItemInfo?.participantInfo
                    // The host tile follows the hardware terminal rule used above.
                    info?.role == SudiRoomRole.HOST && if (info.terminalType == SudiTerminalType.HARD_TERMINAL) {
                        info.streamType == SudiStreamType.SUB
                    } else {
                        info.streamType == SudiStreamType.MAIN
                    }
                }?.let { videos.add(it) }
                // The user's own camera tile is added only when myParticipant reports not
                // speaking; a null myParticipant adds none.
                if (myParticipant?.speakStatus == false) {
                    cameraVideoView?.let { videos.add(it) }
                }
                allVideos.clear()
                view?.addVideoItems(videos)
                // Only a host has the grid page; a former host's goes with the role.
                view?.updateVideoItems(ArrayList())
            }
        }
    }

    fun routeToBluetooth() {
        // Starts SCO and turns the speakerphone off so voice goes to the Bluetooth headset, and
        // reports false to setSpeakerOn.
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.startBluetoothSco()
        audioManager?.isBluetoothScoOn = true
        audioManager?.isSpeakerphoneOn = false
        headsetRouted = true
        view?.setSpeakerOn(false)
    }

    fun releaseRoomStreams(roomId: String?) {
        // Stops every stream in the room and releases every tile's texture; the tile lists
        // themselves are not emptied here.
        AppLogger.getInstance().log(
            "$className: leaveRoom : roomId = $roomId",
            AppLogger.LogLevel.INFO
        )
        AppLogger.getInstance().log("stopAllStream stopAllStream", AppLogger.LogLevel.DEBUG)
        // For the user's own entries publishing stops, for others playback stops. Removing inside
        // the loop is allowed because the copy-on-write loop walks a snapshot.
        for (stream in streams) {
            if (stream.account == loginAccount) {
                stopPublishAllStream()
            } else {
                stopPullStream(stream)
            }
            streams.remove(stream)
        }
        // Textures are released on the main scope, after this method returns.
        MainScope().launch {
            for (videoView in rostrumLayoutVideos) {
                videoView.videoTextureView?.release()
            }
            for (videoView in shareVideoViews) {
                videoView.videoTextureView?.release()
            }
        }
        // Clears the room label and description in the shared room state.
        RoomState.Holder.instance.label = ""
        RoomState.Holder.instance.description = ""
    }

    fun routeToSpeaker() {
        // Stops SCO and turns on the speakerphone, and passes audioEnabled to setSpeakerOn.
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.stopBluetoothSco()
        audioManager?.isBluetoothScoOn = false
        audioManager?.isSpeakerphoneOn = true
        headsetRouted = false
        view?.setSpeakerOn(audioEnabled)
    }

    fun isBluetoothHeadsetConnected(): Boolean {
        // Without a Bluetooth adapter it returns false; otherwise a result of 2 from any of the
        // three profile queries returns true.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        val a2dpState = defaultAdapter.getProfileConnectionState(2)
        val headsetState = defaultAdapter.getProfileConnectionState(1)
        val healthState = defaultAdapter.getProfileConnectionState(3)
        return a2dpState == 2 || headsetState == 2 || healthState == 2
    }

    fun stopPublish(streamType: SudiStreamType) {
        // Stops one push type and drops the user's stream of that type from streams. Only SHARE
        // also removes the own tiles. publishing becomes false even when only SHARE stopped, and
        // the rostrum stream leaves the view when one was found.
        AppLogger.getInstance().log(
            "$className: stopPublish : streamType:$streamType",
            AppLogger.LogLevel.INFO
        )
        RtcEngine.getInstance().stopPublishStream(streamType)
        val stream = streams.firstOrNull { item ->
            item?.account == loginAccount && streamType == item.streamType
        }
        if (stream != null) {
            streams.remove(stream)
        }
        if (streamType == SudiStreamType.SHARE) {
            removeMyVideoView(streamType)
        }
        publishing = false
        stream?.let { view?.removeRostrumStream(it) }
    }

    fun cancelCanvas(streamId: String) {
        AppLogger.getInstance().log(
            "$className: cancelCanvas : sudiStream = $streamId",
            AppLogger.LogLevel.INFO
        )
        // The null holder asks the engine to drop the canvas registered for this stream id.
        RtcEngine.getInstance().removeRemoteCanvas(streamId, null)
    }

    fun startPreviewAndPublish() {
        // The preview always starts; only a host or participant publishes, and any other role, or
        // a missing myParticipant, gets the auto-mute toast instead.
        startPreview()
        if (myParticipant?.role != SudiRoomRole.HOST && myParticipant?.role != SudiRoomRole.PARTICIPANT) {
            view?.showToastMessage("您已自动静音，发言请举手")
            return
        }
        startPublish()
    }

    /**
     * Reads the list from the engine synchronously, creates myParticipant if needed and merges the
     * user's own entry into it. The optional callback and the person count run later on the main
     * scope, after the list has already been returned.
     */
    fun getParticipantList(action: Callback<ArrayList<SudiParticipant>>?): ArrayList<SudiParticipant> {
        AppLogger.getInstance().log("$className getParticipantList()", AppLogger.LogLevel.INFO)
        val participants: ArrayList<SudiParticipant> = RtcEngine.getInstance().getParticipants(roomId)
        if (myParticipant == null) {
            myParticipant = SudiParticipant(loginAccount, roomId)
        }
        val me = participants.firstOrNull { item -> item.account == loginAccount }
        if (me != null) {
            myParticipant?.convertParticipant(me)
        }
        MainScope().launch {
            action?.onResult(participants)
            view?.refreshPersonNum(participants.size)
        }
        return participants
    }

    fun videosAdd(stream: SudiStream) {
        // Without a context nothing is built. Each list gets a tile for this stream id and type
        // only if it has none, each with its own canvas for the same stream id, and the layout
        // refreshes only when a tile was added.
        AppLogger.getInstance().log("$className videosAdd stream = $stream", AppLogger.LogLevel.INFO)
        val context = view?.getActivityContext() ?: return
        val rostrumView = findVideoView(rostrumLayoutVideos, stream.streamId, stream.streamType)
        val gridView = findVideoView(shareVideoViews, stream.streamId, stream.streamType)
        if (rostrumView == null) {
            val videoView = VideoItemModeView(context, stream.streamId)
            videoView.setData(VideoItemModeInfo(stream))
            RtcEngine.getInstance().addRemoteCanvas(stream.streamId, VideoViewHolder(videoView.videoTextureView))
            rostrumLayoutVideos.add(videoView)
        }
        if (gridView == null) {
            val videoView = VideoItemModeView(context, stream.streamId)
            videoView.setData(VideoItemModeInfo(stream))
            RtcEngine.getInstance().addRemoteCanvas(stream.streamId, VideoViewHolder(videoView.videoTextureView))
            shareVideoViews.add(videoView)
        }
        if (gridView == null || rostrumView == null) {
            notifyVideoLayout()
        }
    }

    fun findVideoView(
        list: List<VideoItemModeView>,
        streamId: String?,
        type: SudiStreamType?
    ): VideoItemModeView? {
        // A tile matches only when both the stream id and the stream type agree; a null id or type
        // matches only tiles holding null.
        return list.firstOrNull { item ->
            item.streamId == streamId && item.videoItemInfo?.participantInfo?.streamType == type
        }
    }

    fun pauseDisplayedStreams(pause: Boolean) {
        // Page 0 takes the view's normal streams, any other page its rostrum streams. An empty
        // selection makes no engine call; pause true passes 0 and false passes 1.
        val displayedStreams = CopyOnWriteArrayList<SudiStream>()
        if (view?.getCurrentPage() == 0) {
            view?.getNormalVideoStreams()?.let { displayedStreams.addAll(it) }
        } else {
            view?.getRostrumVideoStreams()?.let { displayedStreams.addAll(it) }
        }
        if (!displayedStreams.isEmpty()) {
            pauseOrResumePullStream(if (!pause) 1 else 0, displayedStreams, 1)
        }
    }

    fun changeVideoConfig(angle: Int) {
        AppLogger.getInstance().log("$className changeVideoConfig angle:$angle", AppLogger.LogLevel.DEBUG)
        // A rotation of 0 selects RES_720P_R, any other value RES_720P; both use the same bit
        // rates, the high one twice the mid and low ones. Only the SHARE stream is configured.
        if (angle == 0) {
            val config = VideoConfig(SudiResolution.RES_720P_R)
            config.midBitrate = 2097152
            config.lowBitrate = 2097152
            config.highBitrate = 4194304
            RtcEngine.getInstance().setVideoConfig(config, SudiStreamType.SHARE)
        } else {
            val config = VideoConfig(SudiResolution.RES_720P)
            config.midBitrate = 2097152
            config.lowBitrate = 2097152
            config.highBitrate = 4194304
            RtcEngine.getInstance().setVideoConfig(config, SudiStreamType.SHARE)
        }
    }

    fun sortParticipants(participants: ArrayList<SudiParticipant>): MutableList<SudiParticipant> {
        // Orders members for a nine-slot layout: active share-only members first, then up to six
        // of the rest that are not share-only, then the user and the speakers when their order is
        // 6 or more and they are not yet in. Example: four ordinary members yield those four
        // followed by five padding entries.
        val allParticipants = ArrayList<SudiParticipant>()
        allParticipants.addAll(participants)
        val result = ArrayList<SudiParticipant>()
        val sharing = allParticipants.filter { it.role == SudiRoomRole.ROLE_ONLY_SHARE && it.shareStatus }
        val speaking = allParticipants.filter { it.speakStatus }
        val mine = allParticipants.filter { it.account == loginAccount }
        if (!sharing.isEmpty()) {
            result.addAll(sharing)
        }
        // Only the first idle share-only member is dropped; the take(6) filter below excludes
        // share-only members in any case.
        val idleShare = allParticipants.firstOrNull { it.role == SudiRoomRole.ROLE_ONLY_SHARE && !it.shareStatus }
        if (idleShare != null) {
            allParticipants.remove(idleShare)
        }
        result.addAll(allParticipants.take(6).filter { it.role != SudiRoomRole.ROLE_ONLY_SHARE })
        // Only the first speaker's order is checked, but all speakers are appended when it passes;
        // containsAll relies on SudiParticipant equality.
        if (!mine.isEmpty() && mine[0].order >= 6 && !result.containsAll(mine)) {
            result.addAll(mine)
        }
        if (!speaking.isEmpty() && speaking[0].order >= 6 && !result.containsAll(speaking)) {
            result.addAll(speaking)
        }
        // 固定返回 9 个位置，不足用空成员补齐
        val sorted = result.take(9).toMutableList()
        while (sorted.size < 9) {
            sorted.add(SudiParticipant("", ""))
        }
        return sorted
    }

    fun removeMyVideoView(type: SudiStreamType) {
        // Finds the user's own tile of the given type in each list, releases its texture and
        // removes it; with no match the remove call leaves the list unchanged.
        val rostrumView = rostrumLayoutVideos.firstOrNull { item ->
            item.videoItemInfo?.participantInfo?.account == loginAccount &&
                    item.videoItemInfo?.participantInfo?.streamType == type
        }
        rostrumView?.videoTextureView?.release()
        rostrumLayoutVideos.remove(rostrumView)
        val gridView = shareVideoViews.firstOrNull { item ->
            item.videoItemInfo?.participantInfo?.account == loginAccount &&
                    item.videoItemInfo?.participantInfo?.streamType == type
        }
        gridView?.videoTextureView?.release()
        shareVideoViews.remove(gridView)
    }

    /**
     * Drops the canvas and stops playback; a stream with no id is only logged.
     */
    fun stopPullStream(stream: SudiStream) {
        AppLogger.getInstance().log(
            "$className: stopPullStream : sudiStream = " + stream.streamId,
            AppLogger.LogLevel.INFO
        )
        val streamId = stream.streamId
        if (streamId != null) {
            cancelCanvas(streamId)
            RtcEngine.getInstance().stopPlayingStream(streamId)
        }
    }

    /**
     * Works on a copy, drops only the first entry of the user's own account, and makes no engine
     * call when nothing is left. Example: the user and member A give just A. The engine takes
     * mediaType before isPauseVideo.
     */
    fun pauseOrResumePullStream(isPauseVideo: Int, sudiStreams: List<SudiStream>, mediaType: Int) {
        val list = ArrayList<SudiStream>()
        list.addAll(sudiStreams)
        //过滤自己的流
        val mine = list.firstOrNull { item -> item.account == loginAccount }
        list.remove(mine)
        if (list.isEmpty()) {
            return
        }
        AppLogger.getInstance().log(
            " $className pauseOrResumePullStream : isPauseVideo :$isPauseVideo  sudiStreams:$list  mediaType:$mediaType",
            AppLogger.LogLevel.DEBUG
        )
        RtcEngine.getInstance().setPullStreamStatus(list, mediaType, isPauseVideo)
    }

    fun pauseOrResumePushStream(account: String?, streamType: SudiStreamType, sudiStreamState: Int) {
        AppLogger.getInstance().log(
            " $className pauseOrResumePushStream : account :$account  streamType:$streamType  sudiStreamState:$sudiStreamState",
            AppLogger.LogLevel.DEBUG
        )
        // Forwards the state for the account's push stream of this type; callers here pass 1 to
        // resume and 0 to pause.
        RtcEngine.getInstance().setPushStreamStatus(account, streamType, sudiStreamState)
    }

    /** The room as the engine holds it, read once the screen has its room; the room's timer starts from its beginning. */
    var roomConfig: RoomConfig? = null

    fun initRoomInfoConfig() {
        roomConfig = RtcEngine.getInstance().impl.getRoomInfo()
        // The view gets the elapsed milliseconds: a room created 90000 ms ago shows 90000. With no
        // room info the timer is not set.
        roomConfig?.let { view?.setMeetingTime(System.currentTimeMillis() - it.createTimeMs) }
    }

    /** The device's network type as NetWorkUtil.getDetailedNetworkType gives it (10 is WiFi, -1 none). */
    fun getNetState(): Int? {
        return view?.getActivityContext()?.let { NetWorkUtil.getDetailedNetworkType(it) }
    }

    fun setStreamStatsInterval(interval: Int) {
        RtcEngine.getInstance().setStatsInterval(interval)
    }

    fun switchCamera() {
        RtcEngine.getInstance().switchCamera()
    }

    /** Back in front (1) resumes the other members' streams, unless sharing or voice mode keeps them paused. */
    fun setPullStreamStatusFlag(state: Int) {
        val me = myParticipant
        if (me != null && !me.shareStatus && !me.isVoiceMode) {
            pauseOrResumePullStream(state, streams, 1)
        }
    }

    fun startPublishScreenShare(data: Intent?) {
        RtcEngine.getInstance().startPublishScreencast(null, data, null)
    }

    fun roomAutoProlong(minutes: Long) {
        // The minutes are narrowed to Int for the call; the returned code is only logged.
        val code = JNISudiNetProtocol.prolongMeeting(minutes.toInt())
        AppLogger.getInstance().log("$className roomAutoProlong $minutes code = $code", AppLogger.LogLevel.INFO)
    }

    inner class ScreenStatusReceiver : BroadcastReceiver() {
        /**
         * While the user shares, screen off pauses the share push with 0 and unlocking resumes it
         * with 1; screen on alone changes nothing.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            AppLogger.getInstance().log(
                " $className ScreenStatusReceiver action: ${intent.action}",
                AppLogger.LogLevel.DEBUG
            )
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                if (myParticipant?.shareStatus == true) {
                    pauseOrResumePushStream(loginAccount, SudiStreamType.SHARE, 0)
                }
            } else if (Intent.ACTION_USER_PRESENT == intent.action) {
                if (myParticipant?.shareStatus == true) {
                    pauseOrResumePushStream(loginAccount, SudiStreamType.SHARE, 1)
                }
            }
        }
    }

    inner class MyScreenOrientReceive : BroadcastReceiver() {
        /**
         * In front every rotation reconfigures the share stream; in the background only an active
         * share does. A missing Activity counts as rotation 0.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (view == null) {
                return
            }
            val activity = view?.getActivityContext() as? Activity
            val rotation = activity?.windowManager?.defaultDisplay?.rotation ?: 0
            AppLogger.getInstance().log(
                "屏幕旋转角度: $rotation  isBackground:$inBackground myInfo?.shareStatus:${myParticipant?.shareStatus}",
                AppLogger.LogLevel.DEBUG
            )
            if (!inBackground) {
                orientationChanged = true
                changeVideoConfig(rotation)
            } else {
                orientationChanged = !orientationChanged
                if (myParticipant?.shareStatus == true) {
                    changeVideoConfig(rotation)
                }
            }
        }
    }

    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        /**
         * Only the connectivity broadcast has an effect; the Wi-Fi branches read their extras and
         * discard them.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                className.toString()
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val parcelableExtra = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO)!!
                (parcelableExtra as NetworkInfo).state
                className.toString()
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                // The double-bang requires the network info extra on each connectivity broadcast.
                val parcelableExtra = intent.getParcelableExtra<Parcelable>(ConnectivityManager.EXTRA_NETWORK_INFO)!!
                parcelableExtra as NetworkInfo
                val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // The dialog appears only when mobile data is connected.
                val mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (mobileInfo != null && mobileInfo.isConnected) {
                    // Any connectivity change while mobile data is connected replaces the previous
                    // dialog, so at most one is open.
                    networkDialog?.dismiss()
                    val dialog = AlertDialog.Builder(context, R.style.AppCompatDialogStyle).create()
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    // The custom layout is set on the window after show, so it replaces the
                    // dialog's default content; both buttons use DialogCancelClickListener with
                    // different codes.
                    dialog.show()
                    val window = dialog.window
                    window?.setContentView(R.layout.dialog_worknet_state)
                    val cancelView = window?.findViewById<TextView>(R.id.tv_cancel)
                    val sureView = window?.findViewById<TextView>(R.id.tv_sure)
                    sureView?.setOnClickListener(DialogCancelClickListener(0, dialog))
                    cancelView?.setOnClickListener(DialogCancelClickListener(1, dialog))
                    networkDialog = dialog
                }
            }
        }
    }

    inner class HeadsetReceiver : BroadcastReceiver() {
        /**
         * Picks the audio route on headset and Bluetooth events: Bluetooth first, then a wired
         * headset, else the speaker. An adapter turning off always routes to the speaker.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (Intent.ACTION_HEADSET_PLUG == intent.action && intent.hasExtra("state")) {
                // The default of 2 means a state other than 0 or 1 triggers neither branch.
                if (intent.getIntExtra("state", 2) == 0) {
                    AppLogger.getInstance().log("$className  有线耳机拔出", AppLogger.LogLevel.DEBUG)
                    if (isBluetoothHeadsetConnected()) {
                        AppLogger.getInstance().log("$className  蓝牙已連接", AppLogger.LogLevel.DEBUG)
                        routeToBluetooth()
                    } else {
                        audioManager?.let {
                            // After unplugging, a headset that AudioManager still reports as wired
                            // keeps the wired route.
                            if (it.isWiredHeadsetOn) {
                                routeToWiredHeadset()
                                return
                            }
                        }
                        routeToSpeaker()
                    }
                } else if (1 == intent.getIntExtra("state", 2)) {
                    AppLogger.getInstance().log("$className  有线耳机插入", AppLogger.LogLevel.DEBUG)
                    if (isBluetoothHeadsetConnected()) {
                        routeToBluetooth()
                    } else if (audioManager?.isWiredHeadsetOn == true) {
                        routeToWiredHeadset()
                    } else {
                        routeToSpeaker()
                    }
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == intent.action) {
                val connectionState =
                    intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)
                // Intermediate connection states change nothing.
                if (connectionState == BluetoothAdapter.STATE_CONNECTED) {
                    AppLogger.getInstance().log("$className  蓝牙连接成功", AppLogger.LogLevel.DEBUG)
                    routeToBluetooth()
                    bluetoothConnected = true
                } else if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
                    AppLogger.getInstance().log("$className  蓝牙连接断开", AppLogger.LogLevel.DEBUG)
                    routeToSpeaker()
                    bluetoothConnected = false
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF
            ) {
                AppLogger.getInstance().log("$className  蓝牙关闭", AppLogger.LogLevel.DEBUG)
                routeToSpeaker()
            }
        }
    }
}
