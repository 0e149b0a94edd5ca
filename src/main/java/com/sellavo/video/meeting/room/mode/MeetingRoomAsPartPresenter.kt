/*
 * Keeps the meeting room's local media state and its video tiles in step with the RTC engine,
 * acting as the presenter behind a MeetingView. Engine events reach the public Observer fields.
 * These update flags such as roomRole, micOn and hasShare, call the engine through
 * MeetingManager.streamSettings, and often start a refresh. A refresh runs getAllParticipants
 * and/or getAllParticipantStreams, which fetch on an IO thread and rebuild participants, the item
 * lists and the host, share, speaker and own items on the main thread before running a follow-up
 * Action. getAllItemView then pushes those items to the view and starts audio-only pulls for the
 * remaining items, while pullingStreams records what is being pulled so later stops and pauses
 * reach it.
 */
package com.sellavo.video.meeting.room.mode

import android.util.ArrayMap

import androidx.lifecycle.Observer

import app.rtc.engine.MeetingManager
import app.rtc.engine.callback.ResultCallback
import app.rtc.engine.control.task.RoomJoinRunner
import app.rtc.engine.control.task.RoomJoiner
import app.rtc.engine.model.CanvasInfo
import app.rtc.engine.model.RoomInfo
import app.video.core.common.mvp.BasePresenter
import app.video.core.common.util.ErrorHandler
import app.video.core.meeting.room.contract.MeetingView
import app.video.core.meeting.room.contract.RoleChangedAction
import app.video.core.meeting.room.contract.SpeakerBeginAction
import app.video.core.meeting.room.contract.SpeakerEndAction
import app.video.core.meeting.room.contract.StreamsJoinedAction
import app.video.core.meeting.room.contract.UsersJoinedAction
import app.video.core.meeting.room.contract.UsersLeftAction
import app.video.core.meeting.room.event.VideoZoomMessage
import app.video.core.meeting.room.player.PlayerInfo

import cn.meldenia.netprotocol.JNISudiNetProtocol

import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.eventmsg.room.webrtc.CameraStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.OnHostLeveMessage
import com.sellavo.video.base.eventmsg.room.webrtc.ParticipantRoleUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.ParticipantStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.PollingNotifyMessage
import com.sellavo.video.base.eventmsg.room.webrtc.RoomMemberUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.RoomStreamUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.SetPollingStatusMessage
import com.sellavo.video.base.eventmsg.room.webrtc.SpeakerStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.SudiEventCallBack
import com.sellavo.video.base.eventmsg.room.webrtc.onCommonEventMessage
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.AppLogger.LogLevel.DEBUG
import com.sellavo.video.base.util.AppLogger.LogLevel.INFO
import com.sellavo.video.meeting.enum_.SpeakState
import com.sellavo.video.meeting.room.modeview.VideoItemModeView
import com.alvovik.rtcengine.constants.SudiCommonEvent
import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.constants.SudiErrorCode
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
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MeetingRoomAsPartPresenter : BasePresenter<MeetingView>() {

    /**
     * Local microphone state, set by enableMicrophone or read from the own MAIN stream during a
     * refresh; enableMicrophone compares against it so a toast appears only on a real change.
     */
    var micOn: Boolean = true
    /**
     * Last value passed to setMicEnabled, which also forwards it to the engine and the view.
     */
    var micEnabled: Boolean = true
    /**
     * Local speaker output state; set from the own MAIN stream on refresh, by enableSpeaker, and
     * by speakerStateChangeObserver.
     */
    var audioOutOn = true
    /**
     * Previous audioOutOn. enableSpeaker saves the old value here on a change, and
     * speakerStateChangeObserver reads it to decide whether an OPEN event deserves a toast, then
     * sets it equal to audioOutOn.
     */
    var lastAudioOutOn = true
    /**
     * Whether any SHARE stream is present; recomputed by getAllParticipantStreams when the stream
     * list is non-empty and set directly by roomStreamObserver when a share is added or removed.
     */
    var hasShare = false
    /**
     * Whether any stream reports speakStatus; recomputed together with hasShare and used to pick a
     * StreamTypeStatus.
     */
    var hasSpeaker = false
    /**
     * Returned by isEnabled.
     */
    var publishAllowed: Boolean = true
    /**
     * Set and cleared by pollingNotifyObserver; while true, updatePublishState keeps the local
     * stream published whatever roomRole is.
     */
    var pendingRefresh: Boolean = false
    var isInitialized: Boolean = false
    /**
     * Account of the last HOST-role stream seen by getAllParticipantStreams; compared with the
     * share stream's account to set isHostShare.
     */
    var hostAccount: String = ""

    var startTime: Long = 0L

    var endTime: Long = 0L

    var lastUpdateTime: Long = 0L

    var lastPollTime: Long = 0L

    var lastStatsTime: Long = 0L

    var scaleFactor = 0.0

    var renderer: RoomInfo? = null

    /**
     * True between startPublish and stopPublish; updatePublishState and the TEMP_BROKEN branch
     * check it so a publish is not started or stopped twice.
     */
    var publishing = false

    var streamQuality = SudiStreamQualityLevel.GOOD

    var lastStreamQuality = streamQuality

    val tag = "MeetingRoomAsPartPresenter"

    var decimalFormat = DecimalFormat(".##")

    /**
     * Keyed by streamId; entries are removed when a stream leaves, when a remote speaker ends, or
     * when a participant state with ordinal 7 arrives.
     */
    var canvasMap = ArrayMap<String, PlayerInfo>()

    /**
     * Non-hidden host, own, share and speaker items from the last getAllParticipantStreams; handed
     * out only as copies through getDisplayItems.
     */
    var displayItems: MutableList<VideoItemModeInfo> = ArrayList()

    /**
     * Items the hide rule in getAllParticipantStreams filtered out, such as the SUB streams of
     * ordinary terminals.
     */
    var hiddenItems: MutableList<VideoItemModeInfo> = ArrayList()

    /**
     * Remaining non-hidden items that are not host, own, share or speaker, minus AUDIENCE-role
     * entries; getAllItemView pulls their audio.
     */
    var otherItems: MutableList<VideoItemModeInfo> = ArrayList()

    /**
     * Streams currently pulled. justPullStream adds a stream after pulling it and skips
     * duplicates, and stopPullStream removes it. The zoom observer pauses or resumes every stream
     * in this list.
     */
    var pullingStreams = ArrayList<SudiStream>()

    /**
     * Replaced wholesale by getAllParticipants; startPublish and startPreview look up the local
     * user's entry here.
     */
    var participants: MutableList<SudiParticipant> = ArrayList()

    /**
     * Compared with stream, participant and operator accounts throughout, to tell the local user's
     * entries and actions apart from other people's.
     */
    var myAccount: String? = ""

    /**
     * Room whose participants and streams are fetched; member and stream events for any other
     * roomId are ignored.
     */
    var roomId: String? = ""

    var shareAccount: String? = null

    /**
     * Id of the latest SHARE stream seen, either from a refresh or from a stream ADD event.
     */
    var shareStreamId: String? = ""

    /**
     * Item for the local user's MAIN stream; its participantInfo account is what switchMicStatus
     * and switchVideo send to the engine.
     */
    var myVideoItem: VideoItemModeInfo? = null

    /**
     * Host tile chosen on refresh: the SUB stream for a hard-terminal host, the MAIN stream
     * otherwise. Reset to null at the start of every getAllParticipantStreams result.
     */
    var hostVideoItem: VideoItemModeInfo? = null

    /**
     * SHARE item chosen on refresh; reset to null at the start of each refresh.
     */
    var shareVideoItem: VideoItemModeInfo? = null

    /**
     * Speaker tile chosen on refresh; getAllItemView may point it at myVideoItem when the local
     * user starts speaking.
     */
    var speakerVideoItem: VideoItemModeInfo? = null

    /**
     * Local user's role. Set from participants and from the own MAIN stream on refresh, and by
     * participantRoleObserver. It decides publishing through updatePublishState and needPublish,
     * and it suppresses mute toasts for AUDIENCE.
     */
    var roomRole = SudiRoomRole.PARTICIPANT

    /**
     * True when the current SHARE stream belongs to the local user; while set, getAllItemView
     * leaves the share, speaker and host tiles untouched.
     */
    var isMyShare = false

    /**
     * Computed from hostAccount, which the first loop of getAllParticipantStreams fills before
     * share owners are checked.
     */
    var isHostShare = false

    var isHostSpeak = false

    var canSpeak = true

    /**
     * True when the last stream in the list with speakStatus set belongs to the local user.
     */
    var isMySpeak = false

    /**
     * Local camera state; enableCamera shows a toast only when the requested state differs from
     * it.
     */
    var videoOn: Boolean = true

    var videoItemView: VideoItemModeView? = null

    /**
     * Role saved by the TEMP_BROKEN branch of roomStateObserver before the views are torn down.
     */
    var tempRole = roomRole

    /**
     * Screen-sharing state saved on TEMP_BROKEN; false when there is no view.
     */
    var tempPublishState = false

    /**
     * Filled from getDisplayItems, so later refreshes that clear displayItems do not empty this
     * snapshot.
     */
    var tempDisplayItems: MutableList<VideoItemModeInfo> = ArrayList()

    var tempOtherItems: MutableList<VideoItemModeInfo> = ArrayList()

    val roomStateObserver = object : Observer<RoomStateUpdateMessage> {
        override fun onChanged(t: RoomStateUpdateMessage) {
            val state = t.state
            AppLogger.getInstance().log("$tag: onRoomStateUpdate : state = $state", INFO)
            when (state) {
                SudiRoomState.CLOSED -> {
                    // CLOSED shows the end dialog, drops the loading indicators, stops all media
                    // through roomClosed, and then posts a host-leave message on the bus so other
                    // listeners can react.
                    ARouter.getInstance().build("/base/MeetingEndDialog").navigation()
                    view?.hideLoading()
                    view?.dismissLoading()
                    roomClosed()
                    LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onHostLeave().postValue(OnHostLeveMessage())
                }
                SudiRoomState.TEMP_BROKEN -> {
                    AppLogger.getInstance().log("$tag: saveLastInfo", INFO)
                    // Saves the role, the screen-share state and copies of both item lists before
                    // removeAllItemView, so the layout can be rebuilt once the room is back.
                    tempRole = roomRole
                    tempPublishState = view?.isScreenSharing() ?: false
                    tempDisplayItems = getDisplayItems()
                    tempOtherItems = getOtherItems()
                    view?.removeAllItemView()
                    view?.setKeepScreenOn(true)
                    // Unpublishes the local stream while the connection is broken; the guard keeps
                    // stopShare from being called when nothing is published.
                    if (publishing) {
                        stopPublish()
                    }
                    if (isMyShare) {
                        view?.bringToFront()
                    }
                }
                // Same teardown as CLOSED, with a network-error toast instead of the end dialog
                // and without the bus message.
                SudiRoomState.DISCONNECTED -> {
                    ErrorHandler.show(view?.getContext(), "当前网络异常，已退出会议")
                    view?.hideLoading()
                    view?.dismissLoading()
                    roomClosed()
                }
                SudiRoomState.RECONNECT_READY -> {
                    // refresh participants and streams once the room is reachable again
                    val joiner = RoomJoiner {
                        // Runs strictly in order. Participants come first so that roomRole and
                        // participants are current, then streams so the item fields are rebuilt,
                        // then getAllItemView with no speaker change.
                        getAllParticipants(Action {
                            getAllParticipantStreams(Action { getAllItemView(false, null) })
                        })
                    }
                    // RoomJoinRunner.start runs on the engine's net protocol executor, not on the
                    // main thread; the fetches inside still deliver their results to the main
                    // thread.
                    MeetingManager.streamSettings.controller.netProtocol.executor.execute { RoomJoinRunner.start(joiner) }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Stops publishing and every stream in the display and other lists, then tells the view the
     * room was left.
     */
    fun roomClosed() {
        AppLogger.getInstance().log("$tag: roomClosed :", INFO)
        stopPublish()
        stopAllPullStreams()
        AppLogger.getInstance().log("$tag leaveRoom roomClosed leaveRoomSuccess()", INFO)
        view?.onLeaveRoomSuccess()
    }

    /**
     * Sets publishing before the engine call and publishes the local MAIN stream, with camera and
     * mic set to OPEN or MUTE from videoOn and micOn. It then builds a fresh own item carrying the
     * returned streamId, places it at position 0 in the view, and makes it myVideoItem, replacing
     * the one from the last refresh.
     */
    fun startPublish() {
        publishing = true
        val videoState = if (videoOn) SudiDeviceState.OPEN else SudiDeviceState.MUTE
        val audioInState = if (micOn) SudiDeviceState.OPEN else SudiDeviceState.MUTE
        AppLogger.getInstance().log("$tag: startPublish : videoState = $videoState audioState = $audioInState", INFO)
        val streamId = MeetingManager.streamSettings.startPublish(null, videoState, audioInState)
        val videoItemInfo = VideoItemModeInfo()
        // Builds the item from the local user's entry in participants, wrapped as a MAIN
        // SudiStream.
        participants.forEach {
            if (it.account == myAccount) {
                videoItemInfo.setParticipantInfo(SudiStream(it, SudiStreamType.MAIN))
                videoItemInfo.participantInfo.streamId = streamId
            }
        }
        myVideoItem = videoItemInfo
        view?.updatePlayerList(videoItemInfo, 0)
    }

    /**
     * Stops only the MAIN stream; a screen share running on the SHARE type is left alone.
     */
    fun stopPublish() {
        AppLogger.getInstance().log("$tag: stopPublish : ", INFO)
        publishing = false
        MeetingManager.streamSettings.stopShare(SudiStreamType.MAIN)
    }

    /**
     * Goes through stopPullStream for each item, so pullingStreams and the canvas bindings are
     * cleaned up as well.
     */
    fun stopAllPullStreams() {
        getDisplayItems().forEach {
            stopPullStream(it.participantInfo)
        }
        getOtherItems().forEach {
            stopPullStream(it.participantInfo)
        }
    }

    /**
     * Asks the engine to switch the local mic, and the result is only logged. micOn is not touched
     * here; enableMicrophone is the method that updates it.
     */
    fun switchMicStatus(b: Boolean) {
        AppLogger.getInstance().log("$tag: switchMicStatus : status = $b", INFO)
        MeetingManager.streamSettings.switchMic(myVideoItem?.participantInfo?.account, b, object : ResultCallback {
            override fun onSuccess() {
                AppLogger.getInstance().log("$tag: switchMicStatus : status = $b onSuccess", INFO)
            }

            override fun onFailed(sudiErrorCode: SudiErrorCode?, string: String?) {
                AppLogger.getInstance().log("$tag: switchMicStatus : status = $b  onFailed SudiErrorCode = $sudiErrorCode String =$string", INFO)
            }

        })
    }

    /**
     * Stores the flag, applies it to the engine's mic, and notifies the view, with no check for an
     * unchanged value.
     */
    fun setMicEnabled(b: Boolean) {
        micEnabled = b
        MeetingManager.streamSettings.setMic(b)
        view?.onMicEnabledChanged(b)
    }

    /**
     * Fetches the participant list on the IO scheduler and applies it on the main thread. The
     * callback then runs on the main thread whether or not a list arrived, so callers can chain
     * the next refresh step.
     */
    fun getAllParticipants(callback: Action?) {
        Observable.create<ArrayList<SudiParticipant>> { emitter ->
            emitter?.onNext(MeetingManager.streamSettings.getParticipants(roomId))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { list ->
            if (list != null) {
                participants = list
                var i = 0
                for (item in list) {
                    if (item.account == myAccount) {
                        // The local user's entry supplies roomRole; if the local account is
                        // absent, roomRole keeps its old value.
                        roomRole = item.role
                    }
                    AppLogger.getInstance().log("$tag: getAllParticipants : allParticipant i = $i sudiParticipant = $item", INFO)
                    i++
                }
                AppLogger.getInstance().log("$tag: notifyPersonNum : size = ${participants.size}", INFO)
                view?.updatePersonNum()
            }
            callback?.run()
        }
    }

    /**
     * Reports publishAllowed as the presenter's enabled state.
     */
    override fun isEnabled(): Boolean = this.publishAllowed

    /**
     * Returns a new list holding the same item objects, so callers can iterate or keep it while
     * otherItems is cleared and refilled; changes made to the items themselves are still shared.
     */
    fun getOtherItems(): ArrayList<VideoItemModeInfo> {
        val otherItems = ArrayList<VideoItemModeInfo>()
        otherItems.addAll(this.otherItems)
        return otherItems
    }

    /**
     * Rebuilds the tile model from the engine's stream list. It fetches on IO, then on the main
     * thread classifies each stream, picks the host, own, share and speaker items, and refills
     * displayItems, hiddenItems and otherItems before running the callback. The three role item
     * fields are cleared even for an empty list, but the share and speak flags are reset only when
     * the list has streams.
     */
    fun getAllParticipantStreams(callback: Action?) {
        Observable.create<ArrayList<SudiStream>> { emitter ->
            emitter?.onNext(MeetingManager.streamSettings.controller.getStreams(roomId))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { list ->
            val listVideoInfo = ArrayList<VideoItemModeInfo>()
            val otherInfo = ArrayList<VideoItemModeInfo>()
            val displayInfo = ArrayList<VideoItemModeInfo>()
            hostVideoItem = null
            shareVideoItem = null
            speakerVideoItem = null
            if (list.isNotEmpty()) {
                hasSpeaker = false
                hasShare = false
                isHostShare = false
                isMyShare = false
                isMySpeak = false
                var i = 0
                for (stream in list) {
                    AppLogger.getInstance().log("$tag: 双码流过滤前 getAllParticipantStreams : ${when (stream.streamType) {
                    SudiStreamType.SUB -> {
                        "子流"
                    }
                    SudiStreamType.MAIN -> {
                        "主流"
                    }
                    else -> {
                        "分享流"
                    }
                }}" + "allParticipant i = $i sudiStream = $stream", INFO)
                    // The first pass finds the host account, so the second pass can compare share
                    // owners against it whatever the stream order.
                    if (stream.role == SudiRoomRole.HOST) {
                        hostAccount = stream.account
                    }
                    i++
                }
                // The second pass sets the room-wide share and speak flags before any item is
                // classified, because pullStatus for every stream depends on them. When several
                // streams share or speak, the last one in the list decides isHostShare, isMyShare
                // and isMySpeak.
                for (stream in list) {
                    if (stream.streamType == SudiStreamType.SHARE) {
                        hasShare = true
                        isHostShare = stream.account == hostAccount
                        isMyShare = stream.account == myAccount
                        shareAccount = stream.account
                        shareStreamId = stream.streamId
                    }
                    if (stream.speakStatus) {
                        hasSpeaker = true
                        isMySpeak = stream.account == myAccount
                    }
                }

                for (stream in list) {
                    val videoItemInfo = VideoItemModeInfo()
                    val streamType = stream.streamType
                    if (streamType == SudiStreamType.SHARE) videoItemInfo.setShare(true)
                    videoItemInfo.setParticipantInfo(stream)
                    videoItemInfo.setHost(stream.role == SudiRoomRole.HOST)
                    videoItemInfo.setSpeaker(stream.speakStatus)
                    videoItemInfo.setStreamType(streamType)
                    videoItemInfo.setVoiceMode(stream.isVoiceMode)
                    // The local user's MAIN stream refreshes the local role and device states
                    // without toasts; for example, audioInStatus false makes micOn false silently.
                    if (myAccount == videoItemInfo.participantInfo.account) {
                        if (streamType == SudiStreamType.MAIN) {
                            roomRole = stream.role
                            videoOn = stream.videoStatus
                            micOn = stream.audioInStatus
                            audioOutOn = stream.audioOutStatus
                            myVideoItem = videoItemInfo
                        }
                    }

                    // Example: someone else shares and nobody speaks, which gives
                    // OTHERSHARE_ANDNOSPEAK. When the local user shares and someone else speaks,
                    // isMyShare rules out OHTERSHARE_ANDSPEAK and !isMySpeak rules out
                    // OHTERSHARE_ANDMYSPEAK, so the result is OTHER.
                    val pullStatus = when {
                        !hasShare && !hasSpeaker -> StreamTypeStatus.NOSHARE_NOSPEAK //无共享，无人发言
                        !hasShare && hasSpeaker && !isMySpeak -> StreamTypeStatus.NOSHARE_OHTERSPEAK //无共享，有人发言，不是自己
                        !hasShare && hasSpeaker && isMySpeak -> StreamTypeStatus.NOSHARE_ANDMYSPEAK //无共享，有人发言，是自己
                        isHostShare && !hasSpeaker -> StreamTypeStatus.NOSPEAK_ANDHOSTSHARE //主持人共享，无人发言
                        hasShare && !isHostShare && !hasSpeaker -> StreamTypeStatus.OTHERSHARE_ANDNOSPEAK //其他人共享，无人发言
                        hasShare && hasSpeaker && !isMyShare && !isMySpeak -> StreamTypeStatus.OHTERSHARE_ANDSPEAK //有人共享，发言，不是自己
                        hasShare && hasSpeaker && isMySpeak -> StreamTypeStatus.OHTERSHARE_ANDMYSPEAK //有人共享，发言，是自己

                        else -> StreamTypeStatus.OTHER //其它情况
                    }

                    AppLogger.getInstance().log("$tag" + "   " + "filterPullStreamType:${pullStatus.status} ${pullStatus.info}", DEBUG)

                    // Hide rule for hard-terminal streams of the host or a speaker: every status
                    // except OTHER hides the host's MAIN stream, and NOSHARE_OHTERSPEAK and
                    // OHTERSHARE_ANDSPEAK also hide a speaker's MAIN stream. OTHER hides nothing.
                    // All other streams are hidden exactly when they are SUB. Example: a
                    // hard-terminal host with no share and no speaker has MAIN hidden and SUB
                    // kept, and the SUB becomes hostVideoItem.
                    val isHiddenItem = if ((stream.terminalType == SudiTerminalType.HARD_TERMINAL) && (stream.role == SudiRoomRole.HOST || stream.speakStatus)) {
                        when (pullStatus) {
                            StreamTypeStatus.NOSHARE_NOSPEAK -> {
                                stream.role == SudiRoomRole.HOST && streamType == SudiStreamType.MAIN //隐藏规则：硬终端+自己角色=主持人+主流
                            }
                            StreamTypeStatus.NOSHARE_OHTERSPEAK -> {
                                (stream.role == SudiRoomRole.HOST && streamType == SudiStreamType.MAIN) || stream.speakStatus && streamType == SudiStreamType.MAIN //隐藏规则：硬终端+自己角色=主持人+主流 或 硬终端+角色=参会人或发言人+主流
                            }

                            StreamTypeStatus.NOSHARE_ANDMYSPEAK -> {
                                stream.role == SudiRoomRole.HOST && streamType == SudiStreamType.MAIN //隐藏规则：硬终端+自己角色=主持人+主流
                            }
                            StreamTypeStatus.NOSPEAK_ANDHOSTSHARE -> {
                                stream.role == SudiRoomRole.HOST && streamType == SudiStreamType.MAIN //隐藏规则：硬终端+自己角色=主持人+主流
                            }
                            StreamTypeStatus.OTHERSHARE_ANDNOSPEAK -> {
                                stream.role == SudiRoomRole.HOST && streamType == SudiStreamType.MAIN //隐藏规则：硬终端+自己角色=主持人+主流
                            }
                            StreamTypeStatus.OHTERSHARE_ANDSPEAK -> {
                                (stream.role == SudiRoomRole.HOST && streamType == SudiStreamType.MAIN) || (stream.speakStatus && streamType == SudiStreamType.MAIN) //隐藏规则：硬终端+自己角色=主持人+主流 或 硬终端+角色=参会人或发言人+主流
                            }
                            StreamTypeStatus.OHTERSHARE_ANDMYSPEAK -> {
                                stream.role == SudiRoomRole.HOST && streamType == SudiStreamType.MAIN //隐藏规则：硬终端+自己角色=主持人+主流
                            }
                            else -> {
                                false
                            }
                        }
                    } else {
                        streamType == SudiStreamType.SUB
                    }

                    // Hidden items go into displayInfo, which later fills hiddenItems, and they
                    // skip tile selection entirely.
                    if (isHiddenItem) {
                        displayInfo.add(videoItemInfo)
                        continue
                    } else {
                        // Host, own, share and speaker items are listed for display. The chain
                        // below also assigns each item to one role field, checked in the order
                        // host, own MAIN, share, speaker, so a host who speaks is held only as
                        // hostVideoItem.
                        if (videoItemInfo.isHost() || videoItemInfo.participantInfo.account == myAccount || videoItemInfo.isShare() || videoItemInfo.isSpeaker()) {
                            listVideoInfo.add(videoItemInfo)
                        }
                        if (videoItemInfo.isHost() && videoItemInfo.participantInfo?.terminalType == SudiTerminalType.HARD_TERMINAL && videoItemInfo.streamType == SudiStreamType.SUB) {
                            hostVideoItem = videoItemInfo
                        } else if (videoItemInfo.isHost() && videoItemInfo.participantInfo?.terminalType != SudiTerminalType.HARD_TERMINAL && videoItemInfo.streamType == SudiStreamType.MAIN) {
                            hostVideoItem = videoItemInfo
                        } else if (videoItemInfo.participantInfo.account == myAccount && videoItemInfo.streamType == SudiStreamType.MAIN) {
                            myVideoItem = videoItemInfo
                            if (videoItemInfo.isSpeaker()) {
                                speakerVideoItem = myVideoItem
                            }
                        } else if (videoItemInfo.isShare()) {
                            shareVideoItem = videoItemInfo
                        } else if (videoItemInfo.isSpeaker()) {
                            speakerVideoItem = videoItemInfo
                        } else {
                            // Items with no role, such as an ordinary participant's MAIN stream,
                            // go to otherInfo.
                            otherInfo.add(videoItemInfo)
                        }

                    }
                }
            }

            // The lists are refilled in place rather than replaced, so any copy taken earlier
            // through getDisplayItems or getOtherItems keeps its previous contents.
            displayItems.clear()
            displayItems.addAll(listVideoInfo)
            hiddenItems.clear()
            hiddenItems.addAll(displayInfo)
            otherItems.clear()
            // Removes AUDIENCE-role items one at a time until none is left, so otherItems never
            // holds an audience entry.
            var info: VideoItemModeInfo? = otherInfo.firstOrNull {
                it.participantInfo.role == SudiRoomRole.AUDIENCE
            }
            while (info != null) {
                otherInfo.remove(info)
                info = otherInfo.firstOrNull {
                    it.participantInfo.role == SudiRoomRole.AUDIENCE
                }
            }
            otherItems.addAll(otherInfo)


            var i = 0
            for (sudiParticipant in listVideoInfo) {
                AppLogger.getInstance().log("$tag: " + "getAllParticipantStreams : ${if (sudiParticipant.streamType == SudiStreamType.SUB) {
                    "子流"
                } else if(sudiParticipant.streamType == SudiStreamType.MAIN) "主流"
                else {
                    "分享流"
                }}" + "allParticipant i = $i sudiParticipant = ${sudiParticipant.participantInfo}", INFO)
                i++
            }
            callback?.run()
        }
    }

    /**
     * Same pattern as switchMicStatus, for the camera; videoOn is changed only by enableCamera or
     * by a refresh.
     */
    fun switchVideo(b: Boolean) {
        AppLogger.getInstance().log("$tag: switchVideo : status = $b", INFO)
        MeetingManager.streamSettings.switchVideo(myVideoItem?.participantInfo?.account, b, object : ResultCallback {
            override fun onSuccess() {
                AppLogger.getInstance().log("$tag: switchVideo : status = $b onSuccess", INFO)
            }

            override fun onFailed(sudiErrorCode: SudiErrorCode?, string: String?) {
                AppLogger.getInstance().log("$tag: switchVideo : status = $b onFailed SudiErrorCode = $sudiErrorCode String = $string", INFO)
            }

        })
    }

    /**
     * Applies a camera state locally: the engine camera source, the toolbar icon, the own entry's
     * videoStatus and the own tile with code 1. The own entry is found in a copy of displayItems,
     * but the item objects are shared, so the change sticks. The early return limits the toast to
     * real changes: with videoOn true, enableCamera(true) refreshes the device and UI but shows
     * nothing.
     */
    fun enableCamera(videoStatus: Boolean) {
        AppLogger.getInstance().log("$tag: enableCamera : status = $videoStatus" + "video = $videoOn", INFO)
        val control = MeetingManager.streamSettings.controller
        control.deviceManager?.setCameraSource(SudiStreamType.MAIN, videoStatus)
        view?.updateVideoIcon(videoStatus)
        for (item in getDisplayItems()) {
            if (item.participantInfo.account == myAccount) {
                item.participantInfo.videoStatus = videoStatus
                break
            }
        }
        myVideoItem?.let {
            view?.notifyItemViewState(it.participantInfo, 1, videoStatus)
        }
        if (videoOn == videoStatus) return
        videoOn = videoStatus
        if (videoStatus) {
            ErrorHandler.show(view?.getContext(), "摄像头已开启")
        } else {
            ErrorHandler.show(view?.getContext(), "摄像头已关闭")
        }
    }

    /**
     * Returns a new list holding the same item objects as displayItems, so it stays unchanged
     * while a refresh clears and refills the field.
     */
    fun getDisplayItems(): ArrayList<VideoItemModeInfo> {
        val displayItems = ArrayList<VideoItemModeInfo>()
        displayItems.addAll(this.displayItems)
        return displayItems
    }

    /**
     * Publishes when the role is PARTICIPANT or pendingRefresh is set, and unpublishes otherwise.
     * For example, HOST or AUDIENCE with pendingRefresh false stops an active publish. The
     * publishing flag prevents repeated start or stop calls.
     */
    fun updatePublishState() {
        if (roomRole == SudiRoomRole.PARTICIPANT || pendingRefresh) {
            if (!publishing) {
                startPublish()
            }
        } else if (publishing) {
            stopPublish()
        }
    }

    /**
     * Makes the same local updates as enableCamera for the mic, using tile code 2, then picks a
     * toast by who acted. bySelf wins over byAll, and neither means the host acted on this user
     * alone. Turning off shows no toast while roomRole is AUDIENCE. Example: a room-wide mute by
     * the host arrives with stream null and another operator, so byAll is true, bySelf is false,
     * and the all-mute message shows.
     */
    fun enableMicrophone(audioInStatus: Boolean, byAll: Boolean, bySelf: Boolean) {
        AppLogger.getInstance().log("$tag: enableMicrophone : status = $audioInStatus" + "mic = $micOn", INFO)
        val control = MeetingManager.streamSettings.controller
        control.deviceManager?.setMicrophoneSource(SudiStreamType.MAIN, audioInStatus)
        view?.updateMicIcon(audioInStatus)
        for (item in getDisplayItems()) {
            if (item.participantInfo.account == myAccount) {
                item.participantInfo.audioInStatus = audioInStatus
                break
            }
        }
        myVideoItem?.let {
            view?.notifyItemViewState(it.participantInfo, 2, audioInStatus)
        }
        if (micOn == audioInStatus) return
        micOn = audioInStatus
        if (audioInStatus) {
            when {
                bySelf -> {
                    ErrorHandler.show(view?.getContext(), "麦克风已开启")
                }
                byAll -> {
                    ErrorHandler.show(view?.getContext(), "主持人已解除全体静音")
                }
                else -> {
                    ErrorHandler.show(view?.getContext(), "主持人已开启麦克风")
                }
            }
        } else if (roomRole != SudiRoomRole.AUDIENCE) {
            when {
                bySelf -> {
                    ErrorHandler.show(view?.getContext(), "麦克风已关闭")
                }
                byAll -> {
                    ErrorHandler.show(view?.getContext(), "主持人已开启全体静音")
                }
                else -> {
                    ErrorHandler.show(view?.getContext(), "主持人已关闭麦克风")
                }
            }
        }
    }

    /**
     * Starts the local camera preview inside a main-dispatcher coroutine. A role outside
     * PARTICIPANT and HOST does not publish, so a local own item without a streamId is built and
     * placed at position 0 to show the preview.
     */
    fun startPreview(canvas: CanvasInfo?) {
        MainScope().launch {
            AppLogger.getInstance().log("$tag: startPreview : sudiCanvas = ${canvas?.renderView} 当前线程：${Thread.currentThread().name}", INFO)
            val control = MeetingManager.streamSettings
            control.startPreview(canvas)
            // needPublish never returns null, so this assertion cannot fail.
            val inPublish = needPublish()!!
            if (!inPublish) {
                val videoItemInfo = VideoItemModeInfo()
                participants.forEach {
                    if (it.account == myAccount) {
                        videoItemInfo.setParticipantInfo(SudiStream(it, SudiStreamType.MAIN))
                    }
                }
                myVideoItem = videoItemInfo
                view?.updatePlayerList(videoItemInfo, 0)
            }
        }
    }

    /**
     * Pulls a remote stream onto the canvas, with video and audio set to OPEN or GONE. Null
     * streams, streams already in pullingStreams and the local user's own streams are skipped. The
     * stream is recorded after the engine call, so stopPullStream and the zoom observer can reach
     * it later. getAllItemView calls this with a null canvas, video off and audio on.
     */
    fun justPullStream(canvas: CanvasInfo?, stream: SudiStream?, video: Boolean, audio: Boolean) {
        MainScope().launch {
            if (stream == null) return@launch
            if (pullingStreams.contains(stream)) return@launch
            if (stream.account == myAccount) return@launch
            AppLogger.getInstance().log(tag + ": 只拉音频流 " + stream.toString() + " 当前线程：${Thread.currentThread().name}", INFO)
            val videoState = if (video) SudiDeviceState.OPEN else SudiDeviceState.GONE
            val audioOutState = if (audio) SudiDeviceState.OPEN else SudiDeviceState.GONE
            AppLogger.getInstance().log("$tag: pullStream : sudiStream = $stream", INFO)
            MeetingManager.streamSettings.pullStream(stream.streamId, canvas, videoState, audioOutState)
            pullingStreams.add(stream)
        }
    }

    /**
     * Forgets the stream, then cancels its canvas and stops it in the engine; for a null stream or
     * one without a streamId only the removal is attempted.
     */
    fun stopPullStream(stream: SudiStream?) {
        AppLogger.getInstance().log("$tag: stopPullStream : sudiStream = ${stream?.streamId}", INFO)
        pullingStreams.remove(stream)
        stream?.streamId?.also {
            AppLogger.getInstance().log("$tag: cancelCanvas : sudiStream = $it", INFO)
            MeetingManager.streamSettings.controller.cancelCanvas(it)
            MeetingManager.streamSettings.stopStream(stream.streamId)
        }
    }

    /**
     * The arguments reach pauseStreams as streams, mediaType, isPauseVideo, which is a different
     * order from this method's parameters.
     */
    fun pauseOrResumePullStream(isPauseVideo: Int, sudiStreams: ArrayList<SudiStream>, mediaType: Int) {
        AppLogger.getInstance().log(" $tag pauseOrResumePullStream : isPauseVideo :" + isPauseVideo + "  sudiStreams:" + sudiStreams + "  mediaType:" + mediaType, DEBUG)
        MeetingManager.streamSettings.pauseStreams(sudiStreams, mediaType, isPauseVideo)
    }

    /**
     * Iterates a copy because stopPullStream removes entries from pullingStreams; SHARE streams of
     * the same account keep running.
     */
    fun stopPullStreamsByAccount(stream: SudiStream) {
        val pullingStreams = ArrayList<SudiStream>()
        pullingStreams.addAll(this.pullingStreams)
        for (sudiStream in pullingStreams) {
            if (stream.account == sudiStream.account && (sudiStream.streamType == SudiStreamType.MAIN || sudiStream.streamType == SudiStreamType.SUB)) {
                stopPullStream(sudiStream)
            }
        }
    }

    /**
     * Sends the local speaker state to the engine for myAccount, logging only the result, and
     * applies it to the local output. On a change it saves the old state in lastAudioOutOn before
     * updating audioOutOn.
     */
    fun enableSpeaker(status: Boolean) {
        AppLogger.getInstance().log("$tag: enableSpeaker : status = $status" + "audioOutStatus = $audioOutOn", INFO)
        MeetingManager.streamSettings.enableSpeaker(myAccount, status, object : ResultCallback {
            override fun onSuccess() {
                AppLogger.getInstance().log("$tag: enableSpeaker onSuccess", INFO)
            }

            override fun onFailed(sudiErrorCode: SudiErrorCode?, string: String?) {
                AppLogger.getInstance().log("$tag: enableSpeaker : onFailed", INFO)
            }

        })
        MeetingManager.streamSettings.setSpeaker(status)
        if (audioOutOn == status) return
        lastAudioOutOn = audioOutOn
        audioOutOn = status
    }

    /**
     * The stream type goes to the native layer as its enum ordinal, so the order of the
     * SudiStreamType constants is part of this call.
     */
    fun pauseOrResumePushStream(account: String?, streamType: SudiStreamType, sudiStreamState: Int) {
        AppLogger.getInstance().log(" $tag pauseOrResumePushStream : account :" + account + "  streamType:" + streamType + "  sudiStreamState:" + sudiStreamState, DEBUG)
        JNISudiNetProtocol.setPushStreamStatus(account, streamType.ordinal, sudiStreamState)
    }

    /**
     * Matches by streamId only; two items whose participantInfo or streamId are both null also
     * count as a match.
     */
    fun isContainsStream(info: VideoItemModeInfo, mutableList: List<VideoItemModeInfo>): Boolean {
        mutableList.forEach {
            if (info.participantInfo?.streamId == it?.participantInfo?.streamId) {
                return true
            }
        }
        return false
    }

    /**
     * Handles one participant's state change. The participant's stream is looked up by account,
     * first in otherItems and then in displayItems, so a display item overrides; when an account
     * has several streams, the last match in list order is used. The branches key on the state's
     * ordinal.
     */
    val participantStateObserver =
            object : Observer<ParticipantStateUpdateMessage> {
                override fun onChanged(t: ParticipantStateUpdateMessage) {
                    val participant = t.participant
                    val sState = t.state
                    val operator = t.operator
                    var sudiStream: SudiStream? = null
                    AppLogger.getInstance().log("$tag: onParticipantStateUpdate : participant = $participant state = $sState", INFO)
                    getOtherItems().forEach {
                        if (it.participantInfo.account == participant.account) {
                            sudiStream = it.participantInfo
                        }
                    }
                    getDisplayItems().forEach {
                        if (it.participantInfo.account == participant.account) {
                            sudiStream = it.participantInfo
                        }
                    }
                    AppLogger.getInstance().log("$tag: onParticipantStateUpdate : sudiStream = $sudiStream", INFO)
                    // branches keyed by the ordinal of the participant state
                    when (sState.ordinal) {
                        // Ordinals 0 and 1 set the found stream's tile state for code 1, the code
                        // enableCamera uses for video, to true and false.
                        0 -> {
                            sudiStream?.also {
                                AppLogger.getInstance().log("$tag: onLine : sudiStream = ${it.streamId}", INFO)
                                view?.notifyItemViewState(it, 1, true)
                            }
                        }
                        1 -> {
                            sudiStream?.also {
                                AppLogger.getInstance().log("$tag: offLine : sudiStream = ${it.streamId}", INFO)
                                view?.notifyItemViewState(it, 1, false)
                            }
                        }
                        // Forwards the participant itself, even when no stream was found for it.
                        2 -> {
                            participant?.also {
                                view?.onParticipantStateChanged(it)
                            }
                        }
                        // Marks the local user as speaking if the participant is them, then
                        // refreshes the streams and hands the found stream to SpeakerBeginAction;
                        // nothing is refreshed when the participant has no listed stream.
                        4 -> {
                            if (myAccount == participant.account) view?.onSpeakStateChanged(SpeakState.SPEAKING)
                            sudiStream?.also {
                                AppLogger.getInstance().log("$tag: speakerBegin : sudiStream = ${it.streamId}", INFO)
                                getAllParticipantStreams(SpeakerBeginAction(this@MeetingRoomAsPartPresenter, it))
                            }
                        }
                        // For a remote participant, their MAIN and SUB pulls and their canvas
                        // entry are dropped. For the local user, the view is told speaking ended
                        // only when the found stream is MAIN. A stream refresh with
                        // SpeakerEndAction follows in both cases.
                        5 -> {
                            sudiStream?.also {
                                AppLogger.getInstance().log("$tag: speakerEnd : sudiStream = ${it.streamId}", INFO)
                                AppLogger.getInstance().log("$tag: speakerEnd : participant = $participant", INFO)
                                if (myAccount != it.account) {
                                    stopPullStreamsByAccount(it)
                                    canvasMap.remove(it.streamId)
                                } else {
                                    if (it.streamType == SudiStreamType.MAIN) {
                                        view?.onSpeakStateChanged(SpeakState.SPEAKEND)
                                        view?.onSpeakFinished()
                                    }
                                }
                                getAllParticipantStreams(SpeakerEndAction(this@MeetingRoomAsPartPresenter, participant, it)
                                )
                            }
                        }
                        // Drops the stream's canvas entry and brings the view to the front.
                        7 -> {
                            sudiStream?.also {
                                canvasMap.remove(it.streamId)
                                view?.bringToFront()
                            }
                        }
                        // For the local user, a toast and onLeaveRoomSuccess end the room view;
                        // for anyone else, only their found stream is stopped and its tile
                        // removed.
                        8 -> {
                            if (participant.account == myAccount) {
                                ErrorHandler.show(view?.getContext(), "您已被主持人踢出会议")
                                AppLogger.getInstance().log("$tag evicted roomClosed leaveRoomSuccess()", INFO)
                                view?.onLeaveRoomSuccess()
                            } else {
                                sudiStream?.also {
                                    AppLogger.getInstance().log("$tag: evicted : sudiStream = ${it.streamId}", INFO)
                                    stopPullStream(it)
                                    view?.removeItemView(it)
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

    /**
     * Routes camera events. The local user's stream goes to enableCamera. A null stream is applied
     * to the local camera too and is also passed to the view as a null tile update. Any other
     * stream only updates that tile with code 1.
     */
    val cameraStateObserverr = object : Observer<CameraStateUpdateMessage> {
        override fun onChanged(t: CameraStateUpdateMessage) {
            val stream = t.stream
            val state = t.state
            val operator = t.operator
            AppLogger.getInstance().log("$tag: onCameraStateUpdate : stream = ${stream?.streamId} state = $state ", INFO)
            if (stream != null && stream.account == myAccount) {
                if (state == SudiDeviceState.OPEN) {
                    enableCamera(true)
                } else {
                    enableCamera(false)
                }
            } else {
                if (stream == null) {
                    if (state == SudiDeviceState.OPEN) {
                        enableCamera(true)
                    } else {
                        enableCamera(false)
                    }
                }
                view?.notifyItemViewState(
                    stream,
                    1,
                    state == SudiDeviceState.OPEN
                )
            }
        }
    }

    /**
     * Mirrors the camera observer for microphones. A null stream counts as a room-wide action with
     * byAll true, and bySelf is true when the operator is the local user, so enableMicrophone
     * names the right actor in its toast.
     */
    val microphoneStateObserver = object : Observer<MicrophoneStateUpdateMessage> {
        override fun onChanged(t: MicrophoneStateUpdateMessage) {
            val stream = t.stream
            val state = t.state
            val operator = t.operator
            AppLogger.getInstance().log("$tag: onMicrophoneStateUpdate : stream = ${stream?.streamId} state = $state ", INFO)
            if (stream != null && stream.account == myAccount) {
                if (state == SudiDeviceState.OPEN) {
                    enableMicrophone(true, false, operator?.account == myAccount)
                } else {
                    enableMicrophone(false, false, operator?.account == myAccount)
                }
            } else { //全体操作麦克风
                if (stream == null) {
                    if (state == SudiDeviceState.OPEN) {
                        enableMicrophone(true, true, operator?.account == myAccount)
                    } else {
                        enableMicrophone(false, true, operator?.account == myAccount)
                    }
                }
                view?.notifyItemViewState(
                    stream,
                    2,
                    state == SudiDeviceState.OPEN
                )
            }
        }
    }

    /**
     * For this room only, any non-empty ADD or DELETE refetches the whole participant list and
     * then runs UsersJoinedAction or UsersLeftAction; the list in the message is only logged.
     * Empty lists and other update types are ignored.
     */
    val roomMemberObserver = object : Observer<RoomMemberUpdateMessage> {
        override fun onChanged(t: RoomMemberUpdateMessage) {
            val roomId = t.roomId
            val updateType = t.updateType
            val participantList = t.participantList
            if (roomId == this@MeetingRoomAsPartPresenter.roomId) {
                if (updateType == SudiUpdateType.ADD && participantList.size > 0) {
                    participantList.forEach {
                        AppLogger.getInstance().log("$tag: onUsersJoin : participantList = $it", INFO)
                    }
                    getAllParticipants(UsersJoinedAction)
                } else if (updateType == SudiUpdateType.DELETE && participantList.size > 0) {
                    participantList.forEach {
                        AppLogger.getInstance().log("$tag: onUsersLeft : participantList = $it", INFO)
                    }
                    getAllParticipants(UsersLeftAction)
                }
            }
        }
    }

    val roomStreamObserver = object : Observer<RoomStreamUpdateMessage> {
        override fun onChanged(t: RoomStreamUpdateMessage) {
            val roomId = t.roomId
            val updateType = t.updateType
            val streamList = t.streamList
            if (roomId == this@MeetingRoomAsPartPresenter.roomId) {
                // A new SHARE stream sets hasShare and the share id in both the presenter and the
                // view, and a share from another account clears isMyShare. The refresh with
                // StreamsJoinedAction runs only when the view reports sharing disabled; with no
                // view it is skipped.
                if (updateType == SudiUpdateType.ADD && streamList.size > 0) {
                    streamList.forEach {
                        AppLogger.getInstance().log("$tag: onStreamsJoin : participantList = $it", INFO)
                        if (it.streamType == SudiStreamType.SHARE) {
                            hasShare = true
                            if (it.account != myAccount) {
                                isMyShare = false
                            }
                            shareStreamId = it.streamId
                            view?.setShareStreamId(it.streamId!!)
                        }
                    }
                    if (roomRole == SudiRoomRole.AUDIENCE) {
                        view?.setSpeakerStatus(false)
                    }
                    if (view?.isSharingEnabled() == false) getAllParticipantStreams(StreamsJoinedAction(this@MeetingRoomAsPartPresenter, streamList))
                } else if (updateType == SudiUpdateType.DELETE && streamList.size > 0) {
                    streamList.forEach {
                        AppLogger.getInstance().log("$tag: onStreamsLeft : participantList = $it", INFO)
                        if (it.streamType == SudiStreamType.SHARE) {
                            hasShare = false
                            isMyShare = false
                            if (it.account == myAccount) {
                                view?.setSharingEnabled(false)
                                val sharing = view?.isSharing() ?: false
                                if (sharing) {
                                    view?.stopScreenShare()
                                }
                            }
                        }
                        canvasMap.remove(it.streamId)
                    }
                    // Tiles and pulls are dropped in a second pass, after the share flags for the
                    // whole batch have been updated.
                    streamList.forEach {
                        view?.removeItemView(it)
                        stopPullStream(it)
                    }
                }
            }
        }
    }

    /**
     * Handles speaker-output events for the local user or room-wide ones with a null stream; other
     * users' events are ignored. OPEN shows a toast only when output was off before, according to
     * lastAudioOutOn, while any other state always shows one. The toast names either the local
     * user or the host depending on the operator. The state is then applied to the engine and the
     * view, leaving audioOutOn and lastAudioOutOn equal.
     */
    val speakerStateChangeObserver = object : Observer<SpeakerStateUpdateMessage> {
        override fun onChanged(t: SpeakerStateUpdateMessage) {
            val stream = t.stream
            val state = t.state
            val operator = t.operator
            AppLogger.getInstance().log("$tag: onSpeakerStateUpdate : stream = ${stream?.streamId} state = $state ", INFO)
            if ((stream != null && stream.account == myAccount) || stream == null) {
                if (state == SudiDeviceState.OPEN) {
                    if (!lastAudioOutOn) {
                        if (operator?.account == myAccount) {
                            ErrorHandler.show(view?.getContext(), "已开启收听")
                        } else {
                            ErrorHandler.show(view?.getContext(), "主持人已允许收听")
                        }
                    }
                } else {
                    if (operator?.account == myAccount) {
                        ErrorHandler.show(view?.getContext(), "已关闭收听")
                    } else {
                        ErrorHandler.show(view?.getContext(), "主持人已禁止收听")
                    }
                }
                val streamSettings = MeetingManager.streamSettings
                streamSettings.setSpeaker(state == SudiDeviceState.OPEN)
                audioOutOn = state == SudiDeviceState.OPEN
                lastAudioOutOn = audioOutOn
                view?.onSpeakerChanged(audioOutOn)
            }
        }
    }

    /**
     * When the account is logged in elsewhere, only the SHARE stream is stopped and the view told;
     * the MAIN stream keeps running.
     */
    val commonEventObserver = object : Observer<onCommonEventMessage> {
        override fun onChanged(t: onCommonEventMessage) {
            if (t.onCommonEvent == SudiCommonEvent.OTHER_LOGIN) {
                AppLogger.getInstance().log("MeetingAsParticipantActivity 账号被挤掉 停止推共享流", DEBUG)
                MeetingManager.streamSettings.stopShare(SudiStreamType.SHARE)
                view?.onShareStopped()
            }
        }
    }

    /**
     * Zooming in pauses, and zooming out resumes, every stream in pullingStreams with mediaType 1;
     * the last argument is 0 for the logged pause and 1 for the resume.
     */
    val videoZoomObserver = object : Observer<VideoZoomMessage> {
        override fun onChanged(t: VideoZoomMessage) {
            if (t.zoomIn) {
                AppLogger.getInstance().log(tag + " onVideoViewZoom zoomIn STREAM_STATUS_PAUSE", INFO)
                MeetingManager.streamSettings.pauseStreams(pullingStreams, 1, 0)
            } else {
                AppLogger.getInstance().log(tag + " onVideoViewZoom zoomOut STREAM_STATUS_RESUME", INFO)
                MeetingManager.streamSettings.pauseStreams(pullingStreams, 1, 1)
            }
        }
    }

    /**
     * For the local user, PARTICIPANT unmutes the mic as a self action and publishes. AUDIENCE is
     * stored before muting, so enableMicrophone shows no mute toast and a separate text appears;
     * the user is unpublished unless pendingRefresh is set, and their own screen share stops.
     * Other new roles leave roomRole unchanged here.
     */
    val participantRoleObserver = object : Observer<ParticipantRoleUpdateMessage> {
        override fun onChanged(t: ParticipantRoleUpdateMessage) {
            val participant = t.participant
            val roleNew = t.roleNew
            AppLogger.getInstance().log(tag + ": onParticipantRoleUpdate : participant = ${participant.account} roleNew = $roleNew ", INFO)
            if (participant.account == myAccount) {
                if (roleNew == SudiRoomRole.PARTICIPANT) {
                    roomRole = roleNew
                    enableMicrophone(true, false, true)
                    updatePublishState()
                } else if (roleNew == SudiRoomRole.AUDIENCE) {
                    roomRole = roleNew
                    enableMicrophone(false, false, true)
                    ErrorHandler.showText("您已自动静音，发言请举手")
                    updatePublishState()

                    if (isMyShare) {
                        view?.setSharingEnabled(false)
                        view?.stopScreenShare()
                    }
                }
                // The speak flag is copied to the own item for every role change of the local
                // user.
                myVideoItem?.participantInfo?.speakStatus = participant.speakStatus
                myVideoItem?.setSpeaker(participant.speakStatus)
            } else {
                // For other participants, only a promotion to PARTICIPANT starts a stream refresh.
                if (roleNew == SudiRoomRole.PARTICIPANT) {
                    getAllParticipantStreams(RoleChangedAction(this@MeetingRoomAsPartPresenter))
                }
            }
        }
    }

    /**
     * Polling notices for the local account: value 0 sets pendingRefresh and value 2 clears it,
     * each followed by updatePublishState. Other values and other accounts are ignored.
     */
    val pollingNotifyObserver = object : Observer<PollingNotifyMessage> {
        override fun onChanged(t: PollingNotifyMessage) {
            AppLogger.getInstance().log(tag + "onPollingNotify account = " + t.account + " enPollingNotify = " + t
                    .enPollingNotify, INFO)
            if (t.account == myAccount && t.enPollingNotify == 0) {
                pendingRefresh = true
                updatePublishState()
            } else if (t.account == myAccount && t.enPollingNotify == 2) {
                pendingRefresh = false
                updatePublishState()
            }
        }
    }

    /**
     * Only logs the polling status and interval.
     */
    val pollingStatusObserver = object : Observer<SetPollingStatusMessage> {
        override fun onChanged(t: SetPollingStatusMessage) {
            AppLogger.getInstance().log(tag + "onSetPollingStatus status = " + t.status + " timeInterval = " + t
                    .timeInterval, INFO)
        }
    }

    /**
     * Pushes the current role items to the view after a refresh. prepareItemViews runs at once,
     * the tile updates run in a main-thread coroutine, and audio-only pulls are requested for
     * every entry of otherItems. isSpeakerBegin and speakerStream tell whether a speaker just
     * started and who it is.
     */
    fun getAllItemView(isSpeakerBegin: Boolean, speakerStream: SudiParticipant?) {
        view?.prepareItemViews()
        MainScope().launch {
            AppLogger.getInstance().log(tag + ": getAllItemView : " +
                    "\n" + "hostVideoItemInfo = " + hostVideoItem?.toString() + " SudiStream = " + hostVideoItem?.participantInfo?.toString() + " \n" +
                    "myVideoItemInfo = " + myVideoItem?.toString() + "  SudiStream = " + myVideoItem?.participantInfo?.toString() + " \n" +
                    "shareVideoItemInfo = " + shareVideoItem?.toString() + "  SudiStream = " + shareVideoItem?.participantInfo?.toString() + " \n" +
                    "speakerVideoItemInfo = " + speakerVideoItem?.toString() + "  SudiStream = " + speakerVideoItem?.participantInfo?.toString() + " \n" + "", INFO)
            // While the local user is sharing, the share, speaker and host tiles are not updated.
            if (!isMyShare) {
                shareVideoItem?.let {
                    view?.updatePlayerList(it, 0)
                }
                // A speaker start by the local user makes the own item the speaker tile, and any
                // other non-null speakerStream clears the own speaker flag. Example: a speaker
                // begin for another account leaves speakerVideoItem as the refresh chose it and
                // unmarks the own item.
                if (isSpeakerBegin && speakerStream?.account == myAccount) {
                    myVideoItem?.setSpeaker(true)
                    speakerVideoItem = myVideoItem
                } else if (speakerStream != null) {
                    myVideoItem?.setSpeaker(false)
                }
                // Each update is guarded, so an exception from one view update is logged and the
                // remaining tiles, including the own item, are still sent.
                try {
                    speakerVideoItem?.let {
                        view?.updatePlayerList(it, 0)
                    }
                } catch (e: Exception) {
                    AppLogger.getInstance().log(tag + ": exception: " + e, INFO)
                }
                try {
                    hostVideoItem?.let {
                        view?.updatePlayerList(it, 0)
                    }
                } catch (e: Exception) {
                    AppLogger.getInstance().log(tag + ": exception: " + e, INFO)
                }
            }

            // Also covers the sharing case, where the block above is skipped: the own item copies
            // speakerVideoItem's speaker flag when the local user began speaking.
            if (isSpeakerBegin && speakerVideoItem != null && speakerStream?.account == myAccount) myVideoItem?.setSpeaker(speakerVideoItem?.isSpeaker()!!)

            // The own item is always sent last.
            myVideoItem?.let {
                view?.updatePlayerList(it, 0)
            }
        }
        // Each pull goes through justPullStream, which skips streams already being pulled and the
        // local user's own streams.
        getOtherItems().forEach {
            justPullStream(null, it.participantInfo, false, true)
        }

    }

    /**
     * Share-and-speak situations used to pick the hide rule; status is a number for logging and
     * info is a short description.
     */
    enum class StreamTypeStatus(var status: Int, var info: String) {
        NOSHARE_NOSPEAK(1, "无共享，无人发言"),
        NOSHARE_OHTERSPEAK(2, "无共享，有人发言，不是自己"),
        NOSHARE_ANDMYSPEAK(3, "无无共享，有人发言，是自己"),
        NOSPEAK_ANDHOSTSHARE(4, "主持人共享，无人发言"),
        OTHERSHARE_ANDNOSPEAK(5, "其他人共享，无人发言"),
        OHTERSHARE_ANDSPEAK(6, "有人共享，发言，不是自己"),
        OHTERSHARE_ANDMYSPEAK(7, "有人共享，发言，是自己"),
        OTHER(8, "其它情况")
    }

    /**
     * True only for PARTICIPANT and HOST, and never null.
     */
    fun needPublish(): Boolean? {
        return if (setOf<SudiRoomRole>(SudiRoomRole.PARTICIPANT, SudiRoomRole.HOST).contains(roomRole)) {
            AppLogger.getInstance().log(tag + ": needPublish : true", INFO)
            true
        } else {
            AppLogger.getInstance().log(tag + ": needPublish : false", INFO)
            false
        }
    }

}
