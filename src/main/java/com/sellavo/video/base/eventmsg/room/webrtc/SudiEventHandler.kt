/*
 * Bridges the RTC engine's listener callbacks into the app's event bus. Each override writes an
 * INFO line through AppLogger, though five skip logging. It then wraps its arguments in a message
 * object and posts it on the matching channel of the SudiEventCallBack interface, obtained from
 * LiveDataBus. The speaker-permission callback is the exception: it posts a SpeakerPermissionEvent
 * on the StreamEventSource interface instead. The class holds no state, so every callback stands
 * alone, and four overrides run the superclass method before posting. Delivery goes through
 * postValue, so observers get each message later on the main thread rather than inside the
 * engine's callback.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import core.sdk.engine.callback.SudiEventListener
import core.sdk.engine.quality.MeetingCallback
import core.sdk.engine.quality.PublishStreamQuality
import core.app.base.room.event.speaker.SpeakerPermissionEvent
import core.app.base.room.event.speaker.StreamEventSource
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiCommonEvent
import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiSwitch
import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream

/**
 * 回调统一处理类
 */
class SudiEventHandler : SudiEventListener() {

    /**
     * 摄像头状态更新通知
     * @param stream 音视频流对象
     * @param state 摄像头状态，详见::SudiDeviceState
     * @param operator 操作方
     */
    override fun onCameraStateUpdate(
        stream: SudiStream?, state: SudiDeviceState, operator: SudiParticipant
    ) {
        // The stream is nullable in this callback and goes into the message unchanged, null
        // included. The non-null operator is carried along as well, though it is not logged.
        AppLogger.getInstance().log("onCameraStateUpdate: stream = " + stream + " state = " + state, AppLogger.LogLevel.INFO)
        // createApi is called anew on every event rather than kept in a field. The
        // onCameraStateUpdate() channel receives one CameraStateUpdateMessage holding all three
        // arguments.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCameraStateUpdate().postValue(
            CameraStateUpdateMessage(stream, state , operator)
        )
    }

    /**
     * 通知取消邀请
     */
    override fun onCancelInvite(roomId: String?, accountFrom: String?, usernameFrom: String?) {
        // All three arguments are nullable. In string concatenation a null prints as the text null
        // instead of throwing, so this line cannot fail on missing values.
        AppLogger.getInstance().log("onCancelInvite：" +
                    " roomId:" + roomId +
                    "   accountFrom:" + accountFrom +
                    "   usernameFrom :" + usernameFrom, AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCancelInvite().postValue(
            onCancelInviteMessage(roomId, accountFrom, usernameFrom)
        )
    }

    /**
     * 普通事件提醒
     */
    override fun onCommonEvent(event: SudiCommonEvent) {
        AppLogger.getInstance().log("onCommonEvent: SudiCommonEvent：$event" , AppLogger.LogLevel.INFO )
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCommonEvent().postValue(
            onCommonEventMessage(event)
        )
    }

    /**
     * 会议被创建通知
     */
    override fun onConferenceCreated(
        usename: String?,
        subject: String?,
        startTime: String?,
        endTime: String?
    ) {
        // Only the user name is logged. The subject and the start and end times reach observers
        // solely through OnConferenceCreatedMessage.
        AppLogger.getInstance().log("onConferenceCreated：usename:$usename  ",AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConferenceCreated().postValue(
            OnConferenceCreatedMessage(usename, subject, startTime, endTime)
        )

    }

    /**
     * 通知会议开始
     */
    override fun onConferenceToBegin(
        usename: String?,
        subject: String?,
        startTime: String?,
        endTime: String?
    ) {
        // The log line is fixed text and records none of the four arguments. Compare it with
        // onConferenceCreated, which at least logs the user name.
        AppLogger.getInstance().log("onConferenceToBegin", AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConferenceToBegin().postValue(
            onConferenceToBeginMessage(usename, subject, startTime, endTime)
        )
    }

    /**
     *  首帧回调
     */
    override fun onFirstRemoteVideoFrameDecoded(stream: SudiStream) {
        AppLogger.getInstance().log(" SudiEventHandler onFirstRemoteVideoFrameDecoded :" + stream, AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onFirstRemoteVideoFrameDecoded().postValue(
            onFirstRemoteVideoFrameDecodedMessage(stream)
        )
    }

    /**
     * 邀请通知回调
     * @param roomId 房间id
     * @param accountFrom 邀请人id
     * @param usernameFrom 邀请人name
     * @param expireTime 邀请过期时间
     * @param pwd 房间密码
     * @param userIcon 用户头像
     * @param audioInStatus 收听状态
     * @param videoStatus 视频状态
     */
    override fun onInvite(
        roomId: String?,
        accountFrom: String?,
        usernameFrom: String?,
        expireTime: Long,
        pwd: String?,
        userIcon: String?,
        audioInStatus: Boolean,
        videoStatus: Boolean
    ) {
        // The log line is fixed text. None of the eight invitation fields is written to it, so
        // observers of onInvite() are the only place they appear.
        AppLogger.getInstance().log("onInvite: 发送信令", AppLogger.LogLevel.INFO)
        // Arguments are passed by position. Swapping two of the same type, such as the String?
        // fields or the two Booleans, would still compile and silently misplace values.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onInvite().postValue(
            OnInivteMessage(
                roomId,
        accountFrom,
        usernameFrom,
        expireTime,
        pwd,
        userIcon,
        audioInStatus,
        videoStatus)
        )
    }

    /**
     * 消息回调
     * @param account 发送账号
     * @param nickName 发送端昵称
     * @param msgType 消息类型
     */
    override fun onMessage(account: String?, nickName: String?, msgType: Int) {
        // The log prints the raw values, so a missing account or nickname shows here as null even
        // though the posted message holds text.
        AppLogger.getInstance().log("onMessage : messageType = $msgType , nickname = $nickName , accout = $account", AppLogger.LogLevel.INFO)
        // Null account or nickname is replaced with an empty string before wrapping, so
        // RoomApplyMessgae always gets non-null text. For example, account = null, nickName =
        // null, msgType = 2 posts RoomApplyMessgae("", "", 2).
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMessage().postValue(
            RoomApplyMessgae(account ?: "", nickName ?: "", msgType)
        )
    }

    /**
     * MIC状态更新通知
     * @param stream 音视频流对象
     * @param state MIC状态，详见::SudiDeviceState
     * @param operator 操作方
     */
    override fun onMicrophoneStateUpdate(
        stream: SudiStream?, state: SudiDeviceState, operator: SudiParticipant
    ) {
        AppLogger.getInstance().log("onMicrophoneStateUpdate: stream = " + stream + " state = " + state , AppLogger.LogLevel.INFO )
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMicrophoneStateUpdate().postValue(
            MicrophoneStateUpdateMessage(stream, state ,operator)
        )
    }

    /**
     * 房间内参会者权限排序通知
     * @param participantList 参会者列表，详见::SudiParticipant
     */
    override fun onParticipantOrderUpdate(participantList: ArrayList<SudiParticipant>) {
        // Writes one log line per participant. An empty list writes nothing here but still posts a
        // message carrying the empty list.
        for (i in participantList) {
            AppLogger.getInstance().log("onParticipantOrderUpdate: participantList = $i", AppLogger.LogLevel.INFO)
        }
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantOrderUpdate().postValue(
            ParticipantOrderUpdateMessage(participantList)
        )
    }

    /**
     * 房间内参会者角色变更通知
     * @param participant 参会者
     * @param roleNew 变换后参会者角色
     */
    override fun onParticipantRoleUpdate(
        participant: SudiParticipant, roleNew: SudiRoomRole
    ) {
        // The superclass handler runs before the log and the post, so any work it does is finished
        // before this message is queued for observers.
        super.onParticipantRoleUpdate(participant, roleNew)
        AppLogger.getInstance().log("onParticipantRoleUpdate: participant = " + participant + " roleNew = " + roleNew, AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantRoleUpdate().postValue(
            ParticipantRoleUpdateMessage(participant , roleNew)
        )
    }

    /**
     * 参会者状态更新通知
     * @param participant 参会者，详见::SudiParticipant
     * @param state 参会者状态，::SudiParticipantState
     * @param operator 操作方
     */
    override fun onParticipantStateUpdate(
        participant: SudiParticipant, state: SudiParticipantState, operator: SudiParticipant?
    ) {
        AppLogger.getInstance().log("onParticipantStateUpdate: participant = " + participant + " state : " + state, AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantStateUpdate().postValue(
            ParticipantStateUpdateMessage(participant , state , operator)
        )
    }

    /**
     * 拉取的observer 码流质量更新回调
     * @param stream 音视频流对象
     * @param quality 会议质量通知类，详见::MeetingCallback
     */
    override fun onPlayStreamQualityUpdate(
        stream: SudiStream,
        quality: MeetingCallback
    ) {
        // Quality updates are neither logged nor filtered. With LiveData's postValue, if several
        // arrive before the main thread runs, observers see only the latest one.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPlayStreamQualityUpdate().postValue(
            PlayStreamQualityUpdateMessage(stream , quality)
        )
    }

    /**
     * 轮询状态通知
     * @param pollingNotify 轮询状态
     */
    override fun onPollingNotify(pollingNotify: Int, account: String) {
        // The superclass runs first and nothing is logged. Both the polling value and the account
        // go into PollingNotifyMessage as given.
        super.onPollingNotify(pollingNotify, account)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPollingNotify().postValue(
            PollingNotifyMessage(pollingNotify , account)
        )
    }

    /**
     * 推流的observer码流质量更新回调
     * @param stream 音视频流对象
     * @param quality  推流质量通知类，详见::PublishStreamQuality
     */
    override fun onPublishStreamQualityUpdate(
        stream: SudiStream,
        quality: PublishStreamQuality
    ) {
        // Like the play-side quality callback, this posts every update unlogged, and updates
        // queued between main-thread runs collapse to the last one.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPublishStreamQualityUpdate().postValue(
            PublishStreamQualityUpdateMessage(stream , quality)
        )
    }

    /**
     * 上传本地日志开始
     */
    override fun onPushLog() {
        AppLogger.getInstance().log(" onPushLog SudiEventHandler ", AppLogger.LogLevel.INFO)
        // OnPushLogMessage takes no arguments, so its arrival alone tells observers that the log
        // upload has started.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPushLog().postValue(
            OnPushLogMessage()
        )
    }

    /**
     * 上传日志结果回调
     * @param result true:成功,false:失败
     */
    override fun onPushLogResult(result: Boolean) {
        AppLogger.getInstance().log(" onPushLogResult SudiEventHandler result:" + result, AppLogger.LogLevel.INFO )
        // The true or false outcome is both logged and wrapped. Observers can pair this with the
        // earlier OnPushLogMessage to follow an upload from start to finish.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPushLogResult().postValue(
            OnPushLogResultMessage(result)
        )
    }

    /**
     * 房间参会者更新通知
     * @param roomId                房间id
     * @param updateType  房间参会者信息更新类型，详见::SudiUpdateType
     * @param participantList 更新的参会者列表
     */
    override fun onRoomMemberUpdate(
        roomId: String,
        updateType: SudiUpdateType,
        participantList: ArrayList<SudiParticipant>
    ) {
        // Each participant gets its own log line, repeating roomId and updateType on every line.
        // An empty list logs nothing yet still posts.
        for (participant in participantList) {
            AppLogger.getInstance().log("onRoomMemberUpdate: roomId = " + roomId + " updateType : " + updateType + " participantList : " + participant, AppLogger.LogLevel.INFO)
        }
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomMemberUpdate().postValue(
            RoomMemberUpdateMessage(roomId , updateType , participantList)
        )
    }

    /**
     * 房间状态通知
     * @param state 房间状态 ，详见::SudiRoomState
     * @param reason 原因
     */
    override fun onRoomStateUpdate(state: SudiRoomState, reason: Int) {
        // Only the state is wrapped. The reason argument appears neither in the log nor in
        // RoomStateUpdateMessage, so observers cannot tell why the room state changed.
        AppLogger.getInstance().log("onRoomStateUpdate: SudiRoomState : " + state, AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().postValue(
            RoomStateUpdateMessage(state)
        )
    }

    /**
     * 房间流信息更新通知
     * @param roomId                房间id
     * @param updateType 音视频流更新类型，详见::SudiUpdateType
     * @param streamList  流信息，详见::SudiStream
     */
    override fun onRoomStreamUpdate(
        roomId: String,
        updateType: SudiUpdateType,
        streamList: ArrayList<SudiStream>
    ) {
        // One log line is written per stream. As with the member update, an empty list skips
        // logging but the message below is still posted.
        for (stream in streamList) {
            AppLogger.getInstance().log("onRoomStreamUpdate: roomId = " + roomId + " updateType : " + updateType + " streamList : " + stream , AppLogger.LogLevel.INFO )
        }

        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStreamUpdate().postValue(
            RoomStreamUpdateMessage(roomId , updateType , streamList)
        )
    }

    /**
     * 服务到期通知
     * @param isExpired true 表示服务到期  false 表示服务没有到期
     */
    override fun onServiceExpired(isExpired: Boolean) {
        // The log omits isExpired, so true and false produce identical text. The flag reaches
        // observers only through ServiceExpiredMessage.
        AppLogger.getInstance().log(" onServiceExpired ", AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onServiceExpired().postValue(
            ServiceExpiredMessage(isExpired)
        )
    }

    /**
     * 轮询开关
     */
    override fun onSetPollingStatus(roomId: String, status: Boolean, timeInterval: Int) {
        // The superclass runs first and nothing is logged. All three arguments go into
        // SetPollingStatusMessage.
        super.onSetPollingStatus(roomId, status, timeInterval)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSetPollingStatus().postValue(
            SetPollingStatusMessage(roomId , status , timeInterval)
        )
    }

    /**
     * 推流状态设置通知
     */
    override fun onSetPushStreamStatus(sudiStream: SudiStream, status: Int) {
        // The stream object is printed after the roomId label, so this log line shows the stream's
        // string form rather than a room id.
        AppLogger.getInstance().log("onSetPushStreamStatus: onSetPushStreamStatus：roomId:" + sudiStream, AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSetPushStreamStatus().postValue(
            SetPushStreamStatusMessage(sudiStream , status)
        )
    }

    /**
     * 普通成员上麦权限设置
     */
    override fun onSetSpeakerPermission(account: String?, action: Boolean) {
        super.onSetSpeakerPermission(account, action)
        // The log text names BaseRoomObserver rather than this class, so a log search for
        // SudiEventHandler will miss this event.
        AppLogger.getInstance().log( "BaseRoomObserver: fun onSetSpeakerPermission", AppLogger.LogLevel.INFO)
        // Unlike every other callback here, this one posts on the StreamEventSource interface.
        // Observers of SudiEventCallBack never receive it.
        LiveDataBus.getInstance().createApi(StreamEventSource::class.java).onSetSpeakerPermission().postValue(
            SpeakerPermissionEvent(account , action)
        )
    }

    /**
     * 扬声器状态更新通知
     * @param stream 音视频流对象
     * @param state 扬声器状态，详见::SudiDeviceState
     * @param operator 操作方
     */
    override fun onSpeakerStateUpdate(
        stream: SudiStream?, state: SudiDeviceState, operator: SudiParticipant
    ) {
        AppLogger.getInstance().log("onSpeakerStateUpdate: stream = " + stream + " state = " + state, AppLogger.LogLevel.INFO)
        // The stream may be null, as with the camera and microphone callbacks. It is wrapped
        // together with the state and the operator.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSpeakerStateUpdate().postValue(
            SpeakerStateUpdateMessage(stream, state , operator)
        )
    }

    /**
     * 开始会议录制通知回调
     */
    override fun onStartConferenceRecord(startRecordingTime: Long) {
        // The start time is logged and wrapped unchanged as a Long. Its unit and epoch are
        // whatever the engine supplies.
        AppLogger.getInstance().log("onStartConferenceRecord: onStartConferenceRecord：startRecordingTime:" + startRecordingTime, AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStartConferenceRecord().postValue(
            OnStartConferenceRecordMessage(startRecordingTime)
        )
    }

    /**
     * 会议录制停止回调
     * @param isStoped true 会议录制停止，false 会议录制没有停止
     * @param reason  会议录制停止原因
     */
    override fun onStopConferenceRecord(isStoped: Boolean, reason: Int) {
        // The log is fixed text. Whether recording stopped, and why, appear only in
        // OnStopConferenceRecordMessage.
        AppLogger.getInstance().log("onStopConferenceRecord", AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStopConferenceRecord().postValue(
            OnStopConferenceRecordMessage(isStoped , reason)
        )
    }

    /**
     *  音视频流状态更新通知
     * @param stream    流信息
     * @param state 流状态，详见::SudiStreamState
     * @param code   错误码 ，::SudiErrorCode
     */
    override fun onStreamStateUpdate(
        stream: SudiStream,
        state: SudiStreamState,
        code: SudiErrorCode
    ) {
        // Logs all three values, including the error code, which arrives alongside every state
        // change and not only on failure.
        AppLogger.getInstance().log("onStreamStateUpdate: stream = " + stream + " state = " + state + " errorCode = " + code  , AppLogger.LogLevel.INFO)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStreamStateUpdate().postValue(
            StreamStateUpdateMessage(stream , state , code)
        )
    }

    /**
     * 流声音模式状态变更
     */
    override fun onVoiceModeUpdate(stream: SudiStream, state: SudiSwitch?) {
        // The switch state is nullable and goes into the message as is, null included. Nothing is
        // logged for voice-mode changes.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onVoiceModeUpdate().postValue(
            onVoiceModeUpdateMessage(stream , state)
        )
    }
}
