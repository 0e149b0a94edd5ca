/*
 * Turns callbacks from the RTC engine's listener into messages on the app's LiveDataBus. Each
 * override builds one message object from the callback's arguments and posts it on the matching
 * channel of SudiEventCallBack. The one exception is speaker permission, which goes to
 * ConferenceEventHub's call-events channel. Most handlers first write an INFO line through
 * AppLogger, and several run the base listener's handling through super before they post. Handlers
 * that receive a SUPER stream, alone or inside a stream list, return without posting, so
 * subscribers see only other stream types. The class keeps no state of its own, and each posting
 * call looks up its bus channel afresh through createApi.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import app.meeting.conference.events.ConferenceEventHub
import app.meeting.conference.events.RoomMessage
import app.callback.RtcEventListener
import app.alvovik.model.PlayStreamQuality
import app.alvovik.model.PublishStreamQuality
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiCommonEvent
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiSwitch
import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import java.util.ArrayList

/**
 * webrtc 回调事件管理
 */
class SudiEventHandler : RtcEventListener() {

    /**
     * A null account or nickname becomes an empty string before posting, so RoomApplyMessgae
     * always gets non-null text. msgType is passed through unchanged.
     */
    override fun onMessage(account:String?, nickName:String?, msgType:Int) {
        AppLogger.getInstance().log("onMessage : messageType = $msgType , nickname = $nickName" +
                " , accout = $account" ,AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onMessage().postValue(
            RoomApplyMessgae(
                account?:"",nickName?:"", msgType
            )
        )
    }

    /**
     * 会议邀请: the invitation goes to the app's invite observer, which opens the call-in screen.
     */
    override fun onInvite(roomIdentity: String?, account: String?, role: String?, schduleTime: String?, lastTime: Double,
                          conferenceName: String?, operator: String?, hasVideo: Boolean, hasAduio: Boolean) {
        // Only the room id, account and role reach the log. The post that follows puts
        // conferenceName second and lastTime fifth, and passes hasAduio ahead of hasVideo, the
        // reverse of this method's parameter order. Neither schduleTime nor role is forwarded.
        // Anyone adding fields must follow the OnInivteMessage constructor order, not this
        // signature.
        AppLogger.getInstance().log("onInvite: roomId = $roomIdentity account = $account role = $role", AppLogger.LogLevel.INFO)
        // An invited user joins without the room's password.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onInvite().postValue(
            OnInivteMessage(roomIdentity, conferenceName, account, operator, lastTime, "", null, hasAduio, hasVideo)
        )
    }

    /**
     * 取消邀请: the caller hung up; the call-in screens close on it.
     */
    override fun onCancelInvite(accountFrom: String?, usernameFrom: String?, roomId: String?) {
        AppLogger.getInstance().log("onCancelInvite: roomId = $roomId accountFrom = $accountFrom", AppLogger.LogLevel.INFO)
        // The arguments are reordered to put roomId first, then accountFrom and usernameFrom,
        // which matches onCancelInviteMessage rather than this callback's signature.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onCancelInvite().postValue(
            onCancelInviteMessage(roomId, accountFrom, usernameFrom)
        )
    }

    /**
     * 房间状态变化消息
     */
    override fun onRoomStateUpdate(state: SudiRoomState, reason: Int) {
        // The log shows the state followed by the raw reason code with no label. The reason is
        // forwarded to subscribers unchanged as an Int.
        AppLogger.getInstance().log("onRoomStateUpdate: SudiRoomState : $state"
                + " $reason" ,AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onRoomStateUpdate().postValue(
            RoomStateUpdateMessage(
                state, reason
            )
        )
    }

    /**
     * 房间成员变化消息
     */
    override fun onRoomMemberUpdate(roomId: String, updateType: SudiUpdateType, participantList: ArrayList<SudiParticipant>
    ) {
        // Writes one log line per participant. An empty list logs nothing, but the update is still
        // posted below with that empty list.
        for (p in participantList) {
            AppLogger.getInstance().log(
                "onRoomMemberUpdate: roomId = $roomId"
                        + " updateType : $updateType" + " participantList : $p"
                , AppLogger.LogLevel.INFO
            )
        }
        // This method hands the engine's list reference straight to the message constructor, along
        // with roomId and updateType.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onRoomMemberUpdate()
            .postValue(
                RoomMemberUpdateMessage(
                    roomId, updateType, participantList
                )
            )
    }

    /**
     * 房间媒体流变化消息，含超级流时不再分发
     */
    override fun onRoomStreamUpdate(
        roomId: String,
        updateType: SudiUpdateType,
        streamList: ArrayList<SudiStream>
    ) {
        // The loop both logs and filters, and a SUPER stream anywhere ends the whole method. For
        // example, with the list [A, S, C] where S is SUPER, A and S are logged, C is never
        // logged, and nothing is posted.
        for (s in streamList) {
            AppLogger.getInstance().log(
                "onRoomStreamUpdate: roomId = $roomId"
                        + " updateType : $updateType" + " streamList : $s"
                , AppLogger.LogLevel.INFO
            )

            if(s.streamType == SudiStreamType.SUPER){
                // Returning here means a mixed list is not posted with the SUPER entry removed.
                // The non-SUPER streams in that list are not delivered either.
                return
            }
        }
        // Reached only when no element is SUPER, including when the list is empty.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onRoomStreamUpdate()
            .postValue(
                RoomStreamUpdateMessage(
                    roomId, updateType, streamList
                )
            )
    }


    /**
     * Quality reports for SUPER streams are neither logged nor posted. Reports for any other
     * stream are posted with no log line at all.
     */
    override fun onPublishStreamQualityUpdate(
        stream: SudiStream, quality: PublishStreamQuality
    ) {
        if(stream.streamType==SudiStreamType.SUPER){//超级流了不能提交
            return
        }else{
            LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java)
                .onPublishStreamQualityUpdate().postValue(
                    PublishStreamQualityUpdateMessage(
                        stream, quality
                    )
                )
        }
    }


    /**
     * Uses the same filter as the publish side: SUPER streams are dropped, and the rest are posted
     * without logging, together with their PlayStreamQuality.
     */
    override fun onPlayStreamQualityUpdate(stream: SudiStream, quality: PlayStreamQuality) {
        if(stream.streamType==SudiStreamType.SUPER){//超级流了不能提交
            return
        }else{
            LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onPlayStreamQualityUpdate().postValue(
                PlayStreamQualityUpdateMessage(
                    stream, quality
                )
            )
        }
    }

    /**
     * 房间媒体流状态变化消息
     */
    override fun onStreamStateUpdate(
        stream: SudiStream, state: SudiStreamState, code: SudiErrorCode
    ) {
        // The SUPER check comes before the log call, so state changes and error codes of SUPER
        // streams leave no trace in the log. This differs from onRoomStreamUpdate, which logs the
        // SUPER entry before it returns.
        if(stream.streamType==SudiStreamType.SUPER){//超级流了不能提交
            return
        }else{
            AppLogger.getInstance().log(
                "onStreamStateUpdate: stream = " + stream
                        + " state = " + state + " errorCode = " + code
                , AppLogger.LogLevel.INFO
            )

            LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onStreamStateUpdate().postValue(
                StreamStateUpdateMessage(
                    stream,
                    state,
                    code
                )
            )
        }
    }

    /**
     * 用户顺位变化消息
     */
    override fun onParticipantOrderUpdate(participantList: ArrayList<SudiParticipant>) {
        // Logs each participant on its own line, then posts the whole list once. Unlike the stream
        // callbacks, nothing is filtered here.
        for (p in participantList) {
            AppLogger.getInstance().log(
                "onParticipantOrderUpdate: participantList = $p"
                , AppLogger.LogLevel.INFO
            )
        }
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onParticipantOrderUpdate()
            .postValue(
                ParticipantOrderUpdateMessage(
                    participantList
                )
            )
    }

    /**
     * 用户状态变化消息
     */
    override fun onParticipantStateUpdate(
        participant: SudiParticipant, state: SudiParticipantState,
        operator: SudiParticipant?
    ) {
        AppLogger.getInstance().log(
            "onParticipantStateUpdate: participant = $participant state : $state"
            , AppLogger.LogLevel.INFO
        )
        // The operator may be null and is passed on as null. The operator is not logged; only the
        // participant and state are.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onParticipantStateUpdate()
            .postValue(
                ParticipantStateUpdateMessage(
                    participant,
                    state,
                    operator
                )
            )
    }

    /**
     * 用户角色变化消息
     */
    override fun onParticipantRoleUpdate(participant: SudiParticipant, roleNew: SudiRoomRole) {
        // The base listener's handling runs first, and the log and post follow only after super
        // has returned.
        super.onParticipantRoleUpdate(participant, roleNew)
        AppLogger.getInstance().log(
            "onParticipantRoleUpdate: participant = " + participant + " roleNew = "
                    + roleNew, AppLogger.LogLevel.INFO
        )
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onParticipantRoleUpdate().postValue(
            ParticipantRoleUpdateMessage(
                participant,
                roleNew
            )
        )
    }

    /**
     * 设置推流状态回调
     */
    override fun onSetPushStreamStatus(sudiStream: SudiStream, status: Int) {
        // SUPER streams are dropped before logging, so the status of a SUPER push reaches neither
        // the log nor subscribers.
        if(sudiStream.streamType == SudiStreamType.SUPER){
            return
        }

        // The log prints the stream's string form after the roomId label. The status value goes
        // only into the message.
        AppLogger.getInstance().log("onSetPushStreamStatus: onSetPushStreamStatus：roomId:${sudiStream}",
                                    AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onSetPushStreamStatus().postValue(
            SetPushStreamStatusMessage(
                sudiStream, status
            )
        )
    }

    /**
     * 语音模式变化回调
     */
    override fun onVoiceModeUpdate(stream: SudiStream, state: SudiSwitch?) {
        // Drops SUPER streams and posts the rest with no log line. The nullable switch state is
        // forwarded unchanged, null included.
        if(stream.streamType == SudiStreamType.SUPER){
            return
        }
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onVoiceModeUpdate().postValue(
            onVoiceModeUpdateMessage(
                stream, state
            )
        )
    }

    /**
     * 麦克风设备变化回调
     */
    override fun onMicrophoneStateUpdate(
        roomId: String?,
        accountFrom: String?,
        accountTo: String?,
        status: Boolean
    ) {
        // The microphone, camera and speaker handlers share one shape: super first, then a log of
        // all four arguments, then a message with the same four values in the same order. Null ids
        // pass through as null.
        super.onMicrophoneStateUpdate(roomId, accountFrom, accountTo, status)
        AppLogger.getInstance().log("onMicrophoneStateUpdate: roomId = $roomId accountFrom = "
                + "$accountFrom accountTo = $accountTo status = $status"
            , AppLogger.LogLevel.INFO
        )
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onMicrophoneStateUpdate().postValue(
            MicrophoneStateUpdateMessage(
                roomId, accountFrom, accountTo, status
            )
        )
    }


    /**
     * 摄像头变化回调
     */
    override fun onCameraStateUpdate(
        roomId: String?,
        accountFrom: String?,
        accountTo: String?,
        status: Boolean
    ) {
        // Follows the same order of steps as the microphone handler but posts to the camera
        // channel.
        super.onCameraStateUpdate(roomId, accountFrom, accountTo, status)
        AppLogger.getInstance().log(
            "onCameraStateUpdate: roomId = $roomId accountFrom = "
                + "$accountFrom accountTo = $accountTo status = $status"
            , AppLogger.LogLevel.INFO
        )
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onCameraStateUpdate().postValue(
            CameraStateUpdateMessage(
                roomId, accountFrom, accountTo, status
            )
        )
    }

    /**
     * 扬声器设备变化回调
     */
    override fun onSpeakerStateUpdate(
        roomId: String?,
        accountFrom: String?,
        accountTo: String?,
        status: Boolean
    ) {
        super.onSpeakerStateUpdate(roomId, accountFrom, accountTo, status)
        AppLogger.getInstance().log(
            "onSpeakerStateUpdate: roomId = $roomId accountFrom = "
                        + "$accountFrom accountTo = $accountTo status = $status"
            , AppLogger.LogLevel.INFO
        )
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onSpeakerStateUpdate().postValue(
            SpeakerStateUpdateMessage(
                roomId, accountFrom, accountTo, status
            )
        )
    }

    /**
     * Unlike every other handler in this class, this one posts a RoomMessage to
     * ConferenceEventHub's call-events channel instead of a SudiEventCallBack channel. Its
     * subscribers therefore listen through a different bus API.
     */
    override fun onSetSpeakerPermission(account: String?, action: Boolean) {
        super.onSetSpeakerPermission(account, action)
        // The log line is fixed text and records neither the account nor the action.
        AppLogger.getInstance().log("BaseRoomObserver: fun onSetSpeakerPermission",
                                    AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<ConferenceEventHub>(ConferenceEventHub::class.java).getCallEvents()
            .postValue(
                RoomMessage(
                    account, action
                )
            )
    }

    /** 发起会议回调*/
    override fun onConferenceCreated(
        usename: String?,
        subject: String?,
        startTime: String?,
        endTime: String?
    ) {
        // Only the user name is logged. The subject and both time strings go to subscribers
        // without being logged.
        AppLogger.getInstance().log(
            "onConferenceCreated：usename:"
                    + usename
                    + "  "
            , AppLogger.LogLevel.INFO
        )

        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onConferenceCreated().postValue(
            OnConferenceCreatedMessage(
                usename, subject, startTime, endTime
            )
        )
    }

    /**取消会议回调*/
    override fun onConferenceCanceled(
        roomId: String?,
        ruid: String?,
        subject: String?,
        reason: Int
    ) {
        AppLogger.getInstance().log("onConferenceCanceled： roomId:"
                + roomId
                + "   roomId:"
                + roomId
                + "   subject :"
                + subject
                +"  reason:"
                +reason
            , AppLogger.LogLevel.INFO
        )

        // ruid reaches subscribers only through this message, because the log above never prints
        // it.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onConferenceCanceled().postValue(
            OnConferenceCanceledMsg(
                roomId, ruid, subject, reason
            )
        )
    }



    override fun onRefuseInvite(
        roomId: String?, accountFrom: String?, usernameFrom: String?, reason: Int
    ) {
        AppLogger.getInstance().log("onRefuseInvite： roomId:"
                + roomId
                + "   accountFrom:"
                + accountFrom
                + "   usernameFrom :"
                + usernameFrom
                +" reason:"
                +reason
            , AppLogger.LogLevel.INFO
        )
        // The arguments keep the callback's own order, and reason is the raw Int from the engine.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onRefuseInvite().postValue(
            OnRefuseInviteMessage(
                roomId, accountFrom, usernameFrom, reason
            )
        )

    }

    /**
     * 会话时长状态回调
     */
    override fun onConversationDurationStatus(status: Int, hours: Int, minutes: Int) {
        super.onConversationDurationStatus(status, hours, minutes)
        // Writes no log line. After super has run, the status code, hours and minutes are posted
        // as three separate Ints.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onConversationDurationStatus().postValue(
            ConversationDurationStatusMessage(
                status,
                hours,
                minutes
            )
        )
    }

    override fun onConferenceToBegin(
        usename: String?,
        subject: String?,
        startTime: String?,
        endTime: String?
    ) {
        // Logs only the callback name, and all four arguments go to subscribers unlogged.
        AppLogger.getInstance().log(
            "onConferenceToBegin",
            AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onConferenceToBegin().postValue(
            onConferenceToBeginMessage(
                usename, subject, startTime, endTime
            )
        )
    }

    /**
     * 倒数
     */
    override fun onCountDown(
        roomId: String?,
        subject: String?,
        creator: String?,
        startTime: String?,
        minutesAheadOfSchedule: Int
    ) {
        AppLogger.getInstance().log("onCountDown： roomId:"
                + roomId
                + "   subject :"
                + subject
                + "  creator:"
                + creator
                + " startTime:"
                + startTime
                + " minutesAheadOfSchedule:"
                +minutesAheadOfSchedule
                +" "
            , AppLogger.LogLevel.INFO
        )

        // minutesAheadOfSchedule is forwarded unchanged as the last field of OnCoutDownMsg.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onCountDown().postValue(
            OnCoutDownMsg(
                roomId, subject, creator, startTime, minutesAheadOfSchedule
            )
        )
    }


    /**
     * 滚动弹幕
     */
    override fun onScrollBarrage(
        roomId: String?,
        status: Boolean,
        barrage: JNIBarrage?
    ) {
        AppLogger.getInstance().log("onScrollBarrage： roomId:"
                + roomId
                + "   accountFrom:"
                + roomId
                + "   barrage :"
                +barrage

            , AppLogger.LogLevel.INFO
        )
        // The status and the nullable barrage are posted as received, so a null barrage still
        // produces a message.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onScrollBarrage().postValue(
            OnScrollBarrageMessage(
                roomId, status, barrage
            )
        )
    }

    override fun onIMMessage(roomId:String?, message:JNIIMMessage?) {
        super.onIMMessage(roomId, message)

        // The IM, IM permission, quality-upload and auto-prolong handlers prefix their log line
        // with this class's simple name, which is looked up on each call.
        AppLogger.getInstance().log(" ${SudiEventHandler::class.java.getSimpleName()}" + "  onIMMessage roomId:$roomId message:$message"
            , AppLogger.LogLevel.INFO)

        // A null roomId or message still produces an OnIMMessage, since nothing here filters null
        // content.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onIMMessage().postValue(
            OnIMMessage(roomId,message)
        )
    }
    override fun onIMPermission(roomId:String?, permission:Int) {
        super.onIMPermission(roomId, permission)
        AppLogger.getInstance().log(" ${SudiEventHandler::class.java.getSimpleName()}" + "  onIMPermission roomId:$roomId permission:$permission"
            , AppLogger.LogLevel.INFO)
        // permission is the engine's raw Int and is posted unchanged after super runs.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onIMPermission().postValue(
            OnIMPermission(roomId,permission)
        )
    }

    override fun onUploadMeetingQuality(roomId:String?) {
        super.onUploadMeetingQuality(roomId)
        AppLogger.getInstance().log(" ${SudiEventHandler::class.java.getSimpleName()}" + "  onUploadMeetingQuality roomId:$roomId"
            , AppLogger.LogLevel.INFO)
        // The message carries only the room id, which may be null.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onUploadMeetingQuality().postValue(
            UploadMeetingQualityMessage(roomId)
        )
    }

    override fun onRoomAutoProlong(roomId:String?,ruid:String?) {
        super.onRoomAutoProlong(roomId, ruid)
        AppLogger.getInstance().log(" ${SudiEventHandler::class.java.getSimpleName()}" + "  onRoomAutoProlong roomId:$roomId ruid:$ruid"
            , AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onRoomAutoProlong().postValue(
            RoomAutoProlongMessage(roomId,ruid)
        )
    }

    /**
     * 开始录制回调
     */
    override fun onStartConferenceRecord(startRecordingTime: Long) {
        // startRecordingTime is a Long that is logged and passed straight through, without being
        // converted or checked.
        AppLogger.getInstance().log("onStartConferenceRecord: onStartConferenceRecord："
                + "startRecordingTime:"
                + startRecordingTime

            , AppLogger.LogLevel.INFO
        )
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onStartConferenceRecord().postValue(
            OnStartConferenceRecordMessage(
                startRecordingTime
            )
        )
    }

    /**
     * 停止录制回调
     */
    override fun onStopConferenceRecord(isStoped: Boolean, reason: Int) {
        // The log records only the callback name. isStoped and reason appear only in the message.
        AppLogger.getInstance().log("onStopConferenceRecord"

            , AppLogger.LogLevel.INFO
        )
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onStopConferenceRecord().postValue(
            OnStopConferenceRecordMessage(
                isStoped, reason
            )
        )
    }

    /**
     * 设置轮询状态回调
     */
    override fun onSetPollingStatus(roomId: String, status: Boolean, timeInterval: Int) {
        super.onSetPollingStatus(roomId, status, timeInterval)

        // Writes no log line. After super runs, roomId, the on/off status and timeInterval are
        // posted unchanged, and timeInterval is not converted here.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onSetPollingStatus().postValue(
            SetPollingStatusMessage(
                roomId,status,timeInterval
            )
        )
    }

    /**
     * 轮询回调
     */
    override fun onPollingNotify(pollingNotify: Int, account: String) {
        super.onPollingNotify(pollingNotify, account)

        // The arguments go out in the callback's order, with the pollingNotify Int first and then
        // the account.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onPollingNotify().postValue(
            PollingNotifyMessage(
                pollingNotify,account
            )
        )
    }

    /**
     * 远端视频首帧解码回调
     */
    override fun onFirstRemoteVideoFrameDecoded(stream: SudiStream) {
        // SUPER streams are dropped. For other streams a log line comes before the post, so each
        // stream passed to this callback can be traced in the log.
        if(stream.streamType==SudiStreamType.SUPER){//超级流了不能提交
            return
        }else{
            AppLogger.getInstance().log(" SudiEventHandler onFirstRemoteVideoFrameDecoded :" + "$stream"
                , AppLogger.LogLevel.INFO)
            LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onFirstRemoteVideoFrameDecoded().postValue(
                onFirstRemoteVideoFrameDecodedMessage(
                    stream
                )
            )
        }
    }

    override fun onPushLog() {
        AppLogger.getInstance().log(" onPushLog SudiEventHandler " , AppLogger.LogLevel.INFO)
        // The message has no fields, so subscribers learn only that this callback fired.
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onPushLog().postValue(
            OnPushLogMessage(
            )
        )
    }

    override fun onPushLogResult(result: Boolean) {
        // The boolean result is both logged and posted.
        AppLogger.getInstance().log(" onPushLogResult SudiEventHandler result:" + result , AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onPushLogResult().postValue(
            OnPushLogResultMessage(
                result
            )
        )
    }

    /**
     * 服务到期
     */
    override fun onServiceExpired(isExpired: Boolean) {
        // The log omits isExpired, so the flag reaches subscribers only through
        // ServiceExpiredMessage.
        AppLogger.getInstance().log(" onServiceExpired " , AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onServiceExpired().postValue(
            ServiceExpiredMessage(
                isExpired
            )
        )
    }


    override fun onCommonEvent(event: SudiCommonEvent) {
        // The event is logged in its string form and posted as the only field of
        // onCommonEventMessage. No kind of event is filtered here.
        AppLogger.getInstance().log("onCommonEvent: SudiCommonEvent：" + event , AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi<SudiEventCallBack>(SudiEventCallBack::class.java).onCommonEvent().postValue(
            onCommonEventMessage(
                event
            )
        )
    }
}
