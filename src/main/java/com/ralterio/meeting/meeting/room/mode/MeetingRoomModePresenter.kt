/*
 * Drives a meeting room screen on top of the RTC engine: it tracks the room's participants and
 * streams, decides which remote streams are played and with which media, publishes the local
 * camera and microphone, and turns room events into view updates and toasts. Observers wired in
 * registerEventListeners receive engine messages from the LiveDataBus. Most of them refresh state
 * through getAllParticipants or getAllParticipantStreams, which query the engine on an io thread
 * and apply the result on the main thread. collectVideoItems rebuilds inRoomItems, filteredItems
 * and the share and speak flags from each stream snapshot, and the pull and stop methods keep
 * pulledStreams in step with the streams the engine is playing. detachView must run when the
 * screen goes away, because it removes the forever-observers, the pending handler tasks and the
 * call timer.
 */
package com.ralterio.meeting.meeting.room.mode

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.common.ToastUtil
import app.meeting.room.callbacks.ArrayListDispatchRunnable
import app.meeting.room.callbacks.MeetingRoomParticipantView
import app.meeting.room.callbacks.ModeRefreshRunnable
import app.meeting.room.callbacks.ModeRefreshRunnableAlt
import app.meeting.room.callbacks.PresenterRefreshTask
import app.meeting.room.callbacks.StreamLocateTask
import app.meeting.playstream.PlayStreamQualityInfo
import app.meeting.room.video.state.VideoState
import app.meeting.room.video.state.VideoStateSource
import app.rtc.RtcEngine
import app.callback.RoomJoinCallback
import app.meeting.room.callbacks.LeaveRoomCallback2
import app.alvovik.model.RoomConfig
import app.alvovik.model.VideoViewHolder
import app.alvovik.netbridge.SudiNetClient
import app.alvovik.netbridge.UnfinishedRoomCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality
import com.ralterio.meeting.base.eventmsg.room.webrtc.CameraStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHostLeveMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnIMMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantRoleUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomAutoProlongMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomMemberUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStreamUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SpeakerStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.eventmsg.room.webrtc.UploadMeetingQualityMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.onCommonEventMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.enum_.SpeakState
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
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The view comes from BasePresenter and is set to null in detachView, so every view?. call made
 * after detach is skipped.
 */
class MeetingRoomModePresenter : BasePresenter<MeetingRoomParticipantView>() {

    /**
     * Holds the items collectVideoItems did not set aside for separate pulling. It is replaced in
     * place on every rebuild, because the field is a val exposed to Java, and getInRoomItems hands
     * out copies of it.
     */
    @JvmField val inRoomItems = ArrayList<VideoItemModeInfo>() // 在会列表
    /**
     * Holds the streams filterPullStreamType returned true for: MAIN or SUPER streams from
     * hardware terminals, and SUB streams from other terminals. loadAllItemViews pulls these with
     * both video and audio.
     */
    private val filteredItems = ArrayList<VideoItemModeInfo>()
    @JvmField val logTag = "MeetingRoomModePresenter"
    /**
     * Holds the streams this presenter has started playing. pullAudioStream and
     * pullStreamWithVideo add to it, and stopPullStream removes from it. contains and remove
     * compare SudiStream objects with equals, so a duplicate pull of an equal stream is skipped.
     */
    var pulledStreams = ArrayList<SudiStream>() // 拉流列表
    /**
     * Refilled by collectVideoItems together with the other lists. stopAllPullStreams and
     * loadAllItemViews iterate it through getPendingItems, and the latter pulls its entries with
     * audio only.
     */
    private var pendingItems = ArrayList<VideoItemModeInfo>()
    /**
     * Starts true. Nothing in this class changes it, so its value is managed from outside.
     */
    @JvmField var firstLoad = true
    var participants: MutableList<SudiParticipant> = ArrayList()
    /**
     * Compared against stream and participant accounts to find this user's own entries.
     * pullAudioStream never plays a stream carrying this account.
     */
    @JvmField var selfAccount: String? = ""
    /**
     * Events whose roomId differs from this value are ignored. A RECONNECT_READY room state can
     * replace it with the id of the unfinished room the server reports.
     */
    var roomId: String? = ""
    var shareUsername: String? = ""
    /**
     * Written from the SHARE stream seen last, either in collectVideoItems or in a stream ADD
     * event, and passed to the view as the share's id.
     */
    @JvmField var shareStreamId: String? = ""
    /**
     * Set only when a SHARE stream belongs to selfAccount. It keeps its old value after the share
     * ends.
     */
    private var selfShareStreamId: String? = ""
    /**
     * Rebuilt by collectVideoItems from the stream whose role is HOST. When several streams carry
     * that role, the last one in the list wins. isHostSharing compares against it.
     */
    private var hostAccount = ""
    /**
     * Set by startPublish and cleared by stopPublish. On a TEMP_BROKEN room state, publishing is
     * stopped only when this is true.
     */
    private var isPublishing = false
    /**
     * The share and speak flags below are recomputed from scratch by collectVideoItems only when
     * the stream list is non-empty. filterPullStreamType reads them to pick the logged strategy.
     */
    var isHostSharing = false
    var isSelfSharing = false
    private var isSelfSpeaking = false
    var isSomeoneSpeaking = false
    @JvmField var isShareActive = false
    var selfItem: VideoItemModeInfo? = null
    var hostItem: VideoItemModeInfo? = null
    private var shareItem: VideoItemModeInfo? = null
    private var speakerItem: VideoItemModeInfo? = null
    /**
     * The local user's room role. needPublish and the microphone, camera and speaker observers
     * read it. collectVideoItems, getAllParticipants, the role observer and the microphone
     * observer all write it.
     */
    @JvmField var myRole: SudiRoomRole = SudiRoomRole.PARTICIPANT
    /**
     * Local camera state. enableCamera shows its toast only when this value actually flips.
     */
    @JvmField var videoEnabled = true
    /**
     * Local microphone state, tracked by enableMicrophone in the same way as videoEnabled.
     */
    var audioEnabled = true
    /**
     * Written only by setSpeakerEnabled, which also tells the engine and the view.
     */
    @JvmField var speakerEnabled = true
    /**
     * Written by enableSpeaker only when the value changes, and directly by the speaker-state
     * observer.
     */
    var audioOutEnabled = true
    /**
     * Holds the last room state and reason received, including states the observer does not
     * otherwise handle.
     */
    var roomState: SudiRoomState? = null
    var roomStateReason = 0
    /**
     * The pattern has no required integer digit. For example, 3.14159 formats as "3.14" and 0.5
     * formats as ".5".
     */
    @JvmField var decimalFormat = DecimalFormat(".##")
    @JvmField var streamQuality: JNIStreamQuality? = null
    /**
     * Keyed by streamId. Entries are dropped when a stream DELETE event names that stream.
     */
    @JvmField var streamCache = LinkedHashMap<String, PlayStreamQualityInfo>()
    @JvmField var lastStreamQuality: JNIStreamQuality? = null
    @JvmField var qualityLevel: SudiStreamQualityLevel = SudiStreamQualityLevel.GOOD // 流质量等级
    /**
     * The saved fields below are written only when the room state becomes TEMP_BROKEN, as a
     * snapshot taken before the connection drops.
     */
    private var previousRole: SudiRoomRole = SudiRoomRole.PARTICIPANT
    @JvmField var currentQualityLevel = SudiStreamQualityLevel.GOOD
    /**
     * Each saved list is a copy returned by getInRoomItems or getPendingItems. Later rebuilds do
     * not change which items they hold, but the items themselves stay shared.
     */
    private var savedInRoomItems: MutableList<VideoItemModeInfo> = ArrayList()
    private var savedPendingItems: MutableList<VideoItemModeInfo> = ArrayList()
    /**
     * Stores whether the view reported being in the room at the moment of the break.
     */
    private var savedAudioOutState = false

    override fun detachView() {
        // The view is cleared first so that callbacks still running see null and skip their UI
        // work.
        view = null
        // Drops any delayed zoom task posted by videoZoomListener, so it cannot run after detach.
        uiHandler.removeCallbacksAndMessages(null)
        // A cancelled Timer cannot be scheduled again. Nulling it turns a later
        // scheduleCallTimeCheck into a no-op instead of a failing call.
        callTimer?.cancel()
        callTimer = null
        // observeForever is not tied to a lifecycle. Every observer added in
        // registerEventListeners must be removed here, or the bus keeps this presenter reachable
        // and keeps invoking it.
        val api = LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
        api.onRoomStateUpdate().removeObserver(roomStateListener)
        api.onRoomMemberUpdate().removeObserver(roomMemberListener)
        api.onRoomStreamUpdate().removeObserver(roomStreamListener)
        api.onParticipantStateUpdate().removeObserver(participantStateListener)
        api.onCameraStateUpdate().removeObserver(cameraStateListener)
        api.onMicrophoneStateUpdate().removeObserver(microphoneStateListener)
        api.onSpeakerStateUpdate().removeObserver(speakerStateListener)
        api.onCommonEvent().removeObserver(commonEventListener)
        LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().removeObserver(videoZoomListener)
        api.onParticipantRoleUpdate().removeObserver(roleUpdateListener)
        api.onRoomAutoProlong().removeObserver(autoProlongListener)
        api.onUploadMeetingQuality().removeObserver(qualityReportListener)
        api.onIMMessage().removeObserver(imListener)
    }

    fun stopRecording(roomId: String?) : Int {
            // Clears the activity-wide recording flag before asking the engine to stop. The flag
            // is cleared even when the engine call reports an error.
            MeetingRoomModeActivity.recordingStarted = false
            // Returns the engine's result code unchanged.
            return RtcEngine.getInstance().stopConferenceRecord(roomId)
    }

    fun getInRoomItems(): ArrayList<VideoItemModeInfo> {
        // The copy is shallow. Callers can iterate it while collectVideoItems replaces the list,
        // but edits to an item's participantInfo still reach the live list, and enableCamera
        // relies on that.
        val tempList = ArrayList<VideoItemModeInfo>()
        tempList.addAll(inRoomItems)
        AppLogger.getInstance()
            .log(
                " $logTag getListOfInRoomData  listOfInRoom.size:" + inRoomItems.size,
                AppLogger.LogLevel.DEBUG
            )
        return tempList
    }

    var roomConfig: RoomConfig? = null

    fun getPendingItems(): ArrayList<VideoItemModeInfo> {
        // Returns a shallow copy, with the same reasoning as getInRoomItems.
        val tempList = ArrayList<VideoItemModeInfo>()
        tempList.addAll(pendingItems)
        return tempList
    }

    /**
     * 是否需要推流
     */
    fun needPublish(): Boolean? {
        // Only PARTICIPANT and HOST publish. Any other role, such as AUDIENCE, gets false. The
        // method never returns null despite its nullable type.
        if (myRole == SudiRoomRole.PARTICIPANT || myRole == SudiRoomRole.HOST) {
            AppLogger.getInstance()
                .log("$logTag: needPublish : true", AppLogger.LogLevel.INFO)
            return true
        }
        AppLogger.getInstance()
            .log("$logTag: needPublish : false", AppLogger.LogLevel.INFO)
        return false
    }

    /**
     * 开启或关闭视频
     */
    fun switchVideo(status: Boolean) {
        // Passes the own account taken from selfItem to the engine's remote-video mute. When
        // selfItem is null, the account is null. The outcome is only logged.
        AppLogger.getInstance()
            .log("$logTag: switchVideo : status = $status", AppLogger.LogLevel.INFO)
        // status is forwarded as the mute flag unchanged. Neither callback changes any presenter
        // or view state.
        RtcEngine.getInstance().muteRemoteVideo(selfItem?.participantInfo?.account, status, object :
            RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance()
                    .log(
                        "$logTag: switchVideo : status = $status onSuccess",
                        AppLogger.LogLevel.INFO
                    )
            }

            override fun onError(code: SudiErrorCode?, string: String?) {
                AppLogger.getInstance()
                    .log(
                        "$logTag: switchVideo : status = $status onFailed SudiErrorCode = $code String = $string",
                        AppLogger.LogLevel.INFO
                    )
            }
        })
    }

    /**
     * 房间关闭
     */
    fun onRoomClosed() {
        // Closing takes three steps in order: stop publishing, stop every pulled stream, then show
        // the popup. Media is released before the view changes.
        AppLogger.getInstance().log("$logTag: roomClosed :", AppLogger.LogLevel.INFO)
        stopPublish()
        stopAllPullStreams()
        AppLogger.getInstance()
            .log(
                "$logTag leaveRoom roomClosed leaveRoomSuccess()",
                AppLogger.LogLevel.INFO
            )
        // Both the CLOSED and DISCONNECTED room states reach this point.
        view?.showPopup()
    }

    /**
     * Created with the presenter, and cancelled and nulled in detachView.
     */
    var callTimer: Timer? = Timer()
    /** 通话时间判断定时器 */
    fun scheduleCallTimeCheck() {
        // The TimerTask runs once, 60000 ms after scheduling, on the Timer's own background thread
        // rather than the main thread.
        callTimer?.schedule(object : TimerTask() {
            override fun run() {
                // When the view is gone this is null, and the loop below does nothing.
                val sudiOrgMemberInfo = view?.getInviteMembers()
                AppLogger.getInstance()
                    .log(
                        " $logTag Timer：schedule:当前线程：${Thread.currentThread().name}",
                        AppLogger.LogLevel.DEBUG
                    )
                val currentTimeMillis = System.currentTimeMillis()
                sudiOrgMemberInfo?.forEachIndexed { index, sudiOrgMemberInfo ->
                    AppLogger.getInstance()
                        .log(
                            " $logTag Timer：schedule sudiOrgMemberInfo[$index] it.callTimes:${sudiOrgMemberInfo.callTimes}  currentTimeMillis:$currentTimeMillis ",
                            AppLogger.LogLevel.DEBUG
                        )
                    // A member counts as expired once 60 s have passed since callTimes. For
                    // example, callTimes = now - 61000 gives 61000 >= 60000, so the list is
                    // refreshed. Each expired member triggers its own refresh call.
                    if (currentTimeMillis - sudiOrgMemberInfo.callTimes >= 60 * 1000) {
                        view?.refreshInviteList()
                    }
                }
            }
        }, (60 * 1000).toLong())
    }

    fun startPublish() {
        // The flag is raised before the engine call, so a TEMP_BROKEN state arriving meanwhile
        // still stops the publish.
        isPublishing = true
        // Reads the engine's current MAIN-stream record for this user. Its video and audio flags
        // pick OPEN or MUTE for the publish.
        val participant = RtcEngine.getInstance().getParticipant(
            roomId,
            selfAccount,
            SudiStreamType.MAIN
        )
        val state: SudiDeviceState =
            if (participant.videoStatus) {
                SudiDeviceState.OPEN
            } else {
                SudiDeviceState.MUTE
            }
        val audioState =
            if (participant.audioInStatus) {
                SudiDeviceState.OPEN
            } else {
                SudiDeviceState.MUTE
            }
        AppLogger.getInstance().log(
            "$logTag: startPublish : videoState = $state audioState = $audioState",
            AppLogger.LogLevel.INFO
        )
        // Publishes with no canvas. The engine returns the new stream id, which is stored on
        // selfItem below.
        val streamId = RtcEngine.getInstance().startPublishStream(
            null,
            state,
            audioState
        )
        val participantInfo = VideoItemModeInfo()
        // Builds the own item from the cached participants list. When no entry matches
        // selfAccount, the item keeps its default participantInfo.
        for (sudiParticipant in participants) {
            if (sudiParticipant.account == selfAccount) {
                participantInfo.participantInfo = SudiStream(sudiParticipant, SudiStreamType.MAIN)
                participantInfo.participantInfo.streamId = streamId
            }
        }
        selfItem = participantInfo
        // The local camera and microphone flags override whatever the engine record said, so the
        // view shows the state the user last chose.
        selfItem?.participantInfo?.videoStatus = videoEnabled
        selfItem?.participantInfo?.audioInStatus = audioEnabled
        // Mode 0 is the code this path passes to the view for the newly published own item.
        selfItem?.let { view?.updateVideoMode(it, 0) }
    }

    fun stopPublish() {
        AppLogger.getInstance()
            .log("$logTag: stopPublish : ", AppLogger.LogLevel.INFO)
        // The MAIN stream is always stopped. The SHARE stream is stopped only while the view
        // reports being in the room.
        RtcEngine.getInstance().stopPublishStream(SudiStreamType.MAIN)
        if (view?.isInRoom() == true) {
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
        }
        // Cleared even when the view is detached, so a later TEMP_BROKEN state will not try to
        // stop publishing again.
        isPublishing = false
    }

    /**
     * 停止所有拉流
     */
    fun stopAllPullStreams() {
        // Iterates copies, so a rebuild of the lists during the loop cannot disturb it.
        // stopPullStream tolerates streams that were never pulled.
        val inRoomItems = getInRoomItems()
        for (videoItemModeInfo in inRoomItems) {
            videoItemModeInfo.participantInfo?.let { stopPullStream(it) }
        }
        val pendingItems = getPendingItems()
        for (videoItemModeInfo in pendingItems) {
            videoItemModeInfo.participantInfo?.let { stopPullStream(it) }
        }
    }

    /**
     * 检查共享流
     */
    fun checkShareStream() {
        if (view?.showInviteList() != null) {
            shareItem?.participantInfo
        }
    }

    /**
     * 开启/关闭静音
     */
    fun switchMicStatus(status: Boolean) {
        // Mirrors switchVideo for audio: it mutes the own account through the engine's
        // remote-audio call and only logs the result.
        AppLogger.getInstance().log(
            "$logTag: switchMicStatus : status = $status",
            AppLogger.LogLevel.INFO
        )
        RtcEngine.getInstance().muteRemoteAudio(selfItem?.participantInfo?.account, status, object :
            RoomJoinCallback {
            override fun onConnected() {
                AppLogger.getInstance()
                    .log(
                        "$logTag: switchMicStatus : status = $status onSuccess",
                        AppLogger.LogLevel.INFO
                    )
            }

            override fun onError(code: SudiErrorCode?, string: String?) {
                AppLogger.getInstance()
                    .log(
                        "$logTag: switchMicStatus : status = $status  onFailed SudiErrorCode = $code String =$string",
                        AppLogger.LogLevel.INFO
                    )
            }

        })
    }

    /**
     * 整理全部流数据
     */
    private fun collectVideoItems(
        streamList: ArrayList<SudiStream>
    ) {
        // Three passes over the same list follow, and their order matters. Pass one finds the
        // host, pass two sets the share and speak flags, and pass three classifies items with
        // filterPullStreamType, which reads those flags.
        val sourceList = ArrayList<VideoItemModeInfo>()
        val silentList = ArrayList<VideoItemModeInfo>()
        // silentList is never added to, so pendingItems ends up empty after every rebuild.
        val hardwareList = ArrayList<VideoItemModeInfo>()

        // Item references are reset on every call, even for an empty list. Items from an older
        // snapshot therefore never survive.
        hostItem = null
        shareItem = null
        speakerItem = null
        // With an empty list, the flags and hostAccount keep their previous values. Only the item
        // references and the lists are reset.
        if (streamList.isNotEmpty()) {
            isSomeoneSpeaking = false
            isShareActive = false
            isHostSharing = false
            isSelfSharing = false
            isSelfSpeaking = false
            hostAccount = ""
            streamList.forEachIndexed { i, it ->
                AppLogger.getInstance().log(
                    "$logTag: 双码流过滤前 getAllParticipantStreams : "
                            + when (it.streamType) {
                        SudiStreamType.SUB -> {
                            "子流"
                        }
                        SudiStreamType.MAIN -> {
                            "主流"
                        }
                        else -> {
                            "分享流"
                        }
                    }
                            + "allParticipant i = $i sudiStream = $it",
                    AppLogger.LogLevel.INFO
                )

                // When more than one stream carries the HOST role, the last one decides
                // hostAccount.
                if (it.role == SudiRoomRole.HOST) {
                    hostAccount = it.account
                }
            }

            streamList.forEach {

                // With several SHARE streams, the last one decides isHostSharing, isSelfSharing,
                // shareUsername and shareStreamId. isShareActive becomes true if any share is
                // present.
                if (it.streamType == SudiStreamType.SHARE) {
                    isShareActive = true
                    isHostSharing = it.account == hostAccount
                    isSelfSharing = it.account == selfAccount
                    if (it.account == selfAccount) {
                        selfShareStreamId = it.streamId
                    }
                    shareUsername = it.username
                    shareStreamId = it.streamId
                }
                // isSelfSpeaking reflects the last speaking stream in the list. It can end up
                // false even when this user's stream is speaking, if another speaking stream comes
                // later.
                if (it.speakStatus) {
                    isSomeoneSpeaking = true
                    isSelfSpeaking = it.account == selfAccount
                }
            }

            streamList.forEach {
                val videoItemModeInfo = VideoItemModeInfo()
                val streamType = it.streamType
                // The item wraps the engine's own SudiStream object. The flag writes below
                // therefore also change that object.
                videoItemModeInfo.participantInfo = it
                if (streamType == SudiStreamType.SHARE) {
                    videoItemModeInfo.participantInfo?.shareStatus = true
                }
                videoItemModeInfo.participantInfo?.speakStatus = it.speakStatus
                videoItemModeInfo.participantInfo?.streamType = streamType

                // The own MAIN stream becomes selfItem and supplies myRole whether or not it is
                // later set aside as a separately pulled stream.
                if (selfAccount == videoItemModeInfo.participantInfo.account && streamType == SudiStreamType.MAIN) {
                    myRole = it.role
                    selfItem = videoItemModeInfo
                }

                // Example: phone user A publishes MAIN and SUB, and B shares. A's SUB goes to
                // filteredItems, while A's MAIN and B's SHARE go to inRoomItems.
                if (filterPullStreamType(it.streamType, it.terminalType)) {
                    hardwareList.add(videoItemModeInfo)
                } else {
                    sourceList.add(videoItemModeInfo)
                    // The checks go in priority order: host, own MAIN, share, speaker. A host's
                    // SHARE stream becomes hostItem, not shareItem, and the last host stream
                    // processed wins.
                    if (videoItemModeInfo.participantInfo?.role == SudiRoomRole.HOST) {
                        hostItem = videoItemModeInfo
                    } else if (videoItemModeInfo.participantInfo.account == selfAccount && videoItemModeInfo.participantInfo?.streamType == SudiStreamType.MAIN) {
                        selfItem = videoItemModeInfo
                        if (videoItemModeInfo.participantInfo?.speakStatus == true) {
                            speakerItem = selfItem
                        }
                    } else if (videoItemModeInfo.participantInfo?.shareStatus == true) {
                        shareItem = videoItemModeInfo
                    } else if (videoItemModeInfo.participantInfo?.speakStatus == true) {
                        speakerItem = videoItemModeInfo
                    }
                }
            }
        }

        // The view learns whether anyone is speaking even when the list was empty, in which case
        // the previous flag is passed.
        view?.setHandUpState(isSomeoneSpeaking)

        // The lists are filled in place only after all three passes, so readers never see a
        // half-built list.
        this.inRoomItems.clear()
        this.inRoomItems.addAll(sourceList)
        filteredItems.clear()
        filteredItems.addAll(hardwareList)
        pendingItems.clear()
        pendingItems.addAll(silentList)

        sourceList.forEachIndexed { i, it ->
            AppLogger.getInstance().log(
                "$logTag: getAllParticipantStreams : "
                        + when (it.participantInfo?.streamType) {
                    SudiStreamType.SUB -> {
                        "子流"
                    }
                    SudiStreamType.MAIN -> {
                        "主流"
                    }
                    else -> {
                        "分享流"
                    }
                }
                        + "allParticipant i = $i sudiParticipant = ${it.participantInfo}",
                AppLogger.LogLevel.INFO
            )
        }
    }

    /**
     * Holds the last delayed zoom task so the next zoom event can cancel it. The no-op start value
     * keeps the first removeCallbacks call harmless.
     */
    private var pendingZoomTask: Runnable = NoOpRunnable.instance
    /**
     * A main-looper handler used only for delayed zoom tasks. detachView clears its queue.
     */
    private val uiHandler = object : Handler(Looper.getMainLooper()) {}

    /**
     * 停止同一账号的主流和子流
     */
    fun stopPullStreamsForAccount(sudiStream: SudiStream) {

        // Iterates a copy because stopPullStream removes from pulledStreams. Iterating the live
        // list would throw ConcurrentModificationException.
        val pullStreamsList = ArrayList<SudiStream>()
        pullStreamsList.addAll(pulledStreams)
        pullStreamsList.forEach {
            // Stops only the MAIN and SUB streams of the given account, and leaves its SHARE
            // playing. The given stream itself is stopped too if it is in the list.
            if (sudiStream.account == it.account && (it.streamType == SudiStreamType.MAIN || it.streamType == SudiStreamType.SUB)) {
                stopPullStream(it)
            }
        }
    }

    /**
     * 切换扬声器状态
     */
    fun enableSpeaker(status: Boolean) {
        AppLogger.getInstance().log(
            "$logTag: enableSpeaker : status = $status" + "audioOutStatus = $audioOutEnabled",
            AppLogger.LogLevel.INFO
        )
        // The engine is told on every call, even when the value is unchanged. Only the local field
        // update is skipped in that case.
        RtcEngine.getInstance().setSpeakerEnabled(status)
        if (status == audioOutEnabled) {
            return
        }
        audioOutEnabled = status
    }

    /**
     * 加载全部渲染视图
     */
    fun loadAllItemViews() {
        // The launch runs on the main dispatcher after this method returns. The audio-only loop
        // below may therefore start its pulls first.
        MainScope().launch {
            filteredItems.forEach {
                // Separately set-aside streams are played with video and audio, and no canvas is
                // attached yet.
                pullAudioStream(null, it.participantInfo, true, true)
            }
        }
        // Pending items are played with audio only, because video is passed as false and maps to
        // GONE.
        getPendingItems().forEach {
            pullAudioStream(
                null,
                it.participantInfo,
                false,
                true
            )
        }
    }

    /**
     * 获取全部流信息
     */
    fun getAllParticipantStreams(b: Action?) {
        // Emits one list and never completes. The engine query runs on an io thread; the collect
        // step and the callback b run on the main thread.
        Observable.create(ObservableOnSubscribe<ArrayList<SudiStream>> {
            // The emitter sends a single item and never completes. The subscription ends when that
            // one item has been handled.
            it?.onNext(
                RtcEngine.getInstance().getStreams(roomId)
            )
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<SudiStream>> { t ->
                collectVideoItems(t)
                // b runs after collectVideoItems, so it sees the rebuilt lists and flags.
                b?.run()
            })
    }

    /**
     * 开启/关闭扬声器
     */
    fun setSpeakerEnabled(status: Boolean) {
        // Unlike enableSpeaker, this always writes its field and also informs the view.
        speakerEnabled = status
        RtcEngine.getInstance().setSpeakerEnabled(status)
        view?.setMicState(status)
    }

    /**
     * 注册监听器
     */
    fun registerEventListeners() {
        // 房间状态更新回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().observeForever(
        roomStateListener
        )

        // 成员入会、离会回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomMemberUpdate().observeForever(
        roomMemberListener
        )

        // 实时流更新回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStreamUpdate().observeForever(
        roomStreamListener
        )

        // 成员状态更新回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantStateUpdate()
            .observeForever(participantStateListener)

        // 摄像头打开关闭状态回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCameraStateUpdate().observeForever(
        cameraStateListener
        )

        // 麦克风打开关闭状态回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMicrophoneStateUpdate()
            .observeForever(microphoneStateListener)

        // 扬声器打开关闭状态回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSpeakerStateUpdate().observeForever(
        speakerStateListener
        )

        // 通用事件回调
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCommonEvent().observeForever(
        commonEventListener
        )

        // 视频放大回调
        LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().observeForever(videoZoomListener)

        // 角色更新回调 身份：主持人/成员/监听者
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onParticipantRoleUpdate().observeForever(roleUpdateListener)

        //当前会议是否自动延长
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onRoomAutoProlong().observeForever(autoProlongListener)
            //房间质量回调
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java).onUploadMeetingQuality()
            .observeForever(qualityReportListener)

        //会中im消息
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java).onIMMessage().observeForever(imListener)
    }

    /**
     * 获取全部成员
     */
    fun getAllParticipants(b: Action?) {
        // Same pattern as getAllParticipantStreams: the engine is queried on an io thread, and the
        // list is applied and b run on the main thread.
        Observable.create(ObservableOnSubscribe<ArrayList<SudiParticipant>> {
            it?.onNext(
                RtcEngine.getInstance().getParticipants(roomId)
            )
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<SudiParticipant>> { t ->
                t?.let {
                    // The field now refers to the list the engine returned. Later edits, such as
                    // the microphone observer's audioInStatus writes, change objects in that list.
                    participants = it
                    participants.forEachIndexed { index, sudiParticipant ->
                        AppLogger.getInstance().log(
                            "$logTag: getAllParticipants : allParticipant i = $index sudiParticipant = $sudiParticipant",
                            AppLogger.LogLevel.INFO
                        )
                        // Refreshes myRole from the own participant record. When no entry matches,
                        // the previous role stays.
                        if (sudiParticipant.account == selfAccount) {
                            myRole = sudiParticipant.role
                        }
                    }
                    AppLogger.getInstance().log(
                        "$logTag: notifyPersonNum : size = ${participants.size}",
                        AppLogger.LogLevel.INFO
                    )
                    view?.hideRecordingDot()
                }
                // Runs after the participants list and role are updated, so the runnable sees the
                // new values.
                b?.run()
            })
        }

    /**
     * 开启/关闭摄像头
     */
    @JvmOverloads
    fun enableCamera(status: Boolean) {
        AppLogger.getInstance().log(
            "$logTag: enableCamera : status = $status" + "video = $videoEnabled",
            AppLogger.LogLevel.INFO
        )
        val type = SudiStreamType.MAIN
        // The engine is switched first. The view and the cached items follow, whether or not the
        // local flag changes.
        RtcEngine.getInstance().impl.mediaManager?.enableCamera(type, status)
        view?.setRecordingState(status)
        // The item is a shared object behind a copied list, so this write reaches inRoomItems.
        // Only the first matching own item is updated.
        for (videoItemModeInfo in getInRoomItems()) {
            if (videoItemModeInfo.participantInfo.account == selfAccount) {
                videoItemModeInfo.participantInfo.videoStatus = status
                break
            }
        }

        // Code 1 is the camera path. enableMicrophone and the microphone observer pass 2 for the
        // same call.
        selfItem?.let { view?.updateStreamView(it.participantInfo, 1, status) }
        // Returns before the toast when nothing changed. A repeated command gives no second
        // notice.
        if (videoEnabled == status) {
            return
        }
        videoEnabled = status
        if(status){
            ToastUtil.showToast(view?.getActivityContext(),"摄像头已开启")
        }else{
            ToastUtil.showToast(view?.getActivityContext(),"摄像头已关闭")
        }
    }

    /**
     * 切换麦克风状态
     */
    fun enableMicrophone(status: Boolean) {
        AppLogger.getInstance().log(
            "$logTag: enableMicrophone : status = $status" + "mic = $audioEnabled",
            AppLogger.LogLevel.INFO
        )
        val type = SudiStreamType.MAIN
        // Same order as enableCamera: engine first, then view, then the first own in-room item.
        RtcEngine.getInstance().impl.mediaManager?.enableMicrophone(type, status)
        view?.setScreenShareState(status)
        for (videoItemModeInfo in getInRoomItems()) {
            if (videoItemModeInfo.participantInfo.account == selfAccount) {
                videoItemModeInfo.participantInfo.audioInStatus = status
                break
            }
        }
        selfItem?.let {
            view?.updateStreamView(it.participantInfo, 2, status)
        }

        // As with the camera, the toast appears only when the local flag actually flips.
        if (audioEnabled == status) {
            return
        }
        audioEnabled = status
        if(status){
            ToastUtil.showToast(view?.getActivityContext(),"麦克风已开启")
        }else{
            // The off toast is skipped for AUDIENCE. roleUpdateListener sets that role just before
            // turning the microphone off and shows its own notice.
            if(myRole != SudiRoomRole.AUDIENCE){

                ToastUtil.showToast(view?.getActivityContext(),"麦克风已关闭")
            }
        }
    }

    fun startPreview(sudiCanvas: VideoViewHolder?) {
        // The body runs later on the main dispatcher, so the caller returns before the preview
        // starts.
        MainScope().launch {
            AppLogger.getInstance().log(
                "$logTag: startPreview : sudiCanvas = ${sudiCanvas?.surfaceView}",
                AppLogger.LogLevel.INFO
            )
            RtcEngine.getInstance().startPreview(sudiCanvas)
            // With no canvas given, a fresh own item is built from participants and the view is
            // told with -1.
            if (sudiCanvas == null) {
                val videoItemModeInfo = VideoItemModeInfo()
                for (participant in participants) {
                    if (participant.account == selfAccount) {
                        videoItemModeInfo.participantInfo = SudiStream(participant, SudiStreamType.MAIN)
                    }
                }
                selfItem = videoItemModeInfo
                view?.updateVideoMode(videoItemModeInfo, -1)
            }
        }
    }

    /**
     * 只拉取他人的流，不处理同账号的其他流
     */
    @JvmOverloads
    fun pullAudioStream(
        sudiCanvas: VideoViewHolder?,
        stream: SudiStream?,
        video: Boolean,
        audio: Boolean
    ) {
        // The check and the add run inside one coroutine block with no suspension point between
        // them. Two launches on the main dispatcher therefore cannot both pass the check for the
        // same stream.
        MainScope().launch {
            // Skips null streams, streams already pulled, and any stream published by this user.
            if (stream != null && !pulledStreams.contains(stream) && stream.account != selfAccount) {
                AppLogger.getInstance().log(
                    "$logTag: 只拉音频流 $stream",
                    AppLogger.LogLevel.INFO
                )
                // A false flag maps to GONE for that medium. For example, video=false and
                // audio=true plays the stream for sound only.
                val videoState = if (video) {
                    SudiDeviceState.OPEN
                } else {
                    SudiDeviceState.GONE
                }
                val audioState = if (audio) {
                    SudiDeviceState.OPEN
                } else {
                    SudiDeviceState.GONE
                }
                AppLogger.getInstance().log(
                    "$logTag: pullStream : sudiStream = $stream",
                    AppLogger.LogLevel.INFO
                )
                // The stream is started first and recorded afterward, so it appears in
                // pulledStreams only once the engine call has returned.
                RtcEngine.getInstance().startPlayingStream(
                    stream.streamId,
                    sudiCanvas,
                    videoState,
                    audioState
                )
                pulledStreams.add(stream)
            }
        }
    }

    /**
     * 取消拉流视频
     */
    fun cancelCanvas(sudiCanvas: VideoViewHolder?, sudiStream: SudiStream?) {
        // Only detaches the canvas from the stream. The stream keeps playing and stays in
        // pulledStreams.
        AppLogger.getInstance().log(
            "$logTag: cancelCanvas : sudiStream = ${sudiStream?.streamId}",
            AppLogger.LogLevel.INFO
        )
        RtcEngine.getInstance().removeRemoteCanvas(sudiStream?.streamId, sudiCanvas)
    }

    /**
     * 拉取音频和视频流
     */
    fun pullStreamWithVideo(
        sudiCanvas: VideoViewHolder?,
        stream: SudiStream?,
        video: Boolean,
        audio: Boolean
    ) {

        // An already pulled stream is not started again. Instead it is set through
        // pauseOrResumePullStream with 1 and 1, the same values videoZoomListener uses on its
        // logged resume path, and the new canvas is attached.
        if (stream == null || pulledStreams.contains(stream)) {
            if (stream != null) {
                pauseOrResumePullStream(
                    1, arrayListOf(stream),
                    1
                )
                RtcEngine.getInstance().addRemoteCanvas(stream.streamId, sudiCanvas)
            }
        } else {
            // Before a camera stream starts, the other MAIN or SUB stream of the same account is
            // stopped. For example, if A's SUB is pulled and A's MAIN is requested, SUB stops and
            // pulledStreams ends as [A MAIN]. SHARE streams skip this step.
            if (stream.streamType != SudiStreamType.SHARE) {
                stopPullStreamsForAccount(stream)
            }
            AppLogger.getInstance().log(
                "$logTag: 拉音频和视频流 $stream",
                AppLogger.LogLevel.INFO
            )
            val videoState = if (video) {
                SudiDeviceState.OPEN
            } else {
                SudiDeviceState.GONE
            }
            val audioState = if (audio) {
                SudiDeviceState.OPEN
            } else {
                SudiDeviceState.GONE
            }
            // Unlike pullAudioStream, this runs synchronously and does not exclude the own
            // account.
            RtcEngine.getInstance().startPlayingStream(
                stream.streamId,
                sudiCanvas,
                videoState,
                audioState
            )
            pulledStreams.add(stream)

        }
    }

    /**
     * 停止拉流
     */
    fun stopPullStream(sudiStream: SudiStream?) {
        // Removal happens first and tolerates null or unknown streams. The engine is only called
        // when a streamId exists.
        AppLogger.getInstance().log(
            "$logTag: stopPullStream : sudiStream = ${sudiStream?.streamId}",
            AppLogger.LogLevel.INFO
        )
        pulledStreams.remove(sudiStream)
        sudiStream?.streamId?.let {
            AppLogger.getInstance()
                .log("$logTag: cancelCanvas : sudiStream = $it", AppLogger.LogLevel.INFO)
            // The canvas is cleared before the stream stops, so the view's surface is released
            // ahead of the playback.
            RtcEngine.getInstance().impl.clearCanvas(it)
                RtcEngine.getInstance().stopPlayingStream(sudiStream.streamId)
        }
    }

    /**
     * 暂停或恢复拉流
     */
    fun pauseOrResumePullStream(isPauseVideo: Int, sudiStreams: ArrayList<SudiStream>,mediaType: Int) {
        // Logs and forwards the call. Note that the engine receives the streams, then mediaType,
        // then isPauseVideo, which is not the order of this method's parameters.
        AppLogger.getInstance()
            .log(" $logTag pauseOrResumePullStream : isPauseVideo :$isPauseVideo  sudiStreams:$sudiStreams  mediaType:$mediaType", AppLogger.LogLevel.DEBUG)
        // All streams in the list get the same pause or resume setting in a single engine call.
        RtcEngine.getInstance().setPullStreamStatus(
            sudiStreams, mediaType,isPauseVideo
        )
    }
    /**
     * 暂停或恢复推流
     */
    fun pauseOrResumePushStream(account: String?, state: SudiStreamType,sudiStreamState: Int) {
        // Passes its arguments to the engine in the order given and adds only a debug log.
        AppLogger.getInstance()
            .log(" $logTag pauseOrResumePushStream : account :$account  streamType:$state  sudiStreamState:$sudiStreamState", AppLogger.LogLevel.DEBUG)
        RtcEngine.getInstance().setPushStreamStatus(
            account,state,sudiStreamState
        )
    }

    /**
     * 复制房间信息
     */
    fun copyRoomInfo(data: String, toastMsg: String) {
        AppLogger.getInstance().log(
            "MeetingRoom : copyRoomInfo : copy = $data",
            AppLogger.LogLevel.INFO
        )
        // Needs an attached view with a context. The non-null cast throws when either one is
        // missing.
        val clipboardManager =
            view?.getActivityContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is created with a null label, and the data is copied as plain text.
        val clipData = ClipData.newPlainText(null, data)
        clipboardManager.setPrimaryClip(clipData) //设置剪贴板的内容为复制的内容
        // The toast uses the caller's text. The copied data appears only in the log.
        ToastUtil.showToast(toastMsg)
    }

    fun containsStream(
        isContainsStream: VideoItemModeInfo,
        mutableList: List<VideoItemModeInfo>
    ): Boolean {
        // Items match by streamId, not by object. Two items whose streams both have a null
        // streamId also count as a match.
        mutableList.forEach {
            if (isContainsStream.participantInfo?.streamId == it?.participantInfo?.streamId) {
                return true
            }
        }
        return false
    }

    /**
     * 按共享和发言情况记录拉流策略，
     * 返回是否为单独存放的流：硬件终端的主流/超级流，其他终端的子流
     */
    private fun filterPullStreamType(streamType: SudiStreamType, terminalType: SudiTerminalType): Boolean {
        // The status is computed only for the debug log below. The return value depends on nothing
        // but the terminal type and the stream type.
        val pullStreamTypeStatus: StreamTypeStatus = when {
            // The first matching branch wins. For example, if another user shares while this user
            // speaks, branch four and branch five fail because someone speaks, and branch seven
            // (OHTERSHARE_ANDMYSPEAK) is chosen.
            !isShareActive && !isSomeoneSpeaking -> {
                StreamTypeStatus.NOSHARE_NOSPEAK
            }
            !isShareActive && isSomeoneSpeaking && !isSelfSpeaking -> {
                StreamTypeStatus.NOSHARE_OHTERSPEAK
            }
            !isShareActive && isSomeoneSpeaking && isSelfSpeaking -> {
                StreamTypeStatus.NOSHARE_ANDMYSPEAK
            }
            isHostSharing && !isSomeoneSpeaking -> {
                StreamTypeStatus.NOSPEAK_ANDHOSTSHARE
            }
            isShareActive && !isHostSharing && !isSomeoneSpeaking -> {
                StreamTypeStatus.OTHERSHARE_ANDNOSPEAK
            }
            // When this user shares and someone else speaks, both this branch and the next fail,
            // and the result is OTHER.
            isShareActive && isSomeoneSpeaking && !isSelfSharing && !isSelfSpeaking -> {
                StreamTypeStatus.OHTERSHARE_ANDSPEAK
            }
            isShareActive && isSomeoneSpeaking && isSelfSpeaking -> {
                StreamTypeStatus.OHTERSHARE_ANDMYSPEAK
            }
            else -> {
                StreamTypeStatus.OTHER
            }
        }

        AppLogger.getInstance().log(
            "$logTag   filterPullStreamType:${pullStreamTypeStatus.status} ${pullStreamTypeStatus.info}",
            AppLogger.LogLevel.DEBUG
        )

        // Examples: a hardware terminal's MAIN or SUPER returns true. Any other terminal's SUB
        // returns true. A phone's MAIN and every SHARE return false.
        return when (terminalType) {
            SudiTerminalType.HARD_TERMINAL
            -> streamType == SudiStreamType.MAIN || streamType == SudiStreamType.SUPER
            else -> streamType == SudiStreamType.SUB
        }
    }

    /**
     * 隐藏所有共享流
     */
    fun hideShareItems(modeActivity: MeetingRoomModePresenter) {
        // Works on the presenter passed in, not necessarily this one. Both its item list and its
        // view are used.
        val tempList = modeActivity.getInRoomItems()
        val newList = ArrayList<VideoItemModeInfo>()
        for (videoItemModeInfo in tempList) {
            // Collects the SHARE items first, then notifies the view. The view calls therefore do
            // not run while the list is being scanned.
            if (videoItemModeInfo.participantInfo?.streamType == SudiStreamType.SHARE) {
                newList.add(videoItemModeInfo)
            }
        }
        for (videoItemModeInfo in newList) {

            // Every SHARE item is reported with mode -1, the same code startPreview uses.
            modeActivity.view?.updateVideoMode(videoItemModeInfo, -1)

        }
    }

    val roomStateListener = Observer<RoomStateUpdateMessage> { it ->
        val state = it.state
        // The state and reason are recorded before branching, so the fields also hold states no
        // branch handles.
        val reason = it.reason
        AppLogger.getInstance().log("$logTag: onRoomStateUpdate : state = $state", AppLogger.LogLevel.INFO)

        roomState = state
        roomStateReason = reason
        // A CLOSED room releases local media, shows the popup and then posts a host-leave message
        // on the bus for other listeners.
        if (state == SudiRoomState.CLOSED) {
            view?.hideDialog()
            view?.onRoomJoined()
            onRoomClosed()
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onHostLeave()
                .postValue(OnHostLeveMessage())
        } else if (state == SudiRoomState.TEMP_BROKEN) {
            // A temporary break saves the role, the view's in-room flag and copies of both item
            // lists before the connection drops.
            AppLogger.getInstance().log("$logTag: saveLastInfo" ,AppLogger.LogLevel.INFO)
            previousRole = myRole
            savedAudioOutState = view?.isInRoom() == true
            savedInRoomItems = getInRoomItems()
            savedPendingItems = getPendingItems()
            view?.onRoomLeft()
            view?.setSpeakerState(true)
            // Publishing is stopped only if it was running, which avoids a second stop after an
            // earlier one.
            if (isPublishing) {
                stopPublish()
            }
            if (isSelfSharing) {
                view?.showRecordingDot()
            }

            // The speak state is reset to SPEAKEND because the break ends any speaking turn.
            view?.updateSpeakState(SpeakState.SPEAKEND)
        } else if (state == SudiRoomState.DISCONNECTED) {
            // A disconnect does the same local teardown as CLOSED but shows a network toast first
            // and posts no host-leave message.
            ToastUtil.showToast(view?.getActivityContext(), "当前网络异常，已退出会议")
            view?.hideDialog()
            view?.onRoomJoined()
            onRoomClosed()
        } else if (state == SudiRoomState.RECONNECT_READY) {

            // Only a non-null unfinished room replaces roomId. An error is only logged, and the
            // old id stays.
            val callback = object : UnfinishedRoomCallback {
                override fun onUnfinishedRoom(unfinishedRoom: JNIUnfinishedRoomInfo?) {
                    AppLogger.getInstance().log("$logTag: saveLastInfo $unfinishedRoom" ,AppLogger.LogLevel.INFO)
                    if(unfinishedRoom!=null){
                            roomId = unfinishedRoom.roomId
                    }

                }

                override fun onError(code: SudiErrorCode?, string: String?) {
                    AppLogger.getInstance().log("$logTag: saveLastInfo $code $string" ,AppLogger.LogLevel.INFO)
                }

            }
            // The network query runs on the room controller's executor instead of inside the
            // observer.
            RtcEngine.getInstance().impl.roomController.executor.execute {
                SudiNetClient.getUnfinishedRoom(callback)
            }
        }
    }

    val roomMemberListener = Observer<RoomMemberUpdateMessage> { it ->
        val roomId = it.roomId
        val updateType = it.updateType
        val participantList = it.participantList
        // Member events for other rooms are ignored. Empty lists below are skipped without
        // reloading participants.
        if (roomId == this.roomId) {
            when (updateType) {
                SudiUpdateType.ADD -> {
                    if (participantList.size > 0) {
                        participantList.forEach { sudiParticipant ->
                            AppLogger.getInstance().log(
                                "$logTag: onUsersJoin : participantList = $sudiParticipant",
                                AppLogger.LogLevel.INFO
                            )
                        }
                        // Joins are passed to the view before the participant reload. Leaves only
                        // trigger the reload.
                        view?.onUserJoin(participantList)
                        getAllParticipants(ModeRefreshRunnable(this))
                    }
                }
                SudiUpdateType.DELETE -> {
                    if (participantList.size > 0) {
                        participantList.forEach { sudiParticipant ->
                            AppLogger.getInstance().log(
                                "$logTag: onUsersLeft : participantList = $sudiParticipant",
                                AppLogger.LogLevel.INFO
                            )
                        }
                                                    // The reload finishes on the main thread, and the
                                                    // given runnable runs afterward.
                                                    getAllParticipants(ModeRefreshRunnableAlt(this))
                    }
                }
                else -> {
                }
            }
        }
    }

    val roomStreamListener = Observer<RoomStreamUpdateMessage> { it ->
        val roomId = it.roomId
        val updateType = it.updateType
        val streamList = it.streamList
        // The participant reload runs on every stream change for this room, before the ADD or
        // DELETE handling.
        if (roomId == this.roomId) {
            getAllParticipants(PresenterRefreshTask(this))
            when (updateType) {
                SudiUpdateType.ADD -> {
                    if (streamList.size > 0) {
                        streamList.forEach {
                            AppLogger.getInstance().log(
                                "$logTag: onStreamsJoin : participantList = $it",
                                AppLogger.LogLevel.INFO
                            )
                            // A new SHARE stream marks sharing as active, and isSelfSharing is set
                            // by whether the share belongs to this user.
                            if (it.streamType == SudiStreamType.SHARE) {
                                isShareActive = true
                                if (it.account != selfAccount) {
                                    isSelfSharing = false
                                } else {
                                    isSelfSharing = true
                                    selfShareStreamId = it.streamId
                                }
                                shareStreamId = it.streamId
                                // Called right after shareStreamId is assigned this stream's id.
                                // selfShareStreamId may still hold an older own share.
                                view?.updateAccountName(shareStreamId!!, selfShareStreamId)
                                view?.refreshInviteTimes()
                            } else {
                                // A non-speaking, non-share stream arriving while the view is not
                                // in the room sets the member count on the view to 1.
                                if (!it.speakStatus && view?.isInRoom() == false) {
                                    view?.setMemberCount(1)
                                }
                            }
                        }
                        // Only the first stream of the batch is passed on. The task runs after
                        // collectVideoItems has rebuilt the lists.
                        val stream = streamList[0]

                        getAllParticipantStreams(StreamLocateTask(this, stream))
                    }
                }
                SudiUpdateType.DELETE -> {
                    if (streamList.size > 0) {
                        streamList.forEach {
                            AppLogger.getInstance().log(
                                "$logTag: onStreamsLeft : participantList = $it",
                                AppLogger.LogLevel.INFO
                            )
                            // Removing any SHARE stream clears both share flags, even if another
                            // share remains. The next rebuild recomputes them.
                            if (it?.streamType == SudiStreamType.SHARE) {
                                isShareActive = false
                                isSelfSharing = false
                            }
                            // Cache entries for every removed stream are dropped before any view
                            // work starts.
                            streamCache.remove(it.streamId)
                        }
                        // For each removed stream, the view is updated and then the pull is
                        // stopped. resetInviteList runs once per removed stream.
                        streamList.forEach {
                            view?.removeStreamView(it)
                            view?.resetInviteList()
                            stopPullStream(it)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs on every participant state change. The new audio and video flags are written only after
     * the stream list has been rebuilt. collectVideoItems replaces every in-room item, so a write
     * made before the refresh would be lost. The callback runs on the main thread.
     */
    val participantStateListener =
        Observer<ParticipantStateUpdateMessage> { it ->
            val participant = it.participant
            val state = it.state
            val operator = it.operator
            AppLogger.getInstance().log(
                "$logTag: onParticipantStateUpdate : participant = $participant state = $state",
                AppLogger.LogLevel.INFO
            )
            var extractMessage: String? = null
            getAllParticipantStreams(Action {
                // Matches on account, so the MAIN, SUB and SHARE items of that participant all
                // receive the new audio and video flags.
                for (videoItemModeInfo in getInRoomItems()) {
                    if (videoItemModeInfo.participantInfo?.account == participant.account) {
                        videoItemModeInfo.participantInfo?.audioInStatus = participant.audioInStatus
                        videoItemModeInfo.participantInfo?.videoStatus = participant.videoStatus
                    }
                }
                AppLogger.getInstance().log(
                    "$logTag: onParticipantStateUpdate : state = $state message = $extractMessage",
                    AppLogger.LogLevel.INFO
                )
            })
        }

    val cameraStateListener = Observer<CameraStateUpdateMessage> {
        val roomId = it.roomId
        val accountTo = it.accountTo
        val accountFrom = it.accountFrom
        val status = it.status
        AppLogger.getInstance().log(
            "$logTag: onCameraStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom status = $status",
            AppLogger.LogLevel.INFO
        )

        // Camera commands for other rooms are ignored.
        if (roomId == this.roomId) {
            // 单个人
            if (accountTo != null && accountTo.isNotEmpty() && accountTo == selfAccount) {
                // A command addressed to this user is always applied locally, whatever the role.
                enableCamera(status)
            } else {
                // An empty target means the command is for everyone. Non-hosts apply it. A host
                // skips its own camera but still updates the views below.
                if (accountTo.isNullOrEmpty() && myRole != SudiRoomRole.HOST) {
                    // 全员
                    enableCamera(status)
                }
                // The engine is looked up for both MAIN and SUB streams of the target, and each
                // one found gets a camera view update with code 1.
                RtcEngine.getInstance().getStream(
                    accountTo,
                    roomId,
                    SudiStreamType.MAIN
                )?.let { view?.updateStreamView(it,1,status) }
                RtcEngine.getInstance().getStream(
                    accountTo,
                    roomId,
                    SudiStreamType.SUB
                )?.let { view?.updateStreamView(it,1,status) }
            }
        }
    }

    val microphoneStateListener =
        Observer<MicrophoneStateUpdateMessage> {
            val roomId = it.roomId
            val accountTo = it.accountTo
            val accountFrom = it.accountFrom
            val status = it.status
            AppLogger.getInstance().log(
                "$logTag: onMicrophoneStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom status = $status",
                AppLogger.LogLevel.INFO
            )
            // Microphone commands for other rooms are ignored. For this room, the view is reset at
            // the end in every case.
            if (roomId == this.roomId) {
                //自己本身的权限变更

                myRole = RtcEngine.getInstance().impl.roomController.getParticipant(
                    roomId,
                    selfAccount,
                    SudiStreamType.MAIN
                ).role

                // 单个人
                if (accountTo != null && accountTo.isNotEmpty() && accountTo == selfAccount && myRole == SudiRoomRole.PARTICIPANT) {
                    enableMicrophone(status)
                    val participant: SudiParticipant? =
                        participants.find { it.account == accountTo }
                    participant?.audioInStatus = status
                } else {
                    // An all-members command mutes or unmutes locally only for a PARTICIPANT, but
                    // for that role it rewrites audioInStatus on every cached participant.
                    if (accountTo.isNullOrEmpty() && myRole == SudiRoomRole.PARTICIPANT) {
                        enableMicrophone(status)
                        participants.forEach {
                            it.audioInStatus = status
                        }
                    } else if (!TextUtils.isEmpty(accountTo)) {
                        val participant: SudiParticipant? =
                            participants.find { it.account == accountTo }
                        participant?.audioInStatus = status
                    }

                    // The MAIN and SUB streams of the target get a microphone view update with
                    // code 2 whenever they exist.
                    RtcEngine.getInstance().getStream(
                        accountTo,
                        roomId,
                        SudiStreamType.MAIN
                    )?.let { view?.updateStreamView(it,2,status) }
                    RtcEngine.getInstance().getStream(
                        accountTo,
                        roomId,
                        SudiStreamType.SUB
                    )?.let { view?.updateStreamView(it,2,status) }
                }
                view?.resetView()
            }
        }

    val speakerStateListener =
        Observer<SpeakerStateUpdateMessage> { it ->
            val roomId = it.roomId
            val accountTo = it.accountTo
            val accountFrom = it.accountFrom
            val status = it.status
            AppLogger.getInstance().log(
                "$logTag: onSpeakerStateUpdate : roomId = $roomId accountTo = $accountTo accountFrom = $accountFrom status = $status",
                AppLogger.LogLevel.INFO
            )
            // The change applies when it targets this user, or when it targets everyone and this
            // user is not the host.
            if ((accountTo != null && accountTo.isNotEmpty() && accountTo == selfAccount
                        || (accountTo.isNullOrEmpty() && myRole != SudiRoomRole.HOST))
            ) {
                // The field and the engine are both set before the toast. The toast wording
                // depends on whether this user made the change or someone else did.
                audioOutEnabled = status

                RtcEngine.getInstance().setSpeakerEnabled(status)
                if (status) {
                    if (accountFrom == selfAccount) {
                        ToastUtil.showToast(view?.getActivityContext(), "已开启收听")
                    } else {
                        ToastUtil.showToast(view?.getActivityContext(), "主持人已允许收听")
                    }
                } else {
                    if (accountFrom == selfAccount) {
                        ToastUtil.showToast(view?.getActivityContext(), "已关闭收听")
                    } else {
                        ToastUtil.showToast(view?.getActivityContext(), "主持人已禁止收听")
                    }
                }
                }
            }

    /**
     * 通用事件回调
     */
    val commonEventListener =
        Observer<onCommonEventMessage> {
            val onCommonEvent = it.onCommonEvent
            // Only OTHER_LOGIN is handled. It stops the SHARE publish and shows the popup, and
            // leaves the MAIN publish to the popup's flow.
            if (onCommonEvent == SudiCommonEvent.OTHER_LOGIN) {
                AppLogger.getInstance()
                    .log("MeetingRoomActivity 账号被挤掉 停止推共享流", AppLogger.LogLevel.DEBUG)
                RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
                view?.showPopup()
            }
        }

    /**
     * 视频缩放
     */
    val videoZoomListener = Observer<VideoState> { b ->
        view?.updateVideoState(b)

        // The candidates are every pulled stream except the one now shown in the zoomed view. When
        // modeInfo is null, nothing is removed.
        val modeInfo = b.modeInfo
        val listOfStreamData = ArrayList<SudiStream>()
        listOfStreamData.addAll(pulledStreams)
        val participantInfo = modeInfo?.participantInfo

        listOfStreamData.remove(participantInfo)

        AppLogger.getInstance()
            .log("$logTag onVideoViewZoom listOfStreamData:$listOfStreamData", AppLogger.LogLevel.INFO)
        // Any earlier delayed task is cancelled, so only the latest zoom event acts.
        uiHandler.removeCallbacks(pendingZoomTask)

        // Example: pulled [A, B, C] with A zoomed gives [B, C]. A zoom-in schedules the task for
        // 5000 ms later. A zoom-out within that time cancels it and resumes B and C at once.
        if (listOfStreamData.size > 0) {
            // A true isRecording takes the path logged as zoom-in pause. The others keep playing
            // until the delay ends.
            if (b.isRecording) {
                AppLogger.getInstance()
                    .log("$logTag onVideoViewZoom zoomIn STREAM_STATUS_PAUSE", AppLogger.LogLevel.INFO)
                pendingZoomTask = ArrayListDispatchRunnable(listOfStreamData)
                uiHandler.postDelayed(pendingZoomTask, 5 * 1000.toLong())
            } else {
                AppLogger.getInstance()
                    .log("$logTag onVideoViewZoom zoomOut STREAM_STATUS_RESUME", AppLogger.LogLevel.INFO)
                // The resume path calls the engine directly with 1 and 1, with no delay.
                RtcEngine.getInstance().setPullStreamStatus(
                    listOfStreamData,
                    1,
                    1
                )
            }
        }
    }

    val roleUpdateListener =
        Observer<ParticipantRoleUpdateMessage> { it: ParticipantRoleUpdateMessage ->

            val participant = it.participant
            val roleNew = it.roleNew
            AppLogger.getInstance().log(
                "$logTag: onParticipantRoleUpdate : participant = ${participant.account} roleNew = $roleNew ", AppLogger.LogLevel.INFO
            )

            // Only changes to this user's own role are handled. Other participants' role changes
            // are just logged.
            if (participant.account == selfAccount) {
                // Becoming a PARTICIPANT starts publishing at once, with the cached camera and
                // microphone flags.
                if (roleNew == SudiRoomRole.PARTICIPANT) {
                    myRole = SudiRoomRole.PARTICIPANT
                    startPublish()
                } else if (roleNew == SudiRoomRole.AUDIENCE) {
                    // The role is set before enableMicrophone, so that method skips its own off
                    // toast and only the notice below appears.
                    myRole = SudiRoomRole.AUDIENCE
                    enableMicrophone(false)
                    ToastUtil.showToast("您已自动静音，发言请举手")
                    stopPublish()

                    // If this user was sharing, the view's camera state is turned off and the
                    // recording dot shown.
                    if (isSelfSharing) {

                        view?.setCameraState(false)
                        view?.showRecordingDot()
                    }
                }
                // The speak flag is copied for every own role change, including HOST, which takes
                // neither branch above.
                selfItem?.participantInfo?.speakStatus = participant.speakStatus
                selfItem?.participantInfo?.speakStatus = participant.speakStatus
            }
        }

    /**
     * Shows incoming apply messages only to the host. Other roles just log them.
     */
    val applyListener =
        Observer<RoomApplyMessgae> { messgae ->
            AppLogger.getInstance()
                .log(
                    "onMessage : messageType = " + messgae.messageType + " , nickname = " + messgae.nickname + " , accout = " + messgae.accout,
                    AppLogger.LogLevel.INFO
                )
            // The role is read when the message arrives, so a host who has lost the role stops
            // seeing applies.
            if (myRole == SudiRoomRole.HOST) {
                view?.showApply(messgae)
            }
        }

    val autoProlongListener =
        Observer<RoomAutoProlongMessage> {
            // Logs roomId in both the roomId and ruid slots. Its only other effect is the view
            // toast.
            AppLogger.getInstance().log(
                " "
                        + logTag
                        + " onRoomAutoProlong roomId:"
                        + roomId
                        + " ruid:"
                        + roomId, AppLogger.LogLevel.INFO
            )
            view?.showToastMessage("会议已超预定时长，已为您自动延时")
        }

    /**
     * 会议质量回调
     */
    val qualityReportListener =
        Observer<UploadMeetingQualityMessage> {
            if (roomId == it.roomId) {
                GlobalScope.launch {

                }
            }
        }

    val imListener =
        Observer<OnIMMessage> {
            // Messages for other rooms are ignored. The message, the sender's account and
            // nickname, and the content must all be non-null, or the !! operators throw before the
            // view is reached.
            if (it.roomId == roomId) {
                val sudiBaseData =
                    RoomApplyMessgae(it.message?.sender?.account!!, it.message?.sender?.nickName!!, 4)
                // The IM content is carried on the apply object and shown through the same
                // showApply path the host uses for apply messages.
                sudiBaseData.content = it.message?.content!!
                view?.showApply(sudiBaseData)
            }
        }

    /**
     * Status numbers 1 through 8 follow the order of the when branches in filterPullStreamType,
     * which logs status and info for the branch it picks.
     */
    enum class StreamTypeStatus(var status: Int, var info: String) {
        NOSHARE_NOSPEAK(1, "无共享，无人发言"),
        NOSHARE_OHTERSPEAK(2, "无共享，有人发言，不是自己"),
        NOSHARE_ANDMYSPEAK(3, "无无共享，有人发言，是自己"),
        NOSPEAK_ANDHOSTSHARE(4, "主持人共享，无人发言"),
        OTHERSHARE_ANDNOSPEAK(5, "其他人共享，无人发言"),
        OHTERSHARE_ANDSPEAK(6, "有人共享，发言，不是自己"),
        OHTERSHARE_ANDMYSPEAK(7, "有人共享，发言，是自己"),
        OTHER(8, "其它情况");
    }

    /**
     * Only this user's own stream gets the toast and the SPEAKING state. The title, barrage,
     * invite view and toast updates run for any speaker.
     */
    fun onSpeakerBegin(sudiStream: SudiStream) {
        AppLogger.getInstance().log("$logTag: speakerBegin : sudiStream = ${sudiStream.streamId}", AppLogger.LogLevel.INFO)
        if (selfAccount == sudiStream.account) {
            ToastUtil.showToast(view?.getActivityContext()?.resources?.getString(R.string.meeting_str_to_be_a_speech))
            view?.updateSpeakState(SpeakState.SPEAKING)
        }
        view?.setRoomTitle(sudiStream.account)
        view?.showBarrage(false, null)
        view?.showInviteEmpty()
        view?.clearInviteView()
        view?.showToast(sudiStream.account)
    }

    /**
     * A shared instance with an empty run. It lets pendingZoomTask start out non-null.
     */
    private class NoOpRunnable : Runnable {
        override fun run() {}

        companion object {
            val instance = NoOpRunnable()
        }
    }

    @JvmField var isVoiceMode = false

    /**
     * Leaves the room: publishing and pulling stop, then the engine leaves.
     */
    fun leaveRoom(roomId: String?) {
        // Local publishing and pulling stop before the engine leaves, so no stream is still active
        // when the room is left.
        stopPublish()
        stopAllPullStreams()
        RtcEngine.getInstance().leaveRoom(roomId, LeaveRoomCallback2(this, roomId))
    }

    /**
     * Ends the room for everyone (host only); the server answers with the room's closed state.
     */
    fun closeRoom(roomId: String?) {
        // Same local teardown as leaveRoom, then the close request. The engine's answer is only
        // logged.
        stopPublish()
        stopAllPullStreams()
        RtcEngine.getInstance().closeRoom(roomId, loggedResult("closeRoom"))
    }

    /** Logs the engine's answer to [action]. */
    private fun loggedResult(action: String) = object : RoomJoinCallback {
        // Success and failure are both logged at INFO level, tagged with the action name. Neither
        // outcome changes any state.
        override fun onConnected() {
            AppLogger.getInstance().log("$logTag: $action : onSuccess", AppLogger.LogLevel.INFO)
        }

        override fun onError(code: SudiErrorCode?, string: String?) {
            AppLogger.getInstance().log("$logTag: $action : onFailed $code $string", AppLogger.LogLevel.INFO)
        }
    }

    /** Ends the room for everyone, then leaves the screen for the summary, as a closed room's screen does. */
    fun finishRoom() {
        // The popup is shown right after the close request is sent, without waiting for the
        // engine's answer.
        closeRoom(roomId)
        view?.showPopup()
    }

    /** Capture frame rate of the last publish-quality report; 0 with the camera on means a stall. */
    @JvmField var captureFps = 0.0

    /** Set while a camera stall has been reported to the room, until the capture recovers. */
    @JvmField var captureStalled = false

    /** Refreshes the signal icon from the publish and play stream levels. */
    fun updateQualityLevel() {
        (view as? MeetingRoomModeActivity)?.let { it.runOnUiThread { NetIntensityRefresher(it).invoke() } }
    }
}
