/*
 * Maps each room and conference event to a LiveDataEvent channel typed by that event's message
 * class. Implementers supply the channels, and callers fetch one to pass the matching payload, for
 * example RoomStreamUpdateMessage for stream changes or ServerPingMessage for ping delays. The
 * interface holds no state and requires no call order; its only job is to tie each accessor name
 * to a payload type, so a mismatched type shows up at compile time.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.sellavo.video.base.livadatabus.LiveDataEvent

interface SudiEventCallBack {
    /**
     * Despite its generic name, this channel is typed by RoomApplyMessgae, so search by that type
     * when tracing who sends or receives it.
     */
    fun onMessage(): LiveDataEvent<RoomApplyMessgae>

    fun onInvite(): LiveDataEvent<OnInivteMessage>
    fun onCancelInvite(): LiveDataEvent<onCancelInviteMessage>
    fun onConferenceCreated(): LiveDataEvent<OnConferenceCreatedMessage>
    fun onHostLeave(): LiveDataEvent<OnHostLeveMessage>

    fun onConferenceToBegin(): LiveDataEvent<onConferenceToBeginMessage>
    fun onPollingNotify(): LiveDataEvent<PollingNotifyMessage>
    fun onConferenceStorageStatus(): LiveDataEvent<OnConferenceStorageStatusMessage>
    fun onCommonEvent(): LiveDataEvent<onCommonEventMessage>
    fun onMeasureHangUpButton(): LiveDataEvent<OnMeasureHangUpButtomMessage>
    fun onDisconnetDialogHangUp(): LiveDataEvent<DisConnectDialogHangUpMessage>
    /**
     * The log outcome travels separately on onPushLogResult with its own OnPushLogResultMessage
     * type, so listeners for the result must subscribe there and not here.
     */
    fun onPushLog(): LiveDataEvent<OnPushLogMessage>
    fun onPushLogResult():LiveDataEvent<OnPushLogResultMessage>

    /**
     * Its payload, SetPollingStatusMessage, has read-only fields, so sending a changed room, flag
     * or interval takes a new message instance.
     */
    fun onSetPollingStatus(): LiveDataEvent<SetPollingStatusMessage>

    /**
     * This accessor and onFirstRemoteVideo both carry onFirstRemoteVideoFrameDecodedMessage, so a
     * listener cannot tell them apart by payload type and must pick the accessor on purpose.
     */
    fun onFirstRemoteVideoFrameDecoded(): LiveDataEvent<onFirstRemoteVideoFrameDecodedMessage>
    fun onFirstRemoteVideo(): LiveDataEvent<onFirstRemoteVideoFrameDecodedMessage>

    /**
     * Voice mode changes have their own channel, separate from the microphone, camera and speaker
     * state channels declared further down.
     */
    fun onVoiceModeUpdate(): LiveDataEvent<onVoiceModeUpdateMessage>



    /**
     * 参与者角色更新
     */
    fun onParticipantRoleUpdate(): LiveDataEvent<ParticipantRoleUpdateMessage>

    /**
     * 参与者状态更新
     */
    fun onParticipantStateUpdate(): LiveDataEvent<ParticipantStateUpdateMessage>

    /**
     * 参与者顺序更新
     */
    fun onParticipantOrderUpdate(): LiveDataEvent<ParticipantOrderUpdateMessage>

    /**
     * 房间成员更新，包括加入，退出
     */
    fun onRoomMemberUpdate(): LiveDataEvent<RoomMemberUpdateMessage>

    /**
     * 房间状态更新
     */
    fun onRoomStateUpdate(): LiveDataEvent<RoomStateUpdateMessage>

    /**
     * 房间媒体流更新
     */
    fun onRoomStreamUpdate(): LiveDataEvent<RoomStreamUpdateMessage>

    /**
     * 设置推流状态
     */

    fun onSetPushStreamStatus(): LiveDataEvent<SetPushStreamStatusMessage>


    /**
     * 开始记录会议状态
     */
    fun onStartConferenceRecord(): LiveDataEvent<OnStartConferenceRecordMessage>


    /**
     * 结束记录会议状态
     */
    fun onStopConferenceRecord(): LiveDataEvent<OnStopConferenceRecordMessage>

    /**
     * 麦克风状态更新
     */
    fun onMicrophoneStateUpdate(): LiveDataEvent<MicrophoneStateUpdateMessage>

    /**
     * 摄像头状态更新
     */
    fun onCameraStateUpdate(): LiveDataEvent<CameraStateUpdateMessage>

    /**
     * 推流质量更新
     */
    fun onPublishStreamQualityUpdate(): LiveDataEvent<PublishStreamQualityUpdateMessage>

    /**
     * 拉流质量更新
     */
    fun onPlayStreamQualityUpdate(): LiveDataEvent<PlayStreamQualityUpdateMessage>

    /**
     * 媒体流状态更新
     */
    fun onStreamStateUpdate(): LiveDataEvent<StreamStateUpdateMessage>

    /**
     * API server ping回调
     */
    fun onNetServerPing(): LiveDataEvent<ServerPingMessage>

    /**
     * 服务到期通知
     */
    fun onServiceExpired(): LiveDataEvent<ServiceExpiredMessage>

    /**
     * 扬声器状态更新
     */
    fun onSpeakerStateUpdate(): LiveDataEvent<SpeakerStateUpdateMessage>
}
