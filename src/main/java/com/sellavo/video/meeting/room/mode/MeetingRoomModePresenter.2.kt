/*
 * Drives a video meeting room screen. It reacts to room, member, stream, device, role and zoom
 * messages, keeps the local user's publishing and device state, and decides which remote streams
 * are pulled and shown. initObservers hands each handler field to its event stream, and most
 * handlers filter by roomId or localAccount, update flags and then call the view or
 * MeetingManager. getAllParticipants and getAllParticipantStreams fetch on an IO thread and
 * rebuild participants, role, the item lists and the host, self, share and speaker items on the
 * main thread, then run an optional Action. pulledStreams records what is being pulled, so
 * pullStream, justPullStream and stopPullStream all keep it current.
 */
package com.sellavo.video.meeting.room.mode

import app.rtc.sdk.MeetingManager
import app.rtc.sdk.callback.OperationCallback
import app.rtc.sdk.engine.room.OnSudiErrorCallback
import app.rtc.sdk.engine.room.RoomJoiner
import app.rtc.sdk.model.CanvasInfo
import app.rtc.sdk.model.RoomInfo
import app.support.router.api.RouteHelper
import app.video.meeting.base.mvp.BasePresenter
import app.video.meeting.base.util.CoroutineHelper
import app.video.meeting.base.util.ErrorHandler
import app.video.meeting.ui.room.event.LiveEventCenter
import app.video.meeting.ui.room.event.VideoZoomMessage
import app.video.meeting.ui.room.mode.MeetingRoomModeView
import app.video.meeting.ui.room.player.PlayerInfo

import cn.meldenia.netprotocol.JNISudiNetProtocol

import com.sellavo.video.base.eventmsg.room.webrtc.CameraStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.OnHostLeveMessage
import com.sellavo.video.base.eventmsg.room.webrtc.ParticipantRoleUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.ParticipantStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.sellavo.video.base.eventmsg.room.webrtc.RoomMemberUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.RoomStreamUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.SpeakerStateUpdateMessage
import com.sellavo.video.base.eventmsg.room.webrtc.SudiEventCallBack
import com.sellavo.video.base.eventmsg.room.webrtc.onCommonEventMessage
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.enum_.SpeakState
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

import h.m.t

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.coroutines.launch

class MeetingRoomModePresenter : BasePresenter<MeetingRoomModeView>() {

    /**
     * Set when a SHARE stream is added or found in a snapshot, and cleared when a SHARE stream is
     * deleted or a non-empty snapshot is rebuilt.
     */
    var isSharing: Boolean = false

    /**
     * True when at least one stream in the last non-empty snapshot from getAllParticipantStreams
     * had speakStatus set; it is passed to view.updateSpeaking.
     */
    var hasSpeaker: Boolean = false

    var isInitialized = false

    var lastJoinTime: Long = 0

    var lastLeaveTime: Long = 0

    var lastPublishTime: Long = 0

    var lastPullTime: Long = 0

    var lastCanvasTime: Long = 0

    var zoomScale: Double = 0.toDouble()

    var wasVideoOnBeforeBreak: Boolean = false

    var localCanvas: RoomInfo? = null

    var selfInfo: VideoItemModeInfo? = null

    var hostInfo: VideoItemModeInfo? = null

    var shareInfo: VideoItemModeInfo? = null

    var speakerInfo: VideoItemModeInfo? = null

    var isSelfSharing: Boolean = false

    /**
     * Set by startPublish before the push starts and cleared by stopPublish; on TEMP_BROKEN it
     * decides whether the main push is stopped.
     */
    var isPublishing = false

    var isHostSharing: Boolean = false

    var isPendingAction: Boolean = false

    var isSelfSpeaking: Boolean = false

    /**
     * isVideoOn and isMicOn give the device states for startPublish (OPEN when true, MUTE when
     * false). The local MAIN stream's flags in each snapshot overwrite them, and enableCamera and
     * enableMicrophone change them only when the value really changes.
     */
    var isVideoOn = true
    var isMicOn = true
    var isAutoPlay = true

    /**
     * Written by the speaker-state handler, by each snapshot from the local MAIN stream's
     * audioOutStatus, and by enableSpeaker.
     */
    var isSpeakerOn = true

    /**
     * Backing value for the isListenerAll and setListenerAll overrides; nothing else in this class
     * changes it.
     */
    var listenerAllEnabled = true


    var isAutoPublish = true

    /**
     * Account of the last stream with role HOST in the most recent non-empty snapshot;
     * isHostSharing compares the share stream's account against it.
     */
    var hostAccount: String = ""

    /**
     * qualityLevel and defaultQualityLevel are handed to the view by updateStreamView, and
     * qualityLevel also goes to showStreamDisplay; this class never changes them after start.
     */
    var qualityLevel = SudiStreamQualityLevel.GOOD

    var defaultQualityLevel = SudiStreamQualityLevel.GOOD

    val logTag = "MeetingRoomModePresenter"

    var decimalFormat = DecimalFormat(".##")

    /**
     * Keyed by streamId; entries leave the map when their stream is deleted from the room, and the
     * whole map is passed to the view so it can render streams.
     */
    var streamDataMap = LinkedHashMap<String, PlayerInfo>()

    /**
     * Visible streams of the last snapshot, replaced in place (clear then addAll) by
     * getAllParticipantStreams, so references to this list stay valid.
     */
    var inRoomItems: MutableList<VideoItemModeInfo> = ArrayList()

    /**
     * Streams that the terminal-type rule in getAllParticipantStreams filtered out: MAIN from hard
     * terminals and SUB from other terminals.
     */
    var hiddenItems: MutableList<VideoItemModeInfo> = ArrayList()

    var offlineItems: MutableList<VideoItemModeInfo> = ArrayList()

    /**
     * Streams currently pulled. pullStream and justPullStream check it with contains before
     * pulling and add after, and stopPullStream removes from it, so membership depends on
     * SudiStream equality.
     */
    var pulledStreams: ArrayList<SudiStream> = ArrayList()

    /**
     * Last participant list from getAllParticipants; startPublish and startPreview search it for
     * localAccount to build the self item.
     */
    var participants: List<SudiParticipant> = ArrayList()

    var localAccount: String? = ""

    /**
     * Only member and stream messages whose roomId equals this value are handled, and it is the
     * key for both room queries.
     */
    var roomId: String? = ""

    var shareStreamId: String? = ""

    /**
     * Local role. It is taken from the participant list, the local MAIN stream in a snapshot and
     * role-change messages, and it gates needPublish, room-apply display and the handling of
     * stream-less device messages.
     */
    var role = SudiRoomRole.PARTICIPANT

    /**
     * roleBeforeBreak, wasVideoOnBeforeBreak and the two saved lists are written only when the
     * room enters TEMP_BROKEN.
     */
    var roleBeforeBreak = role

    /**
     * 网络暂时中断时保存的流数据
     */

    var savedInRoomItems: List<VideoItemModeInfo> = ArrayList()
    var savedOfflineItems: List<VideoItemModeInfo> = ArrayList()

    /**
     * One value is picked per stream in getAllParticipantStreams from the sharing and speaking
     * flags, and it is only written to the log; status holds the numeric code that is logged.
     */
    enum class StreamTypeStatus(
        var status: Int,
        var info: String
    ) {
        NOSHARE_NOSPEAK(1, "无共享，无人发言"), NOSHARE_OHTERSPEAK(
            2,
            "无共享，有人发言，不是自己"
        ),
        NOSHARE_ANDMYSPEAK(3, "无无共享，有人发言，是自己"), NOSPEAK_ANDHOSTSHARE(
            4,
            "主持人共享，无人发言"
        ),
        OTHERSHARE_ANDNOSPEAK(5, "其他人共享，无人发言"), OHTERSHARE_ANDSPEAK(
            6,
            "有人共享，发言，不是自己"
        ),
        OHTERSHARE_ANDMYSPEAK(7, "有人共享，发言，是自己"), OTHER(8, "其它情况")
    }


    /**
     * Forwards each room-state message's state to onRoomStateUpdate, which holds the whole state
     * machine.
     */
    val roomStateObserver = object : t<RoomStateUpdateMessage> {
        override fun a(roomStateUpdateMessage: RoomStateUpdateMessage) {
            onRoomStateUpdate(roomStateUpdateMessage.getState())
        }
    }

    /**
     * On member add or delete for this room, logs each participant and then refetches the full
     * participant list; the handler never uses the delta itself.
     */
    val roomMemberObserver = object : t<RoomMemberUpdateMessage> {
        override fun a(memberUpdateMessage: RoomMemberUpdateMessage) {
            val roomId = memberUpdateMessage.getRoomId()
            val updateType = memberUpdateMessage.getUpdateType()
            val participantList = memberUpdateMessage.getParticipantList()
            // Messages for other rooms are ignored, and so are updates with an empty participant
            // list or a type other than ADD or DELETE.
            if (roomId == this@MeetingRoomModePresenter.roomId) {
                if (updateType == SudiUpdateType.ADD && participantList.size > 0) {
                    for (participant in participantList) {
                        AppLogger.getInstance().log(
                            this@MeetingRoomModePresenter.logTag + ": onUsersJoin : participantList = " + participant,
                            AppLogger.LogLevel.INFO
                        )
                    }
                    onUsersJoin()
                } else if (updateType == SudiUpdateType.DELETE && participantList.size > 0) {
                    for (participant in participantList) {
                        AppLogger.getInstance().log(
                            this@MeetingRoomModePresenter.logTag + ": onUsersLeft : participantList = " + participant,
                            AppLogger.LogLevel.INFO
                        )
                    }
                    onUsersLeft()
                }
            }
        }
    }

    /**
     * Handles stream add and delete for this room. Adds update share flags and the share view, and
     * deletes drop cached data, remove views and stop pulling, each stream in turn.
     */
    val roomStreamObserver = object : t<RoomStreamUpdateMessage> {
        override fun a(streamUpdateMessage: RoomStreamUpdateMessage) {
            val roomId = streamUpdateMessage.getRoomId()
            val updateType = streamUpdateMessage.getUpdateType()
            val streamList = streamUpdateMessage.getStreamList()

            if (roomId == this@MeetingRoomModePresenter.roomId) {
                if (updateType == SudiUpdateType.ADD && streamList.size > 0) {
                    for (stream in streamList) {
                        AppLogger.getInstance().log(
                            this@MeetingRoomModePresenter.logTag + ": onStreamsJoin : participantList = " + stream,
                            AppLogger.LogLevel.INFO
                        )
                        // A SHARE stream marks sharing and clears isSelfSharing only when someone
                        // else owns it; a local share leaves isSelfSharing unchanged.
                        if (stream.streamType === SudiStreamType.SHARE) {
                            this@MeetingRoomModePresenter.isSharing = true
                            if (stream.account != this@MeetingRoomModePresenter.localAccount) {
                                this@MeetingRoomModePresenter.isSelfSharing = false
                            }
                            val streamId = stream.streamId
                            this@MeetingRoomModePresenter.shareStreamId = streamId
                            // The non-null assertion throws if an added SHARE stream has no
                            // streamId.
                            this@MeetingRoomModePresenter.view?.showShareStream(streamId!!)
                            this@MeetingRoomModePresenter.view?.refreshVideoItems()
                        } else {
                            // For a non-share stream that is not speaking while the local camera
                            // is off, the view is told to update its speak layout with code 1.
                            if (!stream.speakStatus && this@MeetingRoomModePresenter.view?.isCameraEnabled() == false) {
                                this@MeetingRoomModePresenter.view?.updateSpeakLayout(1)
                            }
                        }
                    }
                    //设置成员变为发言状态
                    if (this@MeetingRoomModePresenter.view?.isSpeakerMode() == false) {
                        // Only the first stream of the batch is passed on.
                        // getAllParticipantStreams refreshes the lists first, so speakerBegin and
                        // the view refreshes it triggers see the new snapshot; in speaker mode
                        // this whole step is skipped.
                        val stream = streamList[0]
                        this@MeetingRoomModePresenter.getAllParticipantStreams(Action {
                            this@MeetingRoomModePresenter.speakerBegin(stream)
                        })
                    }
                } else if (updateType === SudiUpdateType.DELETE && streamList.size > 0) {
                    // The first loop clears share flags and streamDataMap entries for every
                    // deleted stream before any view is removed, so views refreshed later no
                    // longer find their data.
                    for (stream in streamList) {
                        AppLogger.getInstance().log(
                            this@MeetingRoomModePresenter.logTag + ": onStreamsLeft : participantList = " + stream,
                            AppLogger.LogLevel.INFO
                        )
                        //共享流停止
                        if (stream.streamType === SudiStreamType.SHARE) {
                            this@MeetingRoomModePresenter.isSharing = false
                            this@MeetingRoomModePresenter.isSelfSharing = false
                        }
                        this@MeetingRoomModePresenter.streamDataMap.remove(stream.streamId)
                    }
                    // For each deleted stream, the view is removed and the page indicator updated
                    // before stopPullStream drops it from pulledStreams and stops its canvas and
                    // remote stream.
                    for (stream in streamList) {
                        this@MeetingRoomModePresenter.view?.removeStreamView(stream)
                        this@MeetingRoomModePresenter.view?.updatePageIndicator()
                        this@MeetingRoomModePresenter.stopPullStream(stream)
                    }
                }
            }

        }
    }

    /**
     * Passes the participant and its new state to onParticipantStateUpdate; the operator is read
     * and then ignored.
     */
    val participantStateObserver = object : t<ParticipantStateUpdateMessage> {
        override fun a(participantStateUpdateMessage: ParticipantStateUpdateMessage) {
            val participant = participantStateUpdateMessage.getParticipant()
            val state = participantStateUpdateMessage.getState()
            participantStateUpdateMessage.getOperator()
            onParticipantStateUpdate(participant, state)
        }
    }

    /**
     * 摄像头状态更新
     */
    val cameraStateObserver = object : t<CameraStateUpdateMessage> {
        override fun a(cameraStateUpdateMessage: CameraStateUpdateMessage) {
            val stream = cameraStateUpdateMessage.getStream()
            val state = cameraStateUpdateMessage.getState()
            cameraStateUpdateMessage.getOperator()
            AppLogger.getInstance().log(
                this@MeetingRoomModePresenter.logTag + ": onCameraStateUpdate : stream = " + stream?.streamId + " state = " + state + " ",
                AppLogger.LogLevel.INFO
            )
            // A message for the local stream applies the state through enableCamera, so engine,
            // view and toast stay in step.
            if (stream != null && stream.account == this@MeetingRoomModePresenter.localAccount) {
                this@MeetingRoomModePresenter.enableCamera(state == SudiDeviceState.OPEN)
            } else {
                // A message with no stream is also applied locally, except for a host, and then
                // passed to updateItemViewStatus with a null stream. A remote stream's message
                // only updates that item's view, using code 1, the same code enableCamera uses.
                if (stream == null && this@MeetingRoomModePresenter.role !== SudiRoomRole.HOST) {
                    this@MeetingRoomModePresenter.enableCamera(state == SudiDeviceState.OPEN)
                }
                this@MeetingRoomModePresenter.view?.updateItemViewStatus(
                    stream,
                    1,
                    state == SudiDeviceState.OPEN
                )
            }
        }
    }

    /**
     * 麦克风状态更新
     */
    val microphoneStateObserver =
        object : t<MicrophoneStateUpdateMessage> {
            override fun a(microphoneStateUpdateMessage: MicrophoneStateUpdateMessage) {
                val stream = microphoneStateUpdateMessage.getStream()
                val state = microphoneStateUpdateMessage.getState()
                microphoneStateUpdateMessage.getOperator()
                AppLogger.getInstance().log(
                    this@MeetingRoomModePresenter.logTag + ": onMicrophoneStateUpdate : stream = " + stream?.streamId + " state = " + state + " ",
                    AppLogger.LogLevel.INFO
                )
                // Same rules as the camera handler, but through enableMicrophone, and the item
                // view is updated with code 2.
                if (stream != null && stream.account == this@MeetingRoomModePresenter.localAccount) {
                    this@MeetingRoomModePresenter.enableMicrophone(state == SudiDeviceState.OPEN)
                } else {
                    if (stream == null && this@MeetingRoomModePresenter.role !== SudiRoomRole.HOST) {
                        this@MeetingRoomModePresenter.enableMicrophone(state == SudiDeviceState.OPEN)
                    }
                    this@MeetingRoomModePresenter.view?.updateItemViewStatus(
                        stream,
                        2,
                        state == SudiDeviceState.OPEN
                    )
                }
            }
        }

    /**
     * 扬声器状态更新
     */
    val speakerStateObserver =
        object : t<SpeakerStateUpdateMessage> {
            override fun a(speakerStateUpdateMessage: SpeakerStateUpdateMessage) {
                val stream = speakerStateUpdateMessage.getStream()
                val state = speakerStateUpdateMessage.getState()
                val operator = speakerStateUpdateMessage.getOperator()
                AppLogger.getInstance().log(
                    this@MeetingRoomModePresenter.logTag + ": onSpeakerStateUpdate : stream = " + stream?.streamId + " state = " + state + " ",
                    AppLogger.LogLevel.INFO
                )
                // Since && binds tighter than ||, this reads as (local stream) or (no stream and
                // not host). A null stream for a host, or a remote stream, changes nothing.
                if (stream != null && stream.account == this@MeetingRoomModePresenter.localAccount || stream == null && this@MeetingRoomModePresenter.role !== SudiRoomRole.HOST) {
                    this@MeetingRoomModePresenter.isSpeakerOn = state == SudiDeviceState.OPEN
                    MeetingManager.instance.setSpeakerEnabled(state == SudiDeviceState.OPEN)

                    // The toast depends on who acted. If the operator is the local account, the
                    // self wording is used; otherwise, including a null operator, the host wording
                    // is used. For example, state OPEN with a remote operator shows the
                    // host-allowed text.
                    if (state == SudiDeviceState.OPEN) {
                        if (operator?.account == this@MeetingRoomModePresenter.localAccount) {
                            ErrorHandler.showToast(
                                this@MeetingRoomModePresenter.view?.getContext(),
                                "已开启收听"
                            )
                        } else {
                            ErrorHandler.showToast(
                                this@MeetingRoomModePresenter.view?.getContext(),
                                "主持人已允许收听"
                            )
                        }
                    } else {
                        if (operator?.account == this@MeetingRoomModePresenter.localAccount) {
                            ErrorHandler.showToast(
                                this@MeetingRoomModePresenter.view?.getContext(),
                                "已关闭收听"
                            )
                        } else {
                            ErrorHandler.showToast(
                                this@MeetingRoomModePresenter.view?.getContext(),
                                "主持人已禁止收听"
                            )
                        }
                    }

                }
            }
        }


    val commonEventObserver = object : t<onCommonEventMessage> {
        override fun a(commonEventMessage: onCommonEventMessage) {
            // Only OTHER_LOGIN events are acted on; everything else returns at once.
            if (commonEventMessage.getOnCommonEvent() != SudiCommonEvent.OTHER_LOGIN) return
            AppLogger.getInstance().log("MeetingRoomActivity 账号被挤掉 停止推共享流", AppLogger.LogLevel.DEBUG)
            // The SHARE push is stopped before the view is told, so a share does not keep running
            // for the replaced session.
            MeetingManager.instance.stopPushStream(SudiStreamType.SHARE)
            this@MeetingRoomModePresenter.view?.onOtherLogin()
        }
    }

    val zoomObserver = object : t<VideoZoomMessage> {
        override fun a(message: VideoZoomMessage) {
            val data = message.itemInfo
            // Works on a copy of pulledStreams so the zoomed stream can be taken out without
            // changing the real list.
            val listOfStreamData = java.util.ArrayList<SudiStream>()
            listOfStreamData.addAll(this@MeetingRoomModePresenter.pulledStreams)
            val removeItem = data?.getParticipantInfo()
            // Removes the zoomed item's stream. If the item or its info is null, the copy stays
            // unchanged and every pulled stream is paused or resumed.
            listOfStreamData.remove(removeItem)
            AppLogger.getInstance().log(
                this@MeetingRoomModePresenter.logTag + " onVideoViewZoom listOfStreamData:" + listOfStreamData,
                AppLogger.LogLevel.INFO
            )
            // With one pulled stream that is the zoomed one, the copy is empty and nothing is
            // sent.
            if (listOfStreamData.size > 0) {
                if (message.zoomIn) {
                    AppLogger.getInstance().log(
                        this@MeetingRoomModePresenter.logTag + " onVideoViewZoom zoomIn STREAM_STATUS_PAUSE",
                        AppLogger.LogLevel.INFO
                    )
                    // Zooming in sends status 0 to every other pulled stream, which the log labels
                    // as pause; zooming out below sends 1, labelled resume. Media type 1 is used
                    // in both cases.
                    MeetingManager.instance.setPullStreamStatus(listOfStreamData, 1, 0)
                } else {
                    AppLogger.getInstance().log(
                        this@MeetingRoomModePresenter.logTag + " onVideoViewZoom zoomOut STREAM_STATUS_RESUME",
                        AppLogger.LogLevel.INFO
                    )
                    MeetingManager.instance.setPullStreamStatus(listOfStreamData, 1, 1)
                }
            }
        }
    }

    val participantRoleObserver = object : t<ParticipantRoleUpdateMessage> {
        override fun a(participantRoleUpdateMessage: ParticipantRoleUpdateMessage) {
            val participant = participantRoleUpdateMessage.getParticipant()
            val roleNew = participantRoleUpdateMessage.getRoleNew()
            AppLogger.getInstance().log(
                this@MeetingRoomModePresenter.logTag + ": onParticipantRoleUpdate : participant = " + participant.account + " roleNew = " + roleNew + " ",
                AppLogger.LogLevel.INFO
            )
            // Only role changes of the local account matter; changes for others are ignored.
            if (participant.account == this@MeetingRoomModePresenter.localAccount) {
                // Becoming PARTICIPANT turns the microphone on and starts publishing. startPublish
                // rebuilds selfInfo from participants and adds it to the view at position 0.
                if (roleNew === SudiRoomRole.PARTICIPANT) {
                    this@MeetingRoomModePresenter.role = SudiRoomRole.PARTICIPANT
                    this@MeetingRoomModePresenter.enableMicrophone(true)
                    this@MeetingRoomModePresenter.startPublish()
                } else if (roleNew === SudiRoomRole.AUDIENCE) {
                    this@MeetingRoomModePresenter.role = SudiRoomRole.AUDIENCE
                    this@MeetingRoomModePresenter.enableMicrophone(false)
                    ErrorHandler.showToast("您已自动静音，发言请举手")
                    this@MeetingRoomModePresenter.stopPublish()
                    // An audience member who was sharing has the speak layer hidden and the layout
                    // restored.
                    if (this@MeetingRoomModePresenter.isSelfSharing) {
                        this@MeetingRoomModePresenter.view?.setSpeakLayer(false)
                        this@MeetingRoomModePresenter.view?.restoreLayout()
                    }

                }
                // For any new role, including HOST, the speak status on selfInfo's stream and on
                // the item itself is copied from the message's participant.
                this@MeetingRoomModePresenter.selfInfo?.getParticipantInfo()?.speakStatus =
                    participant.speakStatus
                this@MeetingRoomModePresenter.selfInfo?.setSpeaker(participant.speakStatus)
            }
        }
    }

    val roomApplyObserver = object : t<RoomApplyMessgae> {
        override fun a(messgae: RoomApplyMessgae) {
            AppLogger.getInstance().log(
                ("onMessage : messageType = " + messgae.messageType + " , nickname = " + messgae.nickname + " , accout = " + messgae.accout),
                AppLogger.LogLevel.INFO
            )
            // Join requests are shown only while the local role is HOST; other roles drop them.
            if (this@MeetingRoomModePresenter.role === SudiRoomRole.HOST) {
                this@MeetingRoomModePresenter.view?.showRoomApply(messgae)
            }
        }
    }

    /**
     * Only drops the view reference; handlers registered in initObservers stay in place and reach
     * the view through null-safe calls.
     */
    override fun detachView() {
        view = null
    }

    /**
     * Clears the activity's isRoomExitPending flag and then returns the native result of
     * stopConferenceRecord with the given description.
     */
    fun stopRecording(description: String?): Int {
        MeetingRoomModeActivity.isRoomExitPending = false
        return JNISudiNetProtocol.stopConferenceRecord(description)
    }

    /**
     * Sends the stream, both quality levels and streamDataMap to the view. If a speaking stream is
     * shown, it also refreshes the display using shareInfo's streamId, or shareStreamId when
     * shareInfo is null.
     */
    fun updateStreamView(stream: SudiStream?) {
        this.view?.updateStream(
            stream,
            defaultQualityLevel,
            qualityLevel,
            streamDataMap
        )
        if (this.view?.getSpeakingStream() != null) {
            val streamId =
                if (shareInfo == null) shareStreamId else shareInfo?.getParticipantInfo()?.streamId
            this.view?.showStreamDisplay(
                streamDataMap, qualityLevel, "", streamId
            )
        }
    }

    /**
     * 返回房间内画面数据的副本
     */
    fun getListOfInRoomData(): ArrayList<VideoItemModeInfo> {
        // Returns a copy, so callers can iterate while getAllParticipantStreams clears and refills
        // inRoomItems.
        val listOfInRoomData = ArrayList<VideoItemModeInfo>()
        listOfInRoomData.addAll(inRoomItems)
        AppLogger.getInstance().log(
            " $logTag getListOfInRoomData  listOfInRoom.size:${inRoomItems.size}",
            AppLogger.LogLevel.DEBUG
        )
        return listOfInRoomData
    }

    /**
     * Returns a new list holding the same item objects as offlineItems, so callers may iterate
     * while a snapshot replaces the list.
     */
    fun getListOfOfflineData(): ArrayList<VideoItemModeInfo> {
        val list = java.util.ArrayList<VideoItemModeInfo>()
        list.addAll(offlineItems)
        return list
    }

    /**
     * True for PARTICIPANT and HOST, false for any other role such as AUDIENCE; the result is
     * never null even though the type allows it.
     */
    fun needPublish(): Boolean? {
        if (role === SudiRoomRole.PARTICIPANT || role === SudiRoomRole.HOST) {
            AppLogger.getInstance().log("$logTag: needPublish : true", AppLogger.LogLevel.INFO)
            return true
        }
        AppLogger.getInstance().log("$logTag: needPublish : false", AppLogger.LogLevel.INFO)
        return false
    }

    fun switchVideo(status: Boolean) {
        AppLogger.getInstance().log("$logTag: switchVideo : status = $status", AppLogger.LogLevel.INFO)
        // Sends the switch for selfInfo's account, which is null if selfInfo is unset. Both
        // callbacks only log, and isVideoOn is not touched here.
        MeetingManager.instance.switchVideo(selfInfo?.getParticipantInfo()?.account,
            status,
            object : OperationCallback() {
                override fun onSuccess() {
                    AppLogger.getInstance().log(
                        this@MeetingRoomModePresenter.logTag + ": switchVideo : " + "status = " + status + " onSuccess",
                        AppLogger.LogLevel.INFO
                    )
                }

                override fun onFailed(code: SudiErrorCode?, message: String?) {
                    AppLogger.getInstance().log(
                        this@MeetingRoomModePresenter.logTag + ": switchVideo : " + "status = " + status + " onFailed SudiErrorCode = " + code + " String = " + message,
                        AppLogger.LogLevel.INFO
                    )
                }
            })
    }

    /**
     * Shared cleanup for CLOSED and DISCONNECTED. It stops the MAIN push, stops pulling every
     * in-room and offline stream, and then tells the view to exit.
     */
    fun onRoomClosed() {
        AppLogger.getInstance().log(logTag + ": roomClosed :", AppLogger.LogLevel.INFO)

        //停止推流 停止拉流
        stopPublish()
        stopAllPullStream()
        AppLogger.getInstance().log("$logTag leaveRoom roomClosed leaveRoomSuccess()", AppLogger.LogLevel.INFO)
        this.view?.onRoomExit()
    }



    /**
     * Sets isPublishing first and derives device states from isVideoOn and isMicOn. For example,
     * video off and mic on give MUTE for video and OPEN for audio.
     */
    fun startPublish() {
        isPublishing = true
        val videoState =
            if (this.isVideoOn) SudiDeviceState.OPEN else SudiDeviceState.MUTE
        val audioState =
            if (this.isMicOn) SudiDeviceState.OPEN else SudiDeviceState.MUTE
        AppLogger.getInstance().log(
            "$logTag: startPublish : videoState = $videoState audioState = $audioState",
            AppLogger.LogLevel.INFO
        )
        // The id returned by startPushStream becomes the streamId of the self stream built below.
        val sourceId =
            MeetingManager.instance.startPushStream(null, videoState, audioState)
        val itemInfo = VideoItemModeInfo()
        // Builds the self stream from the participant entry matching localAccount. If participants
        // has no such entry, the item is left without a stream, which the null check below
        // handles.
        for (participant in this.participants) {
            if (participant.account == this.localAccount) {
                itemInfo.setParticipantInfo(
                    SudiStream(
                        participant,
                        SudiStreamType.MAIN
                    )
                )
                itemInfo.getParticipantInfo().streamId = sourceId
            }
        }
        this.selfInfo = itemInfo
        val sudiStream = itemInfo.getParticipantInfo()
        if (sudiStream != null) {
            sudiStream.videoStatus = this.isVideoOn
        }
        selfInfo?.getParticipantInfo()?.audioInStatus = this.isMicOn
        // 显示本地回显画面
        val self = selfInfo
        // The item is placed at position 0 and replaces any earlier selfInfo, including one set by
        // startPreview or a snapshot.
        if (self != null) {
            this.view?.addItem(self, 0)
        }
    }

    /**
     * Stops only the MAIN push; the SHARE push is stopped separately in commonEventObserver.
     */
    fun stopPublish() {
        AppLogger.getInstance().log("$logTag: stopPublish : ", AppLogger.LogLevel.INFO)
        MeetingManager.instance.stopPushStream(SudiStreamType.MAIN)
        isPublishing = false
    }

    /**
     * Walks copies of the in-room and offline lists and stops every stream they hold. Items
     * without stream info are skipped, so pulledStreams is emptied only for streams these lists
     * contain.
     */
    fun stopAllPullStream() {
        val inRoomList = this.getListOfInRoomData()
        for (itemInfo in inRoomList) {
            if (itemInfo.getParticipantInfo() != null) {
                stopPullStream(itemInfo.getParticipantInfo())
            }
        }
        val offlineList = this.getListOfOfflineData()
        for (itemInfo in offlineList) {
            if (itemInfo.getParticipantInfo() != null) {
                stopPullStream(itemInfo.getParticipantInfo())
            }
        }
    }

    /**
     * 停止拉取同一成员已拉取的主流和子流
     */
    fun stopSameAccountPullStream(stream: SudiStream) {
        // Iterates a copy because stopPullStream removes entries from pulledStreams; looping over
        // the live list would throw ConcurrentModificationException.
        val streamData = ArrayList<SudiStream>()
        streamData.addAll(this.pulledStreams)
        for (pulledStreamData in streamData) {
            if (stream.account == pulledStreamData.account) {
                // Only MAIN and SUB streams of the same account are stopped; that account's SHARE
                // stream keeps playing. For example, if A's MAIN is pulled and A's SUB is
                // requested, MAIN is stopped first.
                if (pulledStreamData.streamType === SudiStreamType.MAIN || pulledStreamData.streamType === SudiStreamType.SUB) {
                    stopPullStream(pulledStreamData)
                }
            }
        }
    }

    /**
     * Like switchVideo, this sends the change for selfInfo's account and only logs the outcome,
     * leaving isMicOn unchanged.
     */
    fun switchMicStatus(status: Boolean) {
        AppLogger.getInstance().log("$logTag: switchMicStatus : status = $status", AppLogger.LogLevel.INFO)
        MeetingManager.instance.switchMic(selfInfo?.getParticipantInfo()?.account,
            status,
            object : OperationCallback() {
                override fun onSuccess() {
                    AppLogger.getInstance().log(
                        "$logTag: switchMicStatus : status = $status onSuccess",
                        AppLogger.LogLevel.INFO
                    )
                }

                override fun onFailed(code: SudiErrorCode?, message: String?) {
                    AppLogger.getInstance().log(
                        "$logTag: switchMicStatus : status = $status  onFailed SudiErrorCode = $code String =$message",
                        AppLogger.LogLevel.INFO
                    )
                }

            })
    }

    override fun isListenerAll(): Boolean {
        return listenerAllEnabled
    }

    /**
     * The request is sent for localAccount and the local speaker is switched right away, without
     * waiting for the callback, which only logs.
     */
    fun enableSpeaker(status: Boolean) {
        AppLogger.getInstance().log(
            "$logTag: enableSpeaker : status = $status" + "audioOutStatus = $isSpeakerOn",
            AppLogger.LogLevel.INFO
        )
        MeetingManager.instance.switchSpeaker(
            localAccount,
            status,
            object : OperationCallback() {
                override fun onSuccess() {
                    AppLogger.getInstance().log("$logTag: enableSpeaker " + "onSuccess", AppLogger.LogLevel.INFO)

                }

                override fun onFailed(code: SudiErrorCode?, message: String?) {
                    AppLogger.getInstance().log("$logTag: enableSpeaker : " + "onFailed", AppLogger.LogLevel.INFO)
                }
            })
        MeetingManager.instance.setSpeakerEnabled(status)
        // The flag is written only when it differs; the engine calls above run in both cases.
        if (this.isSpeakerOn == status) {
            return
        }
        this.isSpeakerOn = status
    }

    /**
     * Adds every SHARE item of the current in-room snapshot to the view again, at position -1.
     */
    fun refreshShareItems() {
        val shareItems = getListOfInRoomData().filter {
            it.getParticipantInfo()?.streamType == SudiStreamType.SHARE
        }
        for (itemInfo in shareItems) {
            view?.addItem(itemInfo, -1)
        }
    }

    /**
     * The arguments are reordered for setPullStreamStatus, which takes streams, mediaType, then
     * type. pullStream calls this with type 1 and mediaType 1.
     */
    fun pauseOrResumePullStream(
        type: Int,
        sudiStreams: ArrayList<SudiStream>,
        mediaType: Int
    ) {
        AppLogger.getInstance().log(
            " $logTag pauseOrResumePullStream : isPauseVideo :" +
                    type + "  sudiStreams:" + sudiStreams + "  mediaType:" + mediaType, AppLogger.LogLevel.DEBUG
        )
        MeetingManager.instance.setPullStreamStatus(sudiStreams, mediaType, type)
    }

    fun pauseOrResumePushStream(
        account: String?,
        streamType: SudiStreamType,
        status: Int
    ) {
        AppLogger.getInstance().log(
            " $logTag pauseOrResumePushStream : account :" + account + "  streamType:" + streamType + "  sudiStreamState:" + status,
            AppLogger.LogLevel.DEBUG
        )
        // Passes the enum's ordinal, so the native side depends on the declaration order of
        // SudiStreamType.
        JNISudiNetProtocol.setPushStreamStatus(account, streamType.ordinal, status)
    }

    override fun setListenerAll(status: Boolean) {
        AppLogger.getInstance().log("MeetingRoom : checkIsListenerAll = $status", AppLogger.LogLevel.INFO)
        listenerAllEnabled = status
    }

    /**
     * pulledStreams is cleaned even for a null stream or a null streamId; the engine is touched
     * only when an id exists.
     */
    fun stopPullStream(stream: SudiStream?) {
        AppLogger.getInstance().log(
            logTag + ": stopPullStream : sudiStream = " + stream?.streamId,
            AppLogger.LogLevel.INFO
        )
        pulledStreams.remove(stream)
        if (stream != null) {
            val id = stream.streamId
            // The stream view is stopped before the remote stream, so rendering ends before the
            // pull does.
            if (id != null) {
                AppLogger.getInstance().log("$logTag: cancelCanvas : sudiStream = $id", AppLogger.LogLevel.INFO)
                MeetingManager.instance.engine.stopStreamView(id)
                //停止拉流
                MeetingManager.instance.stopRemoteStream(stream.streamId)
            }
        }
    }

    /**
     * 获取房间内所有流
     */
    fun getAllParticipantStreams(action: Action?) {
        // Fetches the room's streams on an IO thread and rebuilds all derived state on the main
        // thread. Every mutation below happens there, and the Action runs last, once inRoomItems,
        // hiddenItems and offlineItems hold the new snapshot.
        Observable.create<ArrayList<SudiStream>> { emitter ->
            //获取所有流
            if (emitter != null) {
                emitter.onNext(
                    MeetingManager.instance.engine.getStreamList(roomId)
                )
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { streamList ->
                val inRoomData = ArrayList<VideoItemModeInfo>()
                val offlineData = ArrayList<VideoItemModeInfo>()
                val hiddenData = ArrayList<VideoItemModeInfo>()

                // host, share and speaker items are cleared on every pass, even when the fetched
                // list is empty.
                this.hostInfo = null
                this.shareInfo = null
                this.speakerInfo = null

                // When the list is empty, the sharing and speaking flags keep their previous
                // values; only the three items above and the lists are reset.
                if (streamList.isNotEmpty()) {

                    hasSpeaker = false

                    isSharing = false
                    isHostSharing = false
                    isSelfSharing = false
                    isSelfSpeaking = false

                    // The first pass logs each stream and records the account of the last HOST
                    // stream, so isHostSharing in the next pass can compare against it.
                    for ((i, sudiStream) in streamList.withIndex()) {
                        AppLogger.getInstance().log(
                            logTag + ": 双码流过滤前 getAllParticipantStreams : " + (if (sudiStream.streamType === SudiStreamType.SUB) "子流" else if (sudiStream.streamType === SudiStreamType.MAIN) "主流" else "分享流") + "allParticipant i = " + i + " sudiStream = " + sudiStream,
                            AppLogger.LogLevel.INFO
                        )
                        if (sudiStream.role === SudiRoomRole.HOST) {
                            hostAccount = sudiStream.account
                        }
                    }


                    // The second pass sets the room-wide flags before any item is classified, so
                    // every stream in the third pass sees the same flags. If several streams share
                    // or speak, the last one decides isHostSharing, isSelfSharing and
                    // isSelfSpeaking.
                    for (stream in streamList) {
                        //遍历所有流
                        if (stream.streamType == SudiStreamType.SHARE) {
                            isSharing = true
                            isHostSharing = stream.account == hostAccount

                            isSelfSharing = stream.account == localAccount
                            shareStreamId = stream.streamId

                        }

                        if (stream.speakStatus) {
                            hasSpeaker = true
                            isSelfSpeaking = stream.account == localAccount
                        }
                    }

                    // The third pass wraps each stream in an item carrying its share, host,
                    // speaker, type and voice-mode flags.
                    for (stream in streamList) {
                        //遍历所有流
                        val itemInfo = VideoItemModeInfo()
                        val streamType = stream.streamType
                        if (streamType === SudiStreamType.SHARE) {
                            itemInfo.setShare(true)
                        }
                        itemInfo.setParticipantInfo(stream)
                        itemInfo.setHost(stream.role === SudiRoomRole.HOST)
                        itemInfo.setSpeaker(stream.speakStatus)
                        itemInfo.setStreamType(streamType)
                        itemInfo.setVoiceMode(stream.isVoiceMode)
                        // The local MAIN stream refreshes role and the device flags and becomes
                        // selfInfo. This happens before the hidden check, so a hidden local MAIN
                        // still sets selfInfo.
                        if (localAccount == itemInfo.getParticipantInfo().account && streamType === SudiStreamType.MAIN) {
                            //保存自己当前的音视频状态
                            role = stream.role
                            isVideoOn = stream.videoStatus
                            isMicOn = stream.audioInStatus
                            isSpeakerOn = stream.audioOutStatus
                            selfInfo = itemInfo
                        }

                        // Example: a remote user shares while the local user speaks, so isSharing,
                        // hasSpeaker and isSelfSpeaking are true. Branch six fails on
                        // isSelfSpeaking and branch seven gives code 7. Sharing by oneself while
                        // someone else speaks matches no branch and gives OTHER, code 8.
                        val streamTypeStatus = if (!isSharing && !hasSpeaker) {
                            StreamTypeStatus.NOSHARE_NOSPEAK
                        } else if (!isSharing && hasSpeaker && !isSelfSpeaking) {
                            StreamTypeStatus.NOSHARE_OHTERSPEAK
                        } else if (!isSharing && hasSpeaker && isSelfSpeaking) {
                            StreamTypeStatus.NOSHARE_ANDMYSPEAK
                        } else if (isHostSharing && !hasSpeaker) {
                            StreamTypeStatus.NOSPEAK_ANDHOSTSHARE
                        } else if (isSharing && !isHostSharing && !hasSpeaker) {
                            StreamTypeStatus.OTHERSHARE_ANDNOSPEAK
                        } else if (isSharing && hasSpeaker && !isSelfSharing && !isSelfSpeaking) {
                            StreamTypeStatus.OHTERSHARE_ANDSPEAK
                        } else if (isSharing && hasSpeaker && isSelfSpeaking) {
                            StreamTypeStatus.OHTERSHARE_ANDMYSPEAK
                        } else {
                            StreamTypeStatus.OTHER
                        }
                        AppLogger.getInstance().log(
                            "$logTag   filterPullStreamType:" + streamTypeStatus.status + " " + streamTypeStatus.info,
                            AppLogger.LogLevel.DEBUG
                        )
                        //根据终端类型判断当前流是否需要隐藏
                        if (stream.terminalType === SudiTerminalType.HARD_TERMINAL && streamType === SudiStreamType.MAIN || stream.terminalType !== SudiTerminalType.HARD_TERMINAL && streamType === SudiStreamType.SUB) {
                            // Hard terminals show their SUB stream and other terminals show their
                            // MAIN. A matching stream goes to hiddenData and skips role
                            // assignment, so it can never become host, self, share or speaker.
                            hiddenData.add(itemInfo)
                            continue
                        } else {
                            inRoomData.add(itemInfo)
                        }



                        // Host wins first, so a host's share stream becomes hostInfo, not
                        // shareInfo. Next comes the local MAIN stream, which is also speakerInfo
                        // if speaking, and then share before speaker. In each category the last
                        // match wins.
                        if (itemInfo.isHost()) {
                            hostInfo = itemInfo
                        } else if (localAccount == itemInfo.getParticipantInfo().account && itemInfo.getStreamType() === SudiStreamType.MAIN) {
                            selfInfo = itemInfo
                            if (itemInfo.isSpeaker()) {
                                speakerInfo = selfInfo
                            }
                        } else {
                            if (itemInfo.isShare()) {
                                shareInfo = itemInfo
                            } else if (itemInfo.isSpeaker()) {
                                speakerInfo = itemInfo
                            }
                        }
                    }
                }

                // Uses hasSpeaker as it stands after this pass, or as it was before if the list
                // was empty.
                this.view?.updateSpeaking(hasSpeaker)

                // The lists are refilled in place, not replaced, so outside references such as the
                // handed-out copies' sources stay the same objects.
                inRoomItems.clear()
                inRoomItems.addAll(inRoomData)

                hiddenItems.clear()
                hiddenItems.addAll(hiddenData)

                offlineItems.clear()
                offlineItems.addAll(offlineData)

                for ((i, info) in inRoomData.withIndex()) {
                    AppLogger.getInstance().log(
                        logTag + ": getAllParticipantStreams : " + (if (info.getStreamType() === SudiStreamType.SUB) "子流" else if (info.getStreamType() === SudiStreamType.MAIN) "主流" else "分享流") + "allParticipant i = " + i + " sudiParticipant = " + info.getParticipantInfo(),
                        AppLogger.LogLevel.INFO
                    )
                }

                // Runs on the main thread after the lists are replaced; callers rely on this to
                // read the new snapshot.
                if (action != null) {
                    action.run()
                }
            }
    }

    /**
     * Stores the flag, applies it in MeetingManager and then updates the view, in that order.
     */
    fun switchAutoPlay(status: Boolean) {
        isAutoPlay = status
        MeetingManager.instance.setAutoPlayEnabled(status)

        this.view?.setAutoPlayStatus(status)
    }

    /**
     * Maps room states to actions; any state not listed, including null, does nothing.
     */
    private fun onRoomStateUpdate(state: SudiRoomState?) {
        AppLogger.getInstance().log(logTag + ": onRoomStateUpdate : state = " + state, AppLogger.LogLevel.INFO)
        when (state) {
            // On CLOSED, the end dialog route opens first, the view is cleared, local streams are
            // stopped through onRoomClosed, and an OnHostLeveMessage is then sent through the
            // onHostLeave stream.
            SudiRoomState.CLOSED -> {
                RouteHelper.navigate("/base/MeetingEndDialog")
                view?.hideLoading()
                view?.clearRoomView()
                onRoomClosed()
                LiveDataBus.getInstance()
                    .createApi(SudiEventCallBack::class.java)
                    .onHostLeave()
                    .a(OnHostLeveMessage())
            }
            // On a temporary break, a snapshot of role, camera state and both item lists is kept,
            // the break layers are shown and the MAIN push is stopped if one is running.
            SudiRoomState.TEMP_BROKEN -> {
                AppLogger.getInstance().log(logTag + ": saveLastInfo", AppLogger.LogLevel.INFO)
                // getListOfInRoomData and getListOfOfflineData return fresh lists, so later
                // snapshot rebuilds do not change the saved copies.
                roleBeforeBreak = role
                wasVideoOnBeforeBreak = this.view?.isCameraEnabled() ?: false
                savedInRoomItems = getListOfInRoomData()
                savedOfflineItems = getListOfOfflineData()
                view?.showBreakLayer()
                view?.showTempBroken(true)
                if (isPublishing) {
                    stopPublish()
                }

                // A local share gets its share view restored; the SHARE push itself is not stopped
                // here.
                if (isSelfSharing) {
                    view?.restoreShareView()
                }
            }
            // DISCONNECTED does the same cleanup as CLOSED, but with a network toast in place of
            // the end dialog and without sending the host-leave message.
            SudiRoomState.DISCONNECTED -> {
                // 网络差
                ErrorHandler.showToast(
                    this.view?.getContext(),
                    "当前网络异常，已退出会议"
                )
                view?.hideLoading()
                view?.clearRoomView()
                onRoomClosed()
            }
            // Rejoin runs on the engine's network executor, not the main thread; its errors are
            // only logged.
            SudiRoomState.RECONNECT_READY -> {
                // 重新加入房间
                val rejoinCallback = object : OnSudiErrorCallback {
                    override fun onError(code: SudiErrorCode?) {
                        AppLogger.getInstance().log(
                            logTag + " processSudiError code:" + code,
                            AppLogger.LogLevel.INFO
                        )
                    }
                }
                // The callback object is built before dispatch so RoomJoiner.rejoin gets it on the
                // executor thread.
                MeetingManager.instance.engine.netHelper.executor.execute {
                    RoomJoiner.rejoin(rejoinCallback)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Hands ten handler fields to their streams: nine from the SudiEventCallBack API and the zoom
     * handler from LiveEventCenter. Messages reach this presenter only after this call.
     */
    fun initObservers() {
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onRoomStateUpdate().b(roomStateObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onRoomMemberUpdate().b(roomMemberObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onRoomStreamUpdate().b(roomStreamObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onParticipantStateUpdate().b(participantStateObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onCameraStateUpdate().b(cameraStateObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onMicrophoneStateUpdate()
            .b(microphoneStateObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onSpeakerStateUpdate().b(speakerStateObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onCommonEvent().b(commonEventObserver)
        LiveDataBus.getInstance()
            .createApi(LiveEventCenter::class.java)
            .onVideoZoom().b(zoomObserver)
        LiveDataBus.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onParticipantRoleUpdate()
            .b(participantRoleObserver)
    }

    /**
     * 更新本地摄像头状态
     *
     * @param status 摄像头是否开启
     */
    fun enableCamera(status: Boolean) {
        AppLogger.getInstance().log(
            "$logTag: enableCamera : status = $status" + "video = $isVideoOn",
            AppLogger.LogLevel.INFO
        )

        // The engine is updated before the view and the item data, whether or not the state
        // changes.
        MeetingManager.instance.engine.streamController?.setVideoEnabled(SudiStreamType.MAIN, status)

        this.view?.updateCameraState(status)

        // Only the first in-room item with the local account is changed. The copy holds the same
        // item objects as inRoomItems, so the change reaches the live snapshot.
        val list = this.getListOfInRoomData()
        for (itemInfo in list) {
            if (itemInfo.getParticipantInfo().account == localAccount) {
                itemInfo.getParticipantInfo().videoStatus = status
                break
            }
        }
        val self = selfInfo
        if (self != null) {
            this.view?.updateItemViewStatus(
                self.getParticipantInfo(),
                1,
                status
            )
        }
        // Toasts appear only on a real change. For example, with isVideoOn true,
        // enableCamera(true) updates engine and view but shows nothing.
        if (isVideoOn == status) {
            return
        }
        isVideoOn = status
        if (status) {
            ErrorHandler.showToast(view?.getContext(), "摄像头已开启")
        } else {
            ErrorHandler.showToast(view?.getContext(), "摄像头已关闭")
        }
    }

    /**
     * 更新本地麦克风状态
     *
     * @param status 麦克风是否开启
     */
    fun enableMicrophone(status: Boolean) {
        AppLogger.getInstance().log(
            "$logTag: enableMicrophone : status = $status" + "mic = $isMicOn",
            AppLogger.LogLevel.INFO
        )
        MeetingManager.instance.engine.streamController?.setAudioEnabled(SudiStreamType.MAIN, status)

        this.view?.updateMicState(status)
        val list = this.getListOfInRoomData()
        for (itemInfo in list) {
            if (itemInfo.getParticipantInfo().account == localAccount) {
                itemInfo.getParticipantInfo().audioInStatus = status
                break
            }
        }
        val self = selfInfo
        if (self != null) {
            this.view?.updateItemViewStatus(
                self.getParticipantInfo(),
                2,
                status
            )
        }
        // Same change-only rule as enableCamera.
        if (isMicOn == status) {
            return
        }
        isMicOn = status
        if (status) {
            ErrorHandler.showToast(view?.getContext(), "麦克风已开启")
        } else if (this.role !== SudiRoomRole.AUDIENCE) {
            ErrorHandler.showToast(view?.getContext(), "麦克风已关闭")
        }
    }

    /**
     * 获取房间内所有成员
     */
    fun getAllParticipants(action: Action?) {
        // Fetches participants on an IO thread and applies them on the main thread. The Action
        // runs even when the fetched list is null, after the count update when it is not.
        Observable.create<ArrayList<SudiParticipant>> { emitter ->
            if (emitter != null) {
                emitter.onNext(MeetingManager.instance.getParticipants(roomId))
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { participants ->
                if (participants != null) {
                    this.participants = participants
                    var i = 0
                    for (allParticipant in participants) {
                        AppLogger.getInstance().log(
                            logTag + ": getAllParticipants : allParticipant i = " + i++ + " sudiParticipant = " + allParticipant,
                            AppLogger.LogLevel.INFO
                        )
                        // Each match with the local account sets role from it and calls
                        // startPreview(null), which adds a fresh self item to the view.
                        if (allParticipant.account == localAccount) {
                            this.role = allParticipant.role
                            startPreview(null)
                        }
                    }
                    AppLogger.getInstance().log(
                        logTag + ": notifyPersonNum :" + " size = " + this.participants.size,
                        AppLogger.LogLevel.INFO
                    )
                    this.view?.updateParticipantCount()
                }
                if (action != null) {
                    action.run()
                }
            }

    }

    /**
     * onUsersJoin and onUsersLeft both refetch the whole participant list with a no-op Action;
     * neither uses the participants named in the message.
     */
    private fun onUsersJoin() {
        getAllParticipants(Action { })
    }

    private fun onUsersLeft() {
        getAllParticipants(Action { })
    }

    /**
     * Refreshes the stream snapshot and then logs the last in-room item whose account matches the
     * participant; a null participant matches items with a null account.
     */
    private fun onParticipantStateUpdate(participant: SudiParticipant?, state: SudiParticipantState?) {
        AppLogger.getInstance().log(
            logTag + ": onParticipantStateUpdate : participant = " + participant + " state = " + state,
            AppLogger.LogLevel.INFO
        )
        var participantItem: VideoItemModeInfo? = null
        getAllParticipantStreams(Action {
            for (itemInfo in getListOfInRoomData()) {
                if (itemInfo.getParticipantInfo()?.account == participant?.account) {
                    participantItem = itemInfo
                }
            }
            AppLogger.getInstance().log(
                logTag + ": onParticipantStateUpdate : itemInfo = " + participantItem + " state = " + state,
                AppLogger.LogLevel.INFO
            )
        })
    }

    /**
     * In-room items are pulled with video and audio inside a coroutine. Offline items get audio
     * only through justPullStream, which launches its own coroutine.
     */
    fun getAllItemView() {
        CoroutineHelper.appScope().launch {
            for (itemInfo in getListOfInRoomData()) {
                pullStream(null, itemInfo.getParticipantInfo(), true, true)
            }
        }
        for (itemInfo in getListOfOfflineData()) {
            justPullStream(null, itemInfo.getParticipantInfo(), false, true)
        }
    }

    /**
     * Starts the engine preview on the app coroutine scope. With a null canvas it also builds a
     * self item from the local participant and adds it at position -1, replacing selfInfo.
     */
    fun startPreview(canvas: CanvasInfo?) {
        CoroutineHelper.appScope().launch {
            AppLogger.getInstance().log(
                logTag + ": startPreview : sudiCanvas = " + canvas?.surface,
                AppLogger.LogLevel.INFO
            )
            MeetingManager.instance.startPreview(canvas)
            // With no local entry in participants, the item added has no stream set.
            if (canvas == null) {
                val itemInfo = VideoItemModeInfo()
                for (participant in participants) {
                    if (participant.account == localAccount) {
                        itemInfo.setParticipantInfo(SudiStream(participant, SudiStreamType.MAIN))
                    }
                }
                selfInfo = itemInfo
                view?.addItem(itemInfo, -1)
            }
        }
    }

    /**
     * Pulls a stream once and records it. Unlike pullStream, it does not stop the same account's
     * other streams and does nothing if the stream is already pulled.
     */
    fun justPullStream(canvas: CanvasInfo?, stream: SudiStream?, video: Boolean, audio: Boolean) {
        CoroutineHelper.appScope().launch {
            if (stream != null && !pulledStreams.contains(stream)) {
                AppLogger.getInstance().log("$logTag: 只拉音频流 $stream", AppLogger.LogLevel.INFO)
                // A disabled medium is requested as GONE here, whereas startPublish uses MUTE for
                // its own push.
                val videoState =
                    if (video) SudiDeviceState.OPEN else SudiDeviceState.GONE
                val audioState =
                    if (audio) SudiDeviceState.OPEN else SudiDeviceState.GONE
                AppLogger.getInstance().log(
                    logTag + ": pullStream : sudiStream = " + stream.toString(),
                    AppLogger.LogLevel.INFO
                )
                MeetingManager.instance.pullStream(stream.streamId, canvas, videoState, audioState)
                pulledStreams.add(stream)
            }
        }
    }

    /**
     * Passes a possibly null streamId and canvas straight to MeetingManager; pulledStreams is not
     * changed.
     */
    fun cancelCanvas(canvas: CanvasInfo?, stream: SudiStream?) {
        AppLogger.getInstance().log(
            logTag + ": cancelCanvas : sudiStream = " + stream?.streamId,
            AppLogger.LogLevel.INFO
        )
        MeetingManager.instance.cancelCanvas(stream?.streamId, canvas)
    }

    /**
     * 有人在发言了
     *
     * @param stream
     */
    fun speakerBegin(stream: SudiStream) {
        // Logs the stream, then for the local account shows the speech toast and sets the speaking
        // state. Participant, speaker, video and member views are refreshed for every stream, and
        // the voice layer is shown only for the local account.
        AppLogger.getInstance().log(
            logTag + ": speakerBegin : sudiStream = " + stream.streamId,
            AppLogger.LogLevel.INFO
        )
        //如果是自己
        if (localAccount == stream.account) {
            ErrorHandler.showToast(view?.getContext()?.resources?.getString(R.string.meeting_str_to_be_a_speech))
            view?.setSpeakState(SpeakState.SPEAKING)
        }
        view?.refreshParticipantView(stream.account)
        view?.refreshSpeakerLayout()
        if (localAccount == stream.account) {
            view?.showVoiceLayer()
        }
        view?.refreshVideoLayout()
        view?.refreshMemberLayout()
    }

    /**
     * Reports whether any item in the list has the same streamId as lastItemInfo. With Kotlin ==,
     * two items both lacking a streamId count as a match.
     */
    fun isContainsStream(lastItemInfo: VideoItemModeInfo, list: MutableList<VideoItemModeInfo>): Boolean {
        var exist = false
        for (navScreenData in list) {
            if (lastItemInfo.getParticipantInfo()?.streamId == navScreenData.getParticipantInfo()?.streamId) {
                exist = true
            }
        }
        return exist
    }

    /**
     * For a new stream, the same account's MAIN and SUB pulls are stopped first unless this is a
     * SHARE stream, so an account has at most one camera stream pulled through here. It is then
     * pulled and recorded.
     */
    fun pullStream(
        canvas: CanvasInfo?,
        stream: SudiStream?,
        video: Boolean,
        audio: Boolean
    ) {
        if (stream != null && !this.pulledStreams.contains(stream)) {
            if (stream.streamType != SudiStreamType.SHARE) {
                stopSameAccountPullStream(stream)
            }
            AppLogger.getInstance().log("$logTag: 拉音频和视频流 $stream", AppLogger.LogLevel.INFO)
            // 拉音频流和视频流
            val videoState =
                if (video) SudiDeviceState.OPEN else SudiDeviceState.GONE
            val audioState =
                if (audio) SudiDeviceState.OPEN else SudiDeviceState.GONE
            MeetingManager.instance.pullStream(stream.streamId, canvas, videoState, audioState)
            this.pulledStreams.add(stream)
        } else if (stream != null) {
            // An already pulled stream is not pulled again: it is resumed with type 1 and media
            // type 1, the same values zoomObserver sends on zoom-out, and then bound to the new
            // canvas.
            pauseOrResumePullStream(
                1,
                arrayListOf(stream),
                1
            )
            MeetingManager.instance.setStreamCanvas(stream.streamId, canvas)
        }
    }

}
