/*
 * Keeps the local participant's view of one meeting room in step with RTC engine events, and
 * drives a MeetingRoomView from them. Each LiveDataBus observer updates presenter fields, checking
 * roomId where the message carries one. Most then call loadParticipants or loadParticipantStreams
 * with a follow-up Action. Both query the engine on an io thread and apply the result on the main
 * thread. loadParticipantStreams rebuilds the host, share, speaker and own video items and the
 * item lists the view draws. updatePublishState decides publishing from myRole and pollingEnabled.
 * pulledStreams is the shared record of played streams, kept by justPullStream and stopPullStream.
 */
package com.ralterio.meeting.meeting.room.mode

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import androidx.lifecycle.Observer
import app.common.ToastUtil
import app.meeting.room.video.state.VideoState
import app.meeting.room.video.state.VideoStateSource
import app.meeting.room.callbacks.AsPartJoinTask
import app.meeting.room.callbacks.AsPartRecoverTask
import app.meeting.room.callbacks.LeaveRoomCallback
import app.meeting.room.callbacks.AsPartResumeTask
import app.meeting.room.callbacks.ListSortTask
import app.meeting.room.callbacks.MeetingRoomView
import app.meeting.room.callbacks.PartPresenterParticipantTask
import app.meeting.room.callbacks.PartPresenterStreamTask
import app.meeting.room.callbacks.ParticipantRoleUpdater
import app.meeting.room.callbacks.RoomActionRunnable
import app.meeting.room.callbacks.SpeakChangeAction
import app.meeting.playstream.PlayStreamQualityInfo
import app.rtc.RtcEngine
import app.callback.RoomJoinCallback
import app.alvovik.netbridge.SudiNetClient
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import app.alvovik.netbridge.UnfinishedRoomCallback
import app.alvovik.model.RoomConfig
import app.alvovik.model.VideoViewHolder
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality
import com.ralterio.meeting.base.eventmsg.room.webrtc.CameraStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHostLeveMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnIMMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantRoleUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.PollingNotifyMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomAutoProlongMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomMemberUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStreamUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPollingStatusMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SpeakerStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.eventmsg.room.webrtc.UploadMeetingQualityMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.onCommonEventMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.enum_.SpeakState
import com.alvovik.rtcengine.constants.SudiCommonEvent
import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiTerminalType
import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.text.DecimalFormat

/**
 * Every call on the view uses a safe call, so an event that arrives while no view is attached
 * changes presenter fields but touches no UI.
 */
class MeetingRoomAsPartPresenter : BasePresenter<MeetingRoomView>() {
    /**
     * True when the share stream belongs to hostAccount. It is reset to false and recomputed on
     * each loadParticipantStreams pass.
     */
    var hostShareActive = false
    /**
     * Reflects only the last speaking stream in the engine list. With [me speaking, other
     * speaking] it ends false.
     */
    var mySpeakingStatus: Boolean = false
    /**
     * Last camera state passed to enableCamera. It only decides whether a toast is shown, so
     * repeating the same state is silent.
     */
    var videoEnabled: Boolean = true
    /**
     * Last microphone state passed to enableMicrophone. Like videoEnabled, it only suppresses
     * repeat toasts.
     */
    var micEnabled: Boolean = true
    /**
     * Written by setLocalPublishing together with the engine speaker state.
     */
    @JvmField var localPublishing: Boolean = true
    /**
     * Updated by enableSpeaker only when the status changes. The engine speaker is set on every
     * call regardless.
     */
    var audioOutEnabled: Boolean = true
    /**
     * Set or cleared directly by share stream add and remove events, then recomputed from scratch
     * by loadParticipantStreams.
     */
    @JvmField var shareActive: Boolean = false
    /**
     * Recomputed by loadParticipantStreams. It is true if any stream reports speakStatus.
     */
    var someoneSpeaking: Boolean = false
    var initialized: Boolean = false
    var roomEnterTime: Long = 0L
    var qualityTimeStart: Long = 0L
    var qualityTimeEnd: Long = 0L
    var uploadTimeStart: Long = 0L
    var uploadTimeEnd: Long = 0L
    var ratioValue: Double = 0.0
    var roomConfig: RoomConfig? = null
    /**
     * Set to true or false only by pollingNotifyObserver for this account. Together with myRole it
     * decides publishing in updatePublishState.
     */
    var pollingEnabled: Boolean = false
    /**
     * True from startPublish until stopPublish. updatePublishState reads it so that it neither
     * starts nor stops publishing twice.
     */
    var publishing: Boolean = false
    /**
     * Snapshot taken when the room enters TEMP_BROKEN, from view.isInRoom(). It is false when no
     * view is attached.
     */
    var inMeetingBeforeTempBreak: Boolean = false
    /**
     * Last state and reason received by roomStateObserver, stored before any branch runs.
     */
    var roomState: SudiRoomState? = null
    var roomStateReason: Int = 0
    /**
     * Reading either quality before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var upstreamQuality: JNIStreamQuality
    lateinit var downstreamQuality: JNIStreamQuality
    /**
     * Replaced by startPublish, startPreview and loadParticipantStreams. switchMicrophone and
     * switchVideo take the account from its participantInfo.
     */
    var myVideoItem: VideoItemModeInfo? = null
    /**
     * The host, share and speaker items are set to null at the start of every
     * loadParticipantStreams pass. They are then refilled only when a matching stream exists.
     */
    var hostVideoItem: VideoItemModeInfo? = null
    var shareVideoItem: VideoItemModeInfo? = null
    var speakerVideoItem: VideoItemModeInfo? = null
    /**
     * True when the current share stream's account is myAccount. It suppresses the share, speaker
     * and host card refresh in getAllItemView.
     */
    var selfSharing: Boolean = false
    var qualityLevel: SudiStreamQualityLevel = SudiStreamQualityLevel.GOOD
    var streamQualityLevel: SudiStreamQualityLevel = SudiStreamQualityLevel.GOOD
    /**
     * Prefix for every log line written by this presenter.
     */
    @JvmField val tag = "MeetingRoomAsPartPresenter"
    /**
     * Formats with at most two fraction digits and no forced integer digit, so 0.5 becomes ".5"
     * and 3.14159 becomes "3.14".
     */
    var decimalFormat = DecimalFormat(".##")
    /**
     * Keyed by streamId. Entries are dropped when a stream leaves, when another account's speaking
     * ends, and when sharing ends.
     */
    var streamQualities = ArrayMap<String, PlayStreamQualityInfo>()
    /**
     * Holds host, own, sharing and speaking streams from the last rebuild. Streams routed to
     * subStreamVideoItems are excluded.
     */
    var participantVideoItems = mutableListOf<VideoItemModeInfo>()
    /**
     * Holds hard-terminal MAIN and SUPER streams and soft-terminal SUB streams. These are kept
     * apart from the cards.
     */
    var subStreamVideoItems = mutableListOf<VideoItemModeInfo>()
    /**
     * Holds streams that got no card slot in the last rebuild, with all AUDIENCE-role entries
     * removed. getAllItemView pulls each of them.
     */
    @JvmField var otherVideoItems = mutableListOf<VideoItemModeInfo>()
    /**
     * Streams currently played. Membership uses SudiStream equality, so contains and remove depend
     * on how SudiStream compares.
     */
    var pulledStreams = ArrayList<SudiStream>()
    /**
     * Replaced as a whole by each loadParticipants result. The microphone observer edits
     * audioInStatus on these entries in place.
     */
    var participants: MutableList<SudiParticipant> = mutableListOf()
    @JvmField var myAccount: String? = ""
    var roomId: String? = ""
    var shareUsername: String? = ""
    var shareStreamId: String? = ""
    var myStreamId: String? = ""
    /**
     * Rewritten by loadParticipants, loadParticipantStreams, the microphone observer's engine
     * lookup and role update events. The last writer wins.
     */
    @JvmField var myRole: SudiRoomRole = SudiRoomRole.PARTICIPANT
    /**
     * Account of the last HOST-role stream seen in the latest rebuild. It is "" when no host
     * stream exists.
     */
    var hostAccount: String = ""
    /**
     * The role and both item lists are saved on TEMP_BROKEN. The lists are copies, so a later
     * rebuild's clear() does not empty them, but the items inside are shared.
     */
    var lastRole: SudiRoomRole = SudiRoomRole.PARTICIPANT
    var savedParticipantVideos: List<VideoItemModeInfo> = ArrayList()
    var savedAudienceVideos: List<VideoItemModeInfo> = ArrayList()

    /**
     * 房间状态监听
     */
    val roomStateObserver = object : Observer<RoomStateUpdateMessage> {
        // Handles CLOSED, TEMP_BROKEN, DISCONNECTED and RECONNECT_READY. Any other state is only
        // logged and stored.
        override fun onChanged(message: RoomStateUpdateMessage) {
            val state = message.state
            val reason = message.reason

            AppLogger.getInstance().log("$tag: onRoomStateUpdate : state = $state",AppLogger.LogLevel.INFO)
            roomState = state
            roomStateReason = reason
            // 房间关闭
            if (state == SudiRoomState.CLOSED) {
                // On close, the dialog is hidden and onRoomJoined is called. Then onRoomClosed
                // stops publishing and pulls, and a host-leave event is posted for other bus
                // subscribers.
                view?.hideDialog()
                view?.onRoomJoined()
                onRoomClosed()
                com.ralterio.meeting.base.livadatabus.LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onHostLeave().postValue(OnHostLeveMessage())
                // 临时断开,会议中只显示本地流，只能观看，并且不会收到自己的房间信息
            } else if (state == SudiRoomState.TEMP_BROKEN) {
                AppLogger.getInstance().log("$tag: saveLastInfo",AppLogger.LogLevel.INFO)
                // The role and lists are captured before stopPublish and the view updates run, so
                // the snapshot reflects the meeting as it was.
                lastRole = myRole
                inMeetingBeforeTempBreak = view?.isInRoom() ?: false
                savedParticipantVideos = getParticipantVideoItems()
                savedAudienceVideos = getOtherVideoItems()
                view?.hideRecordingDot()
                view?.onRoomDisconnected()
                // Publishing stops only if it was active. stopPublish also stops the share stream
                // while the view reports being in the room.
                if (publishing) {
                    stopPublish()
                }
                // The recording dot is hidden first and shown again only when this account was
                // sharing.
                if (selfSharing) {
                    view?.showRecordingDot()
                }
                view?.updateSpeakState(SpeakState.SPEAKEND)
                //有问题断开连接
            } else if (state == SudiRoomState.DISCONNECTED) {
                // Same teardown as CLOSED, but with a network toast and without posting the
                // host-leave event.
                ToastUtil.showToast(view?.getActivityContext(), "当前网络异常，已退出会议")
                view?.hideDialog()
                view?.onRoomJoined()
                onRoomClosed()
            } else if (state == SudiRoomState.RECONNECT_READY) {
                val callback = object : UnfinishedRoomCallback {
                    override fun onError(code: SudiErrorCode?, message: String?) {
                    }

                    override fun onUnfinishedRoom(room: JNIUnfinishedRoomInfo?) {
                        // Each unfinished room is reported to the view separately; errors do nothing.
                        room?.let { view?.onRoomReconnectReady(it) }
                    }
                }
                // 在房间控制器的线程中查询未结束的房间
                RtcEngine.getInstance().impl.roomController.executor.execute {
                    SudiNetClient.getUnfinishedRoom(callback)
                }
            }
        }
    }


    /**
     * 房间成员更新
     */
    val roomMemberObserver = object : Observer<RoomMemberUpdateMessage> {
        // ADD and DELETE differ only in the follow-up task passed to loadParticipants. Empty
        // lists, other update types and other rooms are ignored.
        override fun onChanged(message: RoomMemberUpdateMessage) {
            val roomId = message.roomId
            val updateType = message.updateType
            val list = message.participantList

            if (roomId == this@MeetingRoomAsPartPresenter.roomId) {  //表示和本房间的消息一致
                if (updateType == SudiUpdateType.ADD && list.size > 0) { //增加
                    for (sudiStream in list) {
                        AppLogger.getInstance().log("$tag: onUsersJoin : participantList = $sudiStream",AppLogger.LogLevel.INFO)
                    }
                    loadParticipants(AsPartRecoverTask(this@MeetingRoomAsPartPresenter)) //增加房间成员
                } else if (updateType == SudiUpdateType.DELETE && list.size > 0) {
                    for (sudiStream in list) {
                        AppLogger.getInstance().log("$tag: onUsersLeft : participantList = $sudiStream",AppLogger.LogLevel.INFO)
                    }
                    loadParticipants(AsPartResumeTask(this@MeetingRoomAsPartPresenter))
                }
            }
        }
    }


    /**
     * 房间流状态更新
     */
    val roomStreamObserver = object : Observer<RoomStreamUpdateMessage> {
        // For this room, every update refreshes participants first, whatever the type or list
        // size. The stream handling below follows.
        override fun onChanged(message: RoomStreamUpdateMessage) {
            val roomId = message.roomId
            val updateType = message.updateType
            val list = message.streamList
            if (roomId == this@MeetingRoomAsPartPresenter.roomId) {
                loadParticipants(RoomActionRunnable(this@MeetingRoomAsPartPresenter))
                //有人进入时
                if (updateType == SudiUpdateType.ADD && list.size > 0) {
                    for (sudiStream in list) {
                        AppLogger.getInstance().log("$tag: onStreamsJoin : participantList = $sudiStream",AppLogger.LogLevel.INFO)
                        // A new share stream marks sharing active and decides selfSharing by
                        // account. The view gets the share id alongside myStreamId, which is
                        // updated only when the share is ours.
                        if (sudiStream.streamType == SudiStreamType.SHARE) {
                            shareActive = true
                            if (sudiStream.account != myAccount) {
                                selfSharing = false
                            } else {
                                selfSharing = true
                                myStreamId = sudiStream.streamId
                            }
                            val streamId = sudiStream.streamId
                            shareStreamId = streamId
                            // The !! makes a share stream with a null streamId throw here.
                            view?.updateAccountName(streamId!!, myStreamId)
                        }
                    }
                    //切换到观众详情页的视频按钮隐藏掉
                    if (myRole == SudiRoomRole.AUDIENCE) {
                        view?.setVideoState(false)
                    }

                    //判断弹框是否显示
                    if (view?.isPopupShowing() == false) {
                        loadParticipantStreams(AsPartJoinTask(this@MeetingRoomAsPartPresenter,list))
                    }
                    //对方有人退出时
                } else if (updateType == SudiUpdateType.DELETE && list.size > 0) {
                    for (sudiStream in list) {
                        AppLogger.getInstance().log("$tag: onStreamsLeft : participantList = $sudiStream",AppLogger.LogLevel.INFO)
                        // When a share stream leaves, sharing flags are cleared. If it was ours,
                        // the camera state is turned off and an error is shown while the view is
                        // still loading.
                        if (sudiStream.streamType == SudiStreamType.SHARE) {
                            shareActive = false
                            selfSharing = false
                            if (sudiStream.account == myAccount) {
                                view?.setCameraState(false)
                                if (view?.getLoadingState() == true) {
                                    view?.showError()
                                }
                            }
                        }

                        streamQualities.remove(sudiStream.streamId)
                    }
                    // Views are removed in a second loop, after the first loop has already cleared
                    // shareActive. So a speaking stream leaving with a share stream already passes
                    // the !shareActive check.
                    for (onLineSudiStream in list) {
                        view?.removeStreamView(onLineSudiStream)
                        stopPullStream(onLineSudiStream)
                        //刷新布局
                        if (onLineSudiStream.streamType == SudiStreamType.SHARE
                            || (onLineSudiStream.speakStatus && !shareActive)
                            || (onLineSudiStream.role == SudiRoomRole.HOST && !shareActive && !someoneSpeaking)
                        ) {
                            view?.refreshLayout()
                        }
                    }
                }
            }
        }
    }

    /**
     * 人员/流状态更新
     */
    val participantStateObserver = object : Observer<ParticipantStateUpdateMessage> {
        // First finds this participant's stream among the local video items, then reacts to the
        // new state through the view and the engine.
        override fun onChanged(message: ParticipantStateUpdateMessage) {
            val participant = message.participant//被操作者人员属性
            val state = message.state//所处的状态
            val operator = message.operator//主持人

            AppLogger.getInstance().log("$tag: onParticipantStateUpdate : participant = $participant state = $state",AppLogger.LogLevel.INFO)

            //被操作者
            var sudiStream: SudiStream? = null
            // Other items are searched before participant items, so a match in the participant
            // list overrides. Within a list, the last matching entry wins. The result is null when
            // the account has no item.
            for (videoModeInfo in getOtherVideoItems()) {
                if (videoModeInfo.participantInfo?.account == participant.account) {
                    sudiStream = videoModeInfo.participantInfo
                }
            }
            for (videoModeInfo in getParticipantVideoItems()) {
                if (videoModeInfo.participantInfo?.account == participant.account) {
                    sudiStream = videoModeInfo.participantInfo
                }
            }

            AppLogger.getInstance().log("$tag: onParticipantStateUpdate : sudiStream = $sudiStream",AppLogger.LogLevel.INFO)
            // Branches on the enum's ordinal; HANDS_UP, the SHARING_BEGIN states and anything
            // unknown are ignored here.
            when (state.ordinal) {
                //上线
                SudiParticipantState.ONLINE.ordinal -> {
                    sudiStream?.let {
                        AppLogger.getInstance().log("$tag: onLine : sudiStream = ${it.streamId}",AppLogger.LogLevel.INFO)
                        // Kind 1 is the same value the camera observer passes. The microphone
                        // observer passes 2.
                        view?.updateStreamView(it, 1, true)
                    }
                }
                //下线
                SudiParticipantState.OFFLINE.ordinal -> {
                    sudiStream?.let {
                        AppLogger.getInstance().log("$tag: offLine : sudiStream = ${it.streamId}",AppLogger.LogLevel.INFO)
                        view?.updateStreamView(it, 1, false)
                    }
                }
                // Only this state adds the participant to the view. The null check on a non-null
                // value always passes.
                SudiParticipantState.HANDS_DOWN.ordinal -> {
                    participant?.let {
                        view?.addParticipant(participant)
                    }
                }
                SudiParticipantState.SPEAK_BEGIN.ordinal -> {
                    //发言
                    loadParticipants(SpeakChangeAction(0, this@MeetingRoomAsPartPresenter))
                    if (myAccount == participant.account) {
                        view?.updateSpeakState(SpeakState.SPEAKING)
                    }
                    sudiStream?.let {
                        AppLogger.getInstance().log("$tag: speakerBegin : sudiStream = ${it.streamId}",AppLogger.LogLevel.INFO)
                        loadParticipantStreams(PartPresenterStreamTask(this@MeetingRoomAsPartPresenter,it))
                    }
                }
                SudiParticipantState.SPEAK_END.ordinal -> {
                    //发言结束
                    loadParticipants(SpeakChangeAction(1, this@MeetingRoomAsPartPresenter))
                    if (myAccount == participant.account) {
                        view?.updateSpeakState(SpeakState.SPEAKEND)
                    }
                    sudiStream?.let {
                        AppLogger.getInstance().log("$tag: speakerEnd : sudiStream = ${it.streamId}",AppLogger.LogLevel.INFO)
                        AppLogger.getInstance().log("$tag: speakerEnd : participant = ${participant}",AppLogger.LogLevel.INFO)
                        //走的是对方结束
                        if (myAccount != it.account){
                            removeStreamsOfAccount(it)
                            streamQualities.remove(it.streamId)
                        //走的是自己关闭
                        }else{
                            if (it.streamType == SudiStreamType.MAIN){
                                view?.updateSpeakState(SpeakState.SPEAKEND)
                            }
                        }
                        loadParticipantStreams(PartPresenterParticipantTask(this@MeetingRoomAsPartPresenter,participant,it))
                    }
                }
                // Sharing end only clears the quality entry and shows the recording dot while in
                // the room. Nothing happens if no local stream was found.
                SudiParticipantState.SHARING_END.ordinal -> {
                    //刚开始就开启屏幕共享
                    if (sudiStream != null) {
                        streamQualities.remove(sudiStream.streamId)
                        if (view?.isInRoom() == true) {
                            view?.showRecordingDot()
                        }
                    }

                }
                SudiParticipantState.EVICTED.ordinal -> {
                    //踢出
                    if (myAccount == participant.account) {
                        ToastUtil.showToast(view?.getActivityContext(), "您已被主持人踢出会议")
                        AppLogger.getInstance().log("$tag evicted roomClosed leaveRoomSuccess()",AppLogger.LogLevel.INFO)
                        view?.showPopup()
                    } else {
                        sudiStream?.let {
                            AppLogger.getInstance().log("$tag: evicted : sudiStream = ${it.streamId}",AppLogger.LogLevel.INFO)
                            stopPullStream(it)
                            view?.removeStreamView(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 人员Camera状态更新
     */
    val cameraStateObserver = object : Observer<CameraStateUpdateMessage> {
        // Camera commands for this room either target one account or, with an empty target,
        // everyone.
        override fun onChanged(message: CameraStateUpdateMessage) {
            val roomId = message.roomId
            val accountTo = message.accountTo
            val accountFrom = message.accountFrom
            val status = message.status

            AppLogger.getInstance().log("$tag: onCameraStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom status = $status",AppLogger.LogLevel.INFO)
            if (roomId == this@MeetingRoomAsPartPresenter.roomId) {
                // A command aimed at us is applied to our own camera. An empty target applies it
                // to us too, and then the card lookups below still run with that target.
                if (accountTo?.isNotEmpty() == true && accountTo == myAccount) {
                    enableCamera(status)
                } else {
                    if (accountTo == null || accountTo.isEmpty()) {
                        enableCamera(status)
                    }

                    // For any target other than us, the MAIN and SUB cards found in the engine are
                    // updated with kind 1. Streams not found are skipped.
                    var sudiStream: SudiStream? =
                        RtcEngine.getInstance().getStream(accountTo, roomId, SudiStreamType.MAIN)
                    sudiStream?.let {
                        view?.updateStreamView(it, 1, status)
                    }

                    sudiStream =
                        RtcEngine.getInstance().getStream(accountTo, roomId, SudiStreamType.SUB)
                    sudiStream?.let {
                        view?.updateStreamView(it, 1, status)
                    }
                }
            }
        }
    }

    /**
     * 人员Microphone状态更新
     */
    val microphoneStateObserver = object : Observer<MicrophoneStateUpdateMessage> {
        // Microphone commands are applied to our microphone, the participants list and the stream
        // cards, depending on the target and on our refreshed role.
        override fun onChanged(message: MicrophoneStateUpdateMessage) {
            val roomId = message.roomId
            val accountTo = message.accountTo
            val accountFrom = message.accountFrom
            val status = message.status

            AppLogger.getInstance().log("$tag: onMicrophoneStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom status = $status",AppLogger.LogLevel.INFO)
            if (roomId == this@MeetingRoomAsPartPresenter.roomId) {

                //为了切换主播模式,每次连麦主播刷新一遍，看看自己角色是什么
                myRole = RtcEngine.getInstance().impl.roomController.getParticipant(roomId,myAccount,SudiStreamType.MAIN).role
                AppLogger.getInstance().log("$tag: onMicrophoneStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom role = $myRole 1111111",AppLogger.LogLevel.INFO)

                AppLogger.getInstance().log("$tag: onMicrophoneStateUpdate :  accountTo?.isNotEmpty() == true && accountTo == this.account && role == SudiRoomRole.PARTICIPANT= " +
                        "${accountTo?.isNotEmpty() == true && accountTo == myAccount && myRole == SudiRoomRole.PARTICIPANT}",AppLogger.LogLevel.INFO)

                /**
                 * 主持人单独禁言
                 */
                if (accountTo?.isNotEmpty() == true && accountTo == myAccount && myRole == SudiRoomRole.PARTICIPANT) {
                    AppLogger.getInstance().log("$tag: onMicrophoneStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom role = $myRole 222222",AppLogger.LogLevel.INFO)
                    //更新itme画面
                    enableMicrophone(status,false,accountFrom == myAccount)
                    //更新list画面
                    participants.firstOrNull { accountTo == it.account }?.let {
                        it.audioInStatus = status
                    }
                } else {
                    /**
                     * 主持人静音参与者
                     */
                    if ((accountTo == null || accountTo.isEmpty()) && myRole == SudiRoomRole.PARTICIPANT) {
                        enableMicrophone(status,true,accountFrom == myAccount)
                        participants.filter {
                            it.role != SudiRoomRole.HOST
                        }.forEach {
                            it.audioInStatus = status
                        }
                    } else if (!TextUtils.isEmpty(accountTo)) {
                        participants.firstOrNull { accountTo == it.account }?.let {
                            it.audioInStatus = status
                        }
                    }

                    /**
                     * 自己单独管理主持人，card更新
                     */
                    var sudiStream: SudiStream? =
                        RtcEngine.getInstance().getStream(accountTo, roomId, SudiStreamType.MAIN)
                    sudiStream?.let {
                        view?.updateStreamView(it, 2, status)
                    }

                    sudiStream =
                        RtcEngine.getInstance().getStream(accountTo, roomId, SudiStreamType.SUB)
                    sudiStream?.let {
                        view?.updateStreamView(it, 2, status)
                    }
                }
                // The view resets after any microphone command for this room, whichever branch
                // ran.
                view?.resetView()
            }
        }
    }

    /**
     * Speaker状态更新
     */
    val speakerStateObserver = object : Observer<SpeakerStateUpdateMessage> {
        // Speaker commands carry a roomId, but this observer does not compare it with ours.
        override fun onChanged(message: SpeakerStateUpdateMessage) {
            val roomId = message.roomId
            val accountTo = message.accountTo
            val accountFrom = message.accountFrom
            val status = message.status

            AppLogger.getInstance().log("$tag: onSpeakerStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom status = $status",AppLogger.LogLevel.INFO)
            /**
             * 如果没有人说话 那就表示是全员静音全解静音，如果有人说话 那可能是单独禁言或者开启
             */
            if ((accountTo?.isNotEmpty() == true && accountTo == myAccount) || accountTo == null || accountTo.isEmpty()) {
                if (status) {
                    if (accountFrom == myAccount) {
                        ToastUtil.showToast(view?.getActivityContext(), "已开启收听")
                    } else {
                        ToastUtil.showToast(view?.getActivityContext(), "主持人已允许收听")
                    }
                } else {
                    if (accountFrom == myAccount) {
                        ToastUtil.showToast(view?.getActivityContext(), "已关闭收听")
                    } else {
                        ToastUtil.showToast(view?.getActivityContext(), "主持人已禁止收听")
                    }
                }

                // The engine speaker is switched only when another account sent the change. The
                // menu audio status is updated in both cases.
                if (accountFrom != myAccount) {
                    RtcEngine.getInstance().setSpeakerEnabled(status)
                }
                view?.setMorePopAudioStatus(status)
            }
        }
    }

    /**
     * Common事件
     */
    val commonEventObserver = object : Observer<onCommonEventMessage> {
        override fun onChanged(message: onCommonEventMessage) {
            // Only OTHER_LOGIN is handled: the share stream stops publishing and loading is
            // hidden. Other events are ignored.
            when (message.onCommonEvent) {
                SudiCommonEvent.OTHER_LOGIN -> {
                    AppLogger.getInstance().log("MeetingAsParticipantActivity 账号被挤掉 停止推共享流",AppLogger.LogLevel.DEBUG)
                    RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
                    view?.hideLoading()
                }
                else -> {}
            }
        }
    }

    /**
     * Video事件
     */
    val videoZoomObserver = object : Observer<VideoState> {
        // Takes every pulled stream except the zoomed item's stream. Example: pulled [A, B, C]
        // with B zoomed gives [A, C]. The others are then paused after a delay or resumed at once.
        override fun onChanged(state:VideoState) {

            //修改按钮样式
            view?.updateVideoState(state)

            val zoomSize = state.modeInfo
            val sudiStreamListTemp = ArrayList<SudiStream>()
            sudiStreamListTemp.addAll(pulledStreams)

            val removeSudiStream= zoomSize?.participantInfo
            sudiStreamListTemp.remove(removeSudiStream)

            AppLogger.getInstance().log("$tag onVideoViewZoom listOfStreamData:$sudiStreamListTemp",AppLogger.LogLevel.INFO)
            //取消待执行的任务
            handler.removeCallbacks(pendingZoomRunnable)
            if (sudiStreamListTemp.size > 0){
                // In this branch, a ListSortTask holding the list is posted 5000 ms later. It is
                // stored so that the next state change can cancel it.
                if (state.isRecording){
                    AppLogger.getInstance().log("$tag onVideoViewZoom zoomIn STREAM_STATUS_PAUSE",AppLogger.LogLevel.INFO)
                    //5秒后执行
                    val pauseTask = ListSortTask(sudiStreamListTemp)
                    pendingZoomRunnable = pauseTask
                    handler.postDelayed(pauseTask, 5000)
                }else{
                    AppLogger.getInstance().log("$tag onVideoViewZoom zoomOut STREAM_STATUS_RESUME",AppLogger.LogLevel.INFO)
                    // The other branch resumes immediately with the same two 1 arguments, going
                    // straight to the engine.
                    RtcEngine.getInstance().setPullStreamStatus(sudiStreamListTemp, 1, 1)
                }
            }
        }
    }

    /**
     * 人员会议内角色更新
     */
    val participantRoleObserver = object : Observer<ParticipantRoleUpdateMessage> {
        override fun onChanged(message: ParticipantRoleUpdateMessage) {
            val participant = message.participant
            val roleNew = message.roleNew

            AppLogger.getInstance().log("$tag: onParticipantRoleUpdate : participant = ${participant.account} roleNew = $roleNew ",AppLogger.LogLevel.INFO)
            // A change to our own role drives publishing. A change to someone else matters only
            // when they become a participant, which triggers a stream rebuild.
            if (participant.account == myAccount) {
                //主持人设置参与者主播模式
                if (roleNew == SudiRoomRole.PARTICIPANT) {
                    myRole = SudiRoomRole.PARTICIPANT
                    //判断当前角色需不需要推流,进行推流的操作
                    updatePublishState()

                    //主持人设置参与者观众模式的时候，自己的流要停播，所有东西都要更新
                } else if (roleNew == SudiRoomRole.AUDIENCE) {
                    // myRole is set to AUDIENCE before enableMicrophone runs. enableMicrophone
                    // therefore shows no toast of its own, and the fixed toast that follows is the
                    // only one.
                    myRole = SudiRoomRole.AUDIENCE
                    //关闭自己的麦克风
                    enableMicrophone(false,false,true)

                    ToastUtil.showToast("您已自动静音，发言请举手")
                    //判断当前角色需不需要推流,进行推流的操作
                    updatePublishState()
                    myVideoItem?.participantInfo?.streamId?.let {
                        view?.showToast(it)
                    }
                    // If we were sharing when moved to audience, the camera state is turned off
                    // and an error is shown.
                    if (selfSharing) {
                        view?.setCameraState(false)
                        view?.showError()
                    }
                }
                myVideoItem?.participantInfo?.speakStatus = participant.speakStatus
                myVideoItem?.participantInfo?.speakStatus = participant.speakStatus
            } else if (roleNew == SudiRoomRole.PARTICIPANT) {
                loadParticipantStreams(ParticipantRoleUpdater(this@MeetingRoomAsPartPresenter))
            }
        }
    }

    /**
     * Posts to the main looper. It is used only to delay and cancel the zoom pause task.
     */
    val handler = MessageHandler()

    class MessageHandler : Handler(Looper.getMainLooper())

    /**
     * Starts as an empty Runnable so that removeCallbacks always has a target before the first
     * zoom.
     */
    var pendingZoomRunnable: Runnable = Runnable { }

    //房间自动续期
    val roomAutoProlongObserver = object : Observer<RoomAutoProlongMessage> {
        override fun onChanged(message: RoomAutoProlongMessage) {

            // Only logs. The room id is written twice.
            AppLogger.getInstance().log(" $tag onRoomAutoProlong roomId:" + this@MeetingRoomAsPartPresenter.roomId + " ruid:" + this@MeetingRoomAsPartPresenter.roomId,AppLogger.LogLevel.INFO)
        }
    }

    //上传质量分数
    val qualityUploadObserver = object : Observer<UploadMeetingQualityMessage> {
        override fun onChanged(message: UploadMeetingQualityMessage) {
            // Reacts only to messages for our room.
            if (this@MeetingRoomAsPartPresenter.roomId == message.roomId) {
                uploadMeetingQuality()
            }
        }
    }

    //IM消息
    val imMessageObserver = object : Observer<OnIMMessage> {
        override fun onChanged(message: OnIMMessage) {
            if (message.roomId == this@MeetingRoomAsPartPresenter.roomId) {
                view?.showImMessage(message.message)
            }
        }
    }

    var pollingNotifyText = ""
    var pollingStatusText = ""

    //轮询通知结果
    val pollingNotifyObserver = object :Observer<PollingNotifyMessage>{
        // The !! makes a null message throw. enPollingNotify 0 enables polling for our account, 2
        // disables it, and any other value or account is ignored.
        override fun onChanged(param: PollingNotifyMessage?) {
            AppLogger.getInstance().log("$tag" + "onPollingNotify account = " + param!!.account + " enPollingNotify = " + param!!.enPollingNotify,AppLogger.LogLevel.INFO)
            //被轮询成功
            if (param!!.account == myAccount && param!!.enPollingNotify == 0) {
                pollingEnabled = true
                //判断当前角色需不需要推流,进行推流的操作
                updatePublishState()

            } else if (param!!.account == myAccount && param!!.enPollingNotify == 2) {
                pollingEnabled = false
                //判断当前角色需不需要推流,进行推流的操作
                updatePublishState()
            }
        }
    }

    //轮询配置
    val pollingStatusObserver = object :Observer<SetPollingStatusMessage>{
        // Only logs. The !! makes a null message throw.
        override fun onChanged(param: SetPollingStatusMessage?) {
            AppLogger.getInstance().log("$tag" + "onSetPollingStatus status = " + param!!.status + " timeInterval = " + param!!.timeInterval,AppLogger.LogLevel.INFO)
        }
    }

    private fun uploadMeetingQuality() {
        GlobalScope.launch {
        }
    }


    //刷新全屏流
    fun getAllItemView(isSpeakerBegin: Boolean, speakerStream: SudiParticipant?){
        // The view's item views are removed at once. The card refresh runs in a MainScope
        // coroutine, which Dispatchers.Main queues rather than runs inline.
        view?.removeAllItemView()
        MainScope().launch {
            AppLogger.getInstance().log("$tag: getAllItemView : \n" +
                    "hostVideoItemInfo = ${hostVideoItem?.toString()} SudiStream = ${hostVideoItem?.participantInfo?.toString()} \n" +
                    "myVideoItemInfo = ${myVideoItem?.toString()}  SudiStream = ${myVideoItem?.participantInfo?.toString()} \n" +
                    "shareVideoItemInfo = ${shareVideoItem?.toString()}  SudiStream = ${shareVideoItem?.participantInfo?.toString()} \n" +
                    "speakerVideoItemInfo = ${speakerVideoItem?.toString()}  SudiStream = ${speakerVideoItem?.participantInfo?.toString()} \n",
                AppLogger.LogLevel.INFO)

            //不是自己共享
            if (!selfSharing) {
                //给共享画面刷一次
                shareVideoItem?.let {
                    view?.updateVideoMode(it,0)
                }

                //自己开始发言时，自己就是发言人画面
                if (isSpeakerBegin && speakerStream?.account == myAccount) {
                    myVideoItem?.participantInfo?.speakStatus = true
                    speakerVideoItem = myVideoItem
                } else if (speakerStream != null) {
                    //手动覆盖自己的状态值
                    myVideoItem?.participantInfo?.speakStatus = false
                }

                //刷新主播画面
                try {
                    speakerVideoItem?.let {
                        view?.updateVideoMode(it,0)
                    }
                } catch (e: Exception) {
                    AppLogger.getInstance().log("$tag: exception: $e",AppLogger.LogLevel.INFO)
                }

                //刷新主持人画面
                try {
                    hostVideoItem?.let {
                        view?.updateVideoMode(it,0)
                    }
                } catch (e: Exception) {
                    AppLogger.getInstance().log("$tag: exception: $e",AppLogger.LogLevel.INFO)
                }
            }

            // When we are the speaker, our item's speakStatus is copied from the speaker item.
            // This applies even while we are sharing.
            if (isSpeakerBegin && speakerVideoItem != null) {
                if (speakerStream?.account == myAccount) {
                    myVideoItem?.participantInfo?.speakStatus = speakerVideoItem?.participantInfo?.speakStatus
                }
            }

            //给自己的card刷一次
            myVideoItem?.let {
                view?.updateVideoMode(it,0)
            }
        }


        //给流视刷一次
        getOtherVideoItems().let {
            it.forEach {
                justPullStream(null,it.participantInfo,true,true)
            }
        }
    }


    /**
     * Stops pulling this account's MAIN and SUB streams and leaves its SHARE stream playing.
     */
    fun removeStreamsOfAccount(sudiStream: SudiStream) {
        val sudiStreamListTemp = ArrayList<SudiStream>()
        // The loop runs over a copy because stopPullStream removes from pulledStreams. Removing
        // from the list being iterated would throw ConcurrentModificationException.
        sudiStreamListTemp.addAll(pulledStreams)
        for (sudiStreamTemp in sudiStreamListTemp) {
            if (sudiStream.account == sudiStreamTemp.account) {
                if (sudiStreamTemp.streamType == SudiStreamType.MAIN || sudiStreamTemp.streamType == SudiStreamType.SUB) {
                    stopPullStream(sudiStreamTemp)
                }
            }
        }
    }


    /**
     * Returns a new list, so callers can iterate while a rebuild clears the source. The items
     * themselves are shared, not copied.
     */
    fun getParticipantVideoItems(): ArrayList<VideoItemModeInfo> {
        val videoItemModeInfoListTemp = ArrayList<VideoItemModeInfo>()
        videoItemModeInfoListTemp.addAll(participantVideoItems)
        return videoItemModeInfoListTemp
    }

    fun getOtherVideoItems(): ArrayList<VideoItemModeInfo> {
        val videoItemModeInfoListTemp = ArrayList<VideoItemModeInfo>()
        videoItemModeInfoListTemp.addAll(otherVideoItems)
        return videoItemModeInfoListTemp
    }

    /**
     * 是否需要推流
     */
    fun needPublish(): Boolean? {
        // HOST and PARTICIPANT give true and AUDIENCE gives false. It never returns null, and
        // updatePublishState does not call it.
        var publish = false
        if (myRole == SudiRoomRole.PARTICIPANT || myRole == SudiRoomRole.HOST) {
            publish = true
        }
        AppLogger.getInstance().log("$tag: needPublish : $publish",AppLogger.LogLevel.INFO)
        return publish
    }


    /**
     * 房间关闭
     */
    fun onRoomClosed() {
        // Stops publishing and every listed pull, then shows the popup. It does not call leaveRoom
        // itself.
        AppLogger.getInstance().log("$tag: roomClosed :",AppLogger.LogLevel.INFO)
        stopPublish()
        stopAllPullStreams()
        AppLogger.getInstance().log("$tag leaveRoom roomClosed leaveRoomSuccess()",AppLogger.LogLevel.INFO)
        view?.showPopup()
    }

    /**
     * The result is delivered to a LeaveRoomCallback built with this presenter and the room id.
     */
    fun leaveRoom(roomId: String?) = RtcEngine.getInstance().leaveRoom(roomId, LeaveRoomCallback(this, roomId))

    /**
     * 开始推流
     */
    fun startPublish() {
        // publishing is set before the engine call. The requested device states mirror the
        // engine's record of us: each status that is true becomes OPEN, otherwise MUTE.
        publishing = true
        val participant = RtcEngine.getInstance().getParticipant(
            roomId, myAccount, SudiStreamType.MAIN
        )
        var videoState = SudiDeviceState.MUTE
        if (participant.videoStatus) {
            videoState = SudiDeviceState.OPEN
        }
        var audioState = SudiDeviceState.MUTE
        if (participant.audioInStatus) {
            audioState = SudiDeviceState.OPEN
        }
        AppLogger.getInstance().log("$tag: startPublish : videoState = $videoState audioState = $audioState",AppLogger.LogLevel.INFO)
        // The id returned by the engine becomes the streamId of the new own item.
        val id = RtcEngine.getInstance().startPublishStream(null, videoState, audioState)

        val videoModeInfoTemp = VideoItemModeInfo()
        // The own item is built from our entry in participants. If we are missing there,
        // myVideoItem gets an item with null participantInfo. If we appear twice, the last entry
        // wins.
        for (sudiParticipant in this@MeetingRoomAsPartPresenter.participants) {
            if (sudiParticipant.account == myAccount) {
                videoModeInfoTemp.participantInfo =
                    SudiStream(sudiParticipant, SudiStreamType.MAIN)
                videoModeInfoTemp.participantInfo?.streamId = id
            }
        }
        myVideoItem = videoModeInfoTemp
        view?.updateVideoMode(videoModeInfoTemp,0)
    }

    /**
     * 停止推流
     */
    fun stopPublish() {
        // MAIN is always stopped. SHARE is stopped only while the view reports being in the room.
        AppLogger.getInstance().log("$tag: stopPublish : ",AppLogger.LogLevel.INFO)
        publishing = false
        RtcEngine.getInstance().stopPublishStream(SudiStreamType.MAIN)
        if (view?.isInRoom() == true) {
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
        }
    }

    /**
     * 停止播放所有流
     */
    fun stopAllPullStreams() {
        // Only streams referenced by the participant and other item lists are stopped. Entries of
        // pulledStreams outside these lists are not touched.
        getParticipantVideoItems().forEach{
            stopPullStream(it.participantInfo)
        }
        getOtherVideoItems().forEach{
            stopPullStream(it.participantInfo)
        }
    }

    /**
     * 切换麦克风
     */
    fun switchMicrophone(status: Boolean) {
        // The account comes from myVideoItem and is null when no own item exists. The callback
        // only logs success or failure.
        AppLogger.getInstance().log("$tag: switchMicStatus : status = $status",AppLogger.LogLevel.INFO)
        var account: String? = null
        myVideoItem?.let {
            account = it.participantInfo?.account
        }
        RtcEngine.getInstance().muteRemoteAudio(account, status, object : RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance().log("$tag: switchMicStatus : status = $status onSuccess",AppLogger.LogLevel.INFO)
            }

            override fun onError(sudiErrorCode: SudiErrorCode?, s: String?) {
                AppLogger.getInstance().log("$tag: switchMicStatus : status = $status  onFailed SudiErrorCode = $sudiErrorCode String =$s",AppLogger.LogLevel.INFO)
            }
        })
    }

    /**
     * 设置屏幕共享,收听功能是否可用
     */
    fun setLocalPublishing(localPublishing: Boolean) {
        // Stores the flag, switches the engine speaker and updates the menu audio status, in that
        // order.
        this.localPublishing = localPublishing
        RtcEngine.getInstance().setSpeakerEnabled(localPublishing)
        view?.setMorePopAudioStatus(localPublishing)
    }

    /**
     * 获取全部与会者
     */
    fun loadParticipants(task: Action?) {
        // Each call queries the engine on an io thread and handles the result on the main thread.
        // Overlapping calls each replace participants, so the last one to deliver wins.
        Observable.create(ObservableOnSubscribe<ArrayList<SudiParticipant>> { emitter ->
            emitter?.onNext(RtcEngine.getInstance().getParticipants(roomId))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val sudiParticipants = it
                if (sudiParticipants != null) {
                    participants = sudiParticipants
                    var i = 0
                    // Our role is taken from our own entry. Duplicate entries leave the role of
                    // the last one.
                    for (sudiParticipant in participants) {
                        if (sudiParticipant.account == myAccount) {
                            setMyRole(sudiParticipant.role)
                        }
                        AppLogger.getInstance().log("$tag: getAllParticipants : allParticipant i = $i sudiParticipant = $sudiParticipant",AppLogger.LogLevel.INFO)
                        i++
                    }

                    notifyPersonNum()
                    view?.notifyPersonNum()
                }
                // The follow-up task runs only after participants and the role are updated and the
                // count is shown.
                task?.run()
            }
    }

    /**
     * 与会人数
     */
    private fun notifyPersonNum () {
        AppLogger.getInstance().log("$tag: notifyPersonNum : size = ${participants.size}",AppLogger.LogLevel.INFO)
    }


    /**
     * Writes myRole with no other effect. It does not trigger updatePublishState.
     */
    fun setMyRole(sudiRoomRole: SudiRoomRole) {
        myRole = sudiRoomRole
    }

    /**
     * 获取全部与会者流
     */
    fun loadParticipantStreams(task: Action?) {
        // Rebuilds all stream-derived state from the engine's current streams, on the main thread.
        // The passed task runs only at the end.
        Observable.create(ObservableOnSubscribe<ArrayList<SudiStream>> { emitter ->
            emitter?.onNext(RtcEngine.getInstance()
                .getStreams(roomId))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { sudiStreams ->


                val otherVideoList = ArrayList<VideoItemModeInfo>()

                val shareVideoList = ArrayList<VideoItemModeInfo>()

                //大流小流
                val subStreamVideoList = ArrayList<VideoItemModeInfo>()
                // Items and flags are cleared before the scan. Values from gone streams therefore
                // cannot survive, and an empty result leaves everything reset with empty lists.
                hostVideoItem = null
                shareVideoItem = null
                speakerVideoItem = null

                //筛选下当前状态
                someoneSpeaking = false
                shareActive = false
                hostShareActive = false
                selfSharing = false
                mySpeakingStatus = false
                hostAccount = ""
                if (sudiStreams.isNotEmpty()){

                    // The first pass only finds hostAccount (the last HOST stream). The share pass
                    // below needs it to set hostShareActive.
                    var j = 0
                    for (sudiStream in sudiStreams) {
                        AppLogger.getInstance().log("$tag: 双码流过滤前 getAllParticipantStreams : ${"${if (sudiStream.streamType == SudiStreamType.SUB) "子流" else if (sudiStream.streamType == SudiStreamType.MAIN) "主流" else "分享流"}"}" +
                            "allParticipant i = $j sudiStream = $sudiStream",AppLogger.LogLevel.INFO)
                        if (sudiStream.role == SudiRoomRole.HOST) {
                            hostAccount = sudiStream.account

                        }
                        j++
                    }


                    // The second pass sets the share and speaking flags. With several share
                    // streams, the last one decides selfSharing, shareUsername and shareStreamId.
                    for (sudiStream in sudiStreams) {
                        if (sudiStream.streamType == SudiStreamType.SHARE) {
                            shareActive = true
                            hostShareActive = sudiStream.account == hostAccount

                            selfSharing = sudiStream.account == myAccount

                            if (sudiStream.account == myAccount) {
                                myStreamId = sudiStream.streamId
                            }
                            shareUsername = sudiStream.username
                            shareStreamId = sudiStream.streamId
                        }
                        if (sudiStream.speakStatus) {
                            someoneSpeaking = true
                            mySpeakingStatus = sudiStream.account == myAccount
                        }
                    }


                    //你要看什么流就是在这里进行赋值,区分SUB什么的
                    for (sudiStream in sudiStreams) {

                        // The third pass places each stream into exactly one of the sub list, the
                        // host, own, share or speaker slots, or the other list. shareVideoList is
                        // filled alongside.
                        val videoModeInfo = VideoItemModeInfo()
                        val streamType = sudiStream?.streamType
                        val terminalType = sudiStream.terminalType
                        videoModeInfo.participantInfo = sudiStream
                        // Our MAIN stream sets myRole and myVideoItem here, before the sub-list
                        // check. A hard terminal's own MAIN stream still becomes myVideoItem even
                        // though it goes to the sub list.
                        if (myAccount == videoModeInfo.participantInfo?.account && streamType == SudiStreamType.MAIN) {
                            setMyRole(sudiStream.role)
                            myVideoItem = videoModeInfo
                        }

                        // Depends only on the flags, so every stream gets the same value, and it
                        // is only logged. Example: another user sharing with nobody speaking gives
                        // OTHERSHARE_ANDNOSPEAK. Sharing ourselves while someone else speaks falls
                        // through to OTHER.
                        val filterPullStreamType = when {
                            !shareActive && !someoneSpeaking -> {
                                StreamTypeStatus.NOSHARE_NOSPEAK
                            }
                            !shareActive && someoneSpeaking && !mySpeakingStatus -> {
                                StreamTypeStatus.NOSHARE_OHTERSPEAK
                            }
                            //自己的话
                            !shareActive && someoneSpeaking && mySpeakingStatus -> {
                                StreamTypeStatus.NOSHARE_ANDMYSPEAK
                            }
                            hostShareActive && !someoneSpeaking -> {
                                StreamTypeStatus.NOSPEAK_ANDHOSTSHARE
                            }
                            shareActive && !hostShareActive && !someoneSpeaking-> {
                                StreamTypeStatus.OTHERSHARE_ANDNOSPEAK
                            }
                            shareActive && someoneSpeaking && !selfSharing && !mySpeakingStatus -> {
                                StreamTypeStatus.OHTERSHARE_ANDSPEAK
                            }
                            shareActive && someoneSpeaking && mySpeakingStatus -> {
                                StreamTypeStatus.OHTERSHARE_ANDMYSPEAK
                            }
                            else -> {
                                StreamTypeStatus.OTHER
                            }
                        }

                        AppLogger.getInstance().log(tag + "   filterPullStreamType:" + filterPullStreamType.status + " " + filterPullStreamType.info,AppLogger.LogLevel.DEBUG)

                        //硬终端的主流/超清流和软终端的子流单独放入子流列表
                        if (terminalType == SudiTerminalType.HARD_TERMINAL && (streamType == SudiStreamType.MAIN || streamType == SudiStreamType.SUPER) ||
                            terminalType != SudiTerminalType.HARD_TERMINAL && streamType == SudiStreamType.SUB) {
                            subStreamVideoList.add(videoModeInfo)
                            continue
                        }
                        // Membership here does not depend on the slot chain below. A host stream
                        // is both in shareVideoList and the hostVideoItem.
                        if (videoModeInfo.participantInfo?.role == SudiRoomRole.HOST || videoModeInfo.participantInfo?.account == myAccount || videoModeInfo.participantInfo?.shareStatus == true || videoModeInfo.participantInfo?.speakStatus == true ) {
                            shareVideoList.add(videoModeInfo)
                        }

                        // The slot chain gives priority to host, then our MAIN, then shareStatus,
                        // then speakStatus. If several streams match the same slot, the last one
                        // wins.
                        if (videoModeInfo.participantInfo?.role == SudiRoomRole.HOST && (videoModeInfo.participantInfo?.terminalType
                            == SudiTerminalType.HARD_TERMINAL && videoModeInfo.participantInfo?.streamType == SudiStreamType.SUB || videoModeInfo.participantInfo?.terminalType
                            != SudiTerminalType.HARD_TERMINAL && videoModeInfo.participantInfo?.streamType == SudiStreamType.MAIN)
                        ) {
                            hostVideoItem = videoModeInfo
                        } else if (videoModeInfo.participantInfo?.account == myAccount
                            && videoModeInfo.participantInfo?.streamType == SudiStreamType.MAIN
                        ) {
                            myVideoItem = videoModeInfo
                            // If we are speaking, the speaker slot holds our own item.
                            if(videoModeInfo.participantInfo?.speakStatus == true){
                                speakerVideoItem = myVideoItem
                            }

                        } else if (videoModeInfo.participantInfo?.shareStatus == true) {
                            shareVideoItem = videoModeInfo
                        } else if (videoModeInfo.participantInfo?.speakStatus == true) {
                            speakerVideoItem = videoModeInfo
                        } else {
                            otherVideoList.add(videoModeInfo)
                        }
                    }

                }



                // The lists are cleared and refilled in place, so holders of these list objects
                // see the new contents while earlier copies do not.
                participantVideoItems.clear()
                participantVideoItems.addAll(shareVideoList)

                subStreamVideoItems.clear()
                subStreamVideoItems.addAll(subStreamVideoList)

                otherVideoItems.clear()

                // Removes AUDIENCE items one at a time until none remain. Example: [A audience, B,
                // C audience] becomes [B].
                var index = otherVideoList.firstOrNull { it.participantInfo?.role == SudiRoomRole.AUDIENCE }
                while (null != index){
                    otherVideoList.remove(index)
                    index =  otherVideoList.firstOrNull { it.participantInfo?.role == SudiRoomRole.AUDIENCE }
                }

                this@MeetingRoomAsPartPresenter.otherVideoItems.addAll(otherVideoList)
                var i = 0
                for (viewModeInfo in shareVideoList) {
                    AppLogger.getInstance().log(tag + ": getAllParticipantStreams : " + "${if (viewModeInfo.participantInfo?.streamType == SudiStreamType.SUB) "子流" else if (viewModeInfo.participantInfo?.streamType == SudiStreamType.MAIN) "主流" else "分享流"}" +
                        "allParticipant i = $i sudiParticipant = ${viewModeInfo.participantInfo}",AppLogger.LogLevel.INFO)
                    i++
                }
               // Runs after every field and list is rebuilt, including when the engine returned no
               // streams.
               task?.run()
    })
    }


    /**
     * 开启视频，如果不开启不会显示摄像头图像。
     *
     * @param status
     */
    fun switchVideo(status: Boolean) {
        AppLogger.getInstance().log(tag + ": switchVideo : status = " + status,AppLogger.LogLevel.INFO)
        // Takes the account from myVideoItem, null if there is no own item. The callback only
        // logs.
        var account: String? = null
        myVideoItem?.let {
            account = it.participantInfo?.account
        }
        RtcEngine.getInstance().muteRemoteVideo(account, status, object : RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance().log(tag + ": switchVideo : status = " + status + " onSuccess",AppLogger.LogLevel.INFO)
            }

            override fun onError(sudiErrorCode: SudiErrorCode?, s: String?) {
                AppLogger.getInstance().log(tag + ": switchVideo : status = " + status + " onFailed SudiErrorCode = " + sudiErrorCode + " String = " + s,AppLogger.LogLevel.INFO)
            }
        })
    }

    /**
     * 开启扬声器
     *
     * @param status true:开启，false:静音
     */
    fun enableSpeaker(status: Boolean) {
        // The engine speaker is set on every call. The field changes only on a real change, and no
        // toast is shown.
        AppLogger.getInstance().log(tag + ": enableSpeaker : status = " + status + "audioOutStatus = " + audioOutEnabled,AppLogger.LogLevel.INFO)
        //设置全局扬声器
        RtcEngine.getInstance().setSpeakerEnabled(status)
        if (audioOutEnabled == status) {
            return
        }
        this.audioOutEnabled = status
    }

    /**
     * 开启麦克风
     *
     * @param status true:开启，false:关闭
     */
    fun enableMicrophone(status: Boolean, violent: Boolean, self: Boolean) {
        // The engine MAIN microphone, the view and our card are always updated. Only the toast
        // depends on whether status differs from micEnabled.
        AppLogger.getInstance().log("$tag: enableMicrophone : status = $status" + "mic = $micEnabled",AppLogger.LogLevel.INFO)
        //设置主流
        RtcEngine.getInstance().impl.mediaManager?.enableMicrophone(SudiStreamType.MAIN,status)

        view?.setMicState(status)
        // Only the first own entry in participant items gets the new audioInStatus.
        for (uiModeInfo in getParticipantVideoItems()) {
            if (uiModeInfo.participantInfo?.account == myAccount) {
                uiModeInfo.participantInfo?.audioInStatus = status
                break
            }
        }
        myVideoItem?.let {
            view?.updateStreamView(it.participantInfo,2,status)
        }
        if (micEnabled == status) {
            return
        }
        micEnabled = status
        var message: String? = null
        // Toast choice: when enabling, self wins, then violent. When disabling, audience gets
        // none. Example: host mutes all while we are a participant with micEnabled true gives the
        // all-mute message.
        message = if (status) {
            if (self) {
                "麦克风已开启"
            } else {
                if (violent) "主持人已解除全体静音"
                else
                    "主持人已开启麦克风"
            }
        } else {
            if (myRole != SudiRoomRole.AUDIENCE) {
                if (self) {
                    "麦克风已关闭"
                } else {
                    if (violent) "主持人已开启全体静音" else "主持人已关闭麦克风"
                }
            } else {
                null
            }
        }
        if (message != null) {
            ToastUtil.showToast(view?.getActivityContext(), message)
        }
    }


    /**
     * 根据角色和轮询情况，判断应不应该推流
     */
    fun updatePublishState() {
        // Publishing starts when we are a participant or being polled and not publishing yet. It
        // stops when neither holds and we are publishing. A host that is not polled therefore
        // stops publishing.
        if ((myRole == SudiRoomRole.PARTICIPANT || pollingEnabled) && !publishing) {
            startPublish()
        } else if (myRole != SudiRoomRole.PARTICIPANT && !pollingEnabled && publishing) {
            stopPublish()
        }
    }


    /**
     * 开启镜头
     *
     * @param status true:开启,false:关闭镜头
     */
    fun enableCamera(status: Boolean) {
        // The engine camera, screen share state and our card (kind 1) are always updated. The
        // toast appears only when status differs from videoEnabled.
        AppLogger.getInstance().log("$tag: enableCamera : status = $status" + "video = $videoEnabled",AppLogger.LogLevel.INFO)
        RtcEngine.getInstance().impl.mediaManager?.enableCamera(SudiStreamType.MAIN,status)
        view?.setScreenShareState(status)

        // Only the first own entry in participant items gets the new videoStatus.
        for (uiModeInfo in getParticipantVideoItems()) {
            if (uiModeInfo.participantInfo?.account == myAccount) {
                uiModeInfo.participantInfo?.videoStatus = status
                break
            }
        }

        myVideoItem?.let {
            view?.updateStreamView(it.participantInfo,1,status)
        }

        if (videoEnabled == status) {
            return
        }
        videoEnabled = status
        if (status) {
            ToastUtil.showToast(view?.getActivityContext(), "摄像头已开启")
        } else {
            ToastUtil.showToast(view?.getActivityContext(), "摄像头已关闭")
        }
    }


    /**
     * 启动本地显示预览
     *
     * @param sudiCanvas canvas为空则启动本地默认窗口作为预览view
     */
    fun startPreview(sudiCanvas: VideoViewHolder?) {
        // Runs in a main-thread coroutine. Without a canvas, myVideoItem is rebuilt from our
        // participants entry and has null participantInfo if we are not found.
        MainScope().launch {
            AppLogger.getInstance().log(tag + ": startPreview : sudiCanvas = " + sudiCanvas?.surfaceView + " 当前线程：" + Thread.currentThread().name,AppLogger.LogLevel.INFO)
            RtcEngine.getInstance().startPreview(sudiCanvas)

            //自己卡片为空，就给成自己的
            if (sudiCanvas == null) {
                val videoModeInfo = VideoItemModeInfo()
                for (sudiParticipant in participants) {
                    if (sudiParticipant.account == myAccount) {
                        videoModeInfo.participantInfo = SudiStream(sudiParticipant, SudiStreamType.MAIN)
                    }
                }
                myVideoItem = videoModeInfo
                view?.updateVideoMode(videoModeInfo,0)

            }
        }

    }


    /**
     * 拉流，给view显示, 不能拉自己的流
     */
    fun justPullStream(
            sudiCanvas: VideoViewHolder?, sudiStream: SudiStream?, video: Boolean, audio: Boolean) {
        // Runs on the main thread through MainScope, so the pulled check and the add are not
        // interleaved with other main-thread calls. Nulls, already pulled streams and our own
        // streams are skipped.
        MainScope().launch {
            if (sudiStream != null && !pulledStreams.contains(sudiStream)  && (sudiStream.account != myAccount)) {

                //当前流没有被拉过
                AppLogger.getInstance().log("$tag: 只拉音频流 $sudiStream 当前线程：" + Thread.currentThread().name,AppLogger.LogLevel.INFO)
                // A false flag requests GONE, not MUTE, for that medium.
                val videoState = if (video) SudiDeviceState.OPEN else SudiDeviceState.GONE
                val audioState = if (audio) SudiDeviceState.OPEN else SudiDeviceState.GONE
                AppLogger.getInstance().log("$tag: pullStream : sudiStream = ${sudiStream.toString()}",AppLogger.LogLevel.INFO)

                RtcEngine.getInstance().startPlayingStream(sudiStream.streamId, sudiCanvas, videoState, audioState)
                // The stream is recorded only after the engine is asked to play it.
                pulledStreams.add(sudiStream)
            }
        }
    }

    /**
     * 停止拉流，取消播放，会调用取消canvas和cancelPlayingStream
     *
     * @param sudiStream
     */
    fun stopPullStream(sudiStream: SudiStream?) {
        AppLogger.getInstance().log("$tag: stopPullStream : sudiStream = " + sudiStream?.streamId,AppLogger.LogLevel.INFO)
        // Removal from pulledStreams happens first, even for a null stream. A stream with a null
        // streamId is only dropped from the list.
        pulledStreams.remove(sudiStream)
        //单纯的停止了播放流，并没有停止推流
        if (sudiStream != null) {
            sudiStream.streamId?.let {
                AppLogger.getInstance().log(tag + ": cancelCanvas : sudiStream = " + it,AppLogger.LogLevel.INFO)
                // The canvas is cleared before playback stops.
                RtcEngine.getInstance().impl.clearCanvas(it)
                RtcEngine.getInstance().stopPlayingStream(sudiStream.streamId)
            }
        }
    }

    /**
     * 刷新订阅状态
     * @param isPauseVideo 是否暂停
     * @param sudiStreams 多流数组
     * @param mediaType 媒体流类型-音/视频类型
     */
    fun pauseOrResumePullStream(isPauseVideo: Int, sudiStreams: ArrayList<SudiStream>, mediaType: Int) {
        AppLogger.getInstance().log(" $tag pauseOrResumePullStream : isPauseVideo :" + isPauseVideo + "  sudiStreams:" + sudiStreams + "  mediaType:" +
                mediaType,AppLogger.LogLevel.DEBUG)
        // The engine receives the arguments in a different order: streams, then mediaType, then
        // isPauseVideo.
        RtcEngine.getInstance().setPullStreamStatus(sudiStreams, mediaType, isPauseVideo)
    }

    /**
     * 设置推流状态
     * @param account 账号
     * @param streamType 流类型
     * @param leaveLight 流状态
     */
    fun pauseOrResumePushStream(account: String?, streamType: SudiStreamType, leaveLight: Int) {
        AppLogger.getInstance().log(" $tag pauseOrResumePushStream : account :" + account + "  streamType:" + streamType + "  sudiStreamState:" +
                leaveLight,AppLogger.LogLevel.DEBUG)
        // Forwards the arguments unchanged to the engine.
        RtcEngine.getInstance().setPushStreamStatus(account, streamType, leaveLight)
    }

    /**
     * 自己订阅的数据里面是否包含此流
     * @param isContainsStream
     * @param mutableList
     * @return
     */
    fun containsStream(isContainsStream: VideoItemModeInfo, mutableList: List<VideoItemModeInfo>): Boolean {
        // Compares by streamId only. Two items with null participantInfo or null ids count as a
        // match, and an empty list gives false.
        for (videoItem in mutableList) {
            if (isContainsStream.participantInfo?.streamId == videoItem?.participantInfo?.streamId) {
                return true
            }
        }
        return false
    }

    /**
     * 在线视频流的状态
     */
    enum class StreamTypeStatus(var status: Int, var info: String) {
        /**
         * The numbers run 1 to 8 in declaration order. The when in loadParticipantStreams takes
         * the first case that matches, with OTHER as the fallback.
         */
        NOSHARE_NOSPEAK(1, "无共享，无人发言"),
        NOSHARE_OHTERSPEAK(2, "无共享，有人发言，不是自己"),
        NOSHARE_ANDMYSPEAK(3, "无无共享，有人发言，是自己"),
        NOSPEAK_ANDHOSTSHARE(4, "主持人共享，无人发言"),
        OTHERSHARE_ANDNOSPEAK(5, "其他人共享，无人发言"),
        OHTERSHARE_ANDSPEAK(6, "有人共享，发言，不是自己"),
        OHTERSHARE_ANDMYSPEAK(7, "有人共享，发言，是自己"),
        OTHER(8, "其它情况")
    }



    /** Traffic counters of the network panel (TrafficStatsTask) and the ping text (DelayRunnable). */
    var startRxBytes = 0L
    var startTxBytes = 0L
    var lastRxBytes = 0L
    var lastTxBytes = 0L
    var statsCount = 0L
    var uploadRate = ""
    var downloadRate = ""
    var delayText = ""
    var voiceModeEnabled = false
    @JvmField var captureFps = 0.0
    @JvmField var captureStalled = false

    /** Removes the observers the participant screen registered with observeForever. */
    fun removeLiveObserver() {
        // Each observer is removed from the same bus channel it listens on. The zoom observer
        // comes from VideoStateSource instead of SudiEventCallBack.
        val api = LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
        api.onRoomStateUpdate().removeObserver(roomStateObserver)
        api.onRoomMemberUpdate().removeObserver(roomMemberObserver)
        api.onRoomStreamUpdate().removeObserver(roomStreamObserver)
        api.onParticipantStateUpdate().removeObserver(participantStateObserver)
        api.onCameraStateUpdate().removeObserver(cameraStateObserver)
        api.onMicrophoneStateUpdate().removeObserver(microphoneStateObserver)
        api.onSpeakerStateUpdate().removeObserver(speakerStateObserver)
        api.onParticipantRoleUpdate().removeObserver(participantRoleObserver)
        api.onCommonEvent().removeObserver(commonEventObserver)
        api.onSetPollingStatus().removeObserver(pollingStatusObserver)
        api.onPollingNotify().removeObserver(pollingNotifyObserver)
        api.onRoomAutoProlong().removeObserver(roomAutoProlongObserver)
        api.onUploadMeetingQuality().removeObserver(qualityUploadObserver)
        api.onIMMessage().removeObserver(imMessageObserver)
        LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().removeObserver(videoZoomObserver)
    }
}
