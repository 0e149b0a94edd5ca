/*
 * Declares the room's event channels: each method returns a LiveDataEvent typed to one message
 * class, giving every event kind its own channel. The kinds range from room, member, stream and
 * quality updates built on rtcengine types to actions such as invites, hang-ups, countdowns and IM
 * messages. Implementers decide how the channels are created and shared.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.livadatabus.LiveDataEvent

interface SudiEventCallBack {

    /**
     * The message carries an isExpired flag, so this channel can report either state.
     */
    fun onServiceExpired(): LiveDataEvent<ServiceExpiredMessage>

    fun onRoomAutoProlong(): LiveDataEvent<RoomAutoProlongMessage>

    /**
     * 房间状态更新回调
     */
    fun onRoomStateUpdate(): LiveDataEvent<RoomStateUpdateMessage>

    /**
     * One event holds a whole participant list under a single SudiUpdateType.
     */
    fun onRoomMemberUpdate(): LiveDataEvent<RoomMemberUpdateMessage>

    fun onRoomStreamUpdate(): LiveDataEvent<RoomStreamUpdateMessage>

    /**
     * The message's operator is nullable, so a state change may arrive without a known initiator.
     */
    fun onParticipantStateUpdate(): LiveDataEvent<ParticipantStateUpdateMessage>

    fun onParticipantOrderUpdate(): LiveDataEvent<ParticipantOrderUpdateMessage>

    fun onParticipantRoleUpdate(): LiveDataEvent<ParticipantRoleUpdateMessage>

    /**
     * Speaker updates carry nullable from and to accounts plus a boolean status, all under an
     * optional roomId.
     */
    fun onSpeakerStateUpdate(): LiveDataEvent<SpeakerStateUpdateMessage>

    /**
     * Each stream state change arrives together with a SudiErrorCode.
     */
    fun onStreamStateUpdate(): LiveDataEvent<StreamStateUpdateMessage>

    fun onCameraStateUpdate(): LiveDataEvent<CameraStateUpdateMessage>

    fun onMicrophoneStateUpdate(): LiveDataEvent<MicrophoneStateUpdateMessage>

    fun onPublishStreamQualityUpdate(): LiveDataEvent<PublishStreamQualityUpdateMessage>

    fun onPlayStreamQualityUpdate(): LiveDataEvent<PlayStreamQualityUpdateMessage>

    /**
     * Typed to RoomApplyMessgae, so each item delivers account, nickname, messageType, showTime
     * and content.
     */
    fun onMessage(): LiveDataEvent<RoomApplyMessgae>

    //网络Ping值
    fun onNetServerPing(): LiveDataEvent<ServerPingMessage>

    /**
     * Shares onFirstRemoteVideoFrameDecodedMessage with onFirstRemoteVideo, so both channels carry
     * the same payload type.
     */
    fun onFirstRemoteVideoFrameDecoded(): LiveDataEvent<onFirstRemoteVideoFrameDecodedMessage>

    fun onConversationDurationStatus(): LiveDataEvent<ConversationDurationStatusMessage>

    fun onPollingNotify(): LiveDataEvent<PollingNotifyMessage>

    fun onStopConferenceRecord(): LiveDataEvent<OnStopConferenceRecordMessage>

    fun onStartConferenceRecord(): LiveDataEvent<OnStartConferenceRecordMessage>

    fun onPushLog(): LiveDataEvent<OnPushLogMessage>

    fun onPushLogResult(): LiveDataEvent<OnPushLogResultMessage>

    fun onUploadMeetingQuality(): LiveDataEvent<UploadMeetingQualityMessage>

    fun onSetPushStreamStatus(): LiveDataEvent<SetPushStreamStatusMessage>

    /**
     * The message bundles roomId, an on/off status and a timeInterval.
     */
    fun onSetPollingStatus(): LiveDataEvent<SetPollingStatusMessage>

    fun onConferenceCreated():LiveDataEvent<OnConferenceCreatedMessage>

    fun onHostLeave():LiveDataEvent<OnHostLeveMessage>

    fun onInvite():LiveDataEvent<OnInivteMessage>

    fun onConfirmChooseMembers():LiveDataEvent<OnConfirmChooseMembers>

    fun onConfirmInviteParticipants():LiveDataEvent<OnConfirmInviteParticipants>

    fun onHangUpCallItem():LiveDataEvent<OnHangupCallItemMessage>

    fun onRefuseInvite():LiveDataEvent<OnRefuseInviteMessage>

    fun onCancelInvite():LiveDataEvent<onCancelInviteMessage>

    fun onReInviteItem():LiveDataEvent<OnReInviteItemMessage>

    fun onCallAgain():LiveDataEvent<OnCallAgainEvent>

    fun onScrollBarrage():LiveDataEvent<OnScrollBarrageMessage>

    fun onDisconnetDialogHangUp():LiveDataEvent<DisConnectDialogHangUpMessage>

    fun onBackgroundCallbacks():LiveDataEvent<OnBackgroundCallBacks>

    /**
     * Delivers the same message type as onFirstRemoteVideoFrameDecoded.
     */
    fun onFirstRemoteVideo():LiveDataEvent<onFirstRemoteVideoFrameDecodedMessage>

    fun onMeasureHangUpButton():LiveDataEvent<OnMeasureHangUpButtomMessage>

    fun onIMPermission():LiveDataEvent<OnIMPermission>

    fun onIMMessage():LiveDataEvent<OnIMMessage>

    fun onCountDown():LiveDataEvent<OnCoutDownMsg>

    fun onJpushMsgArrived() : LiveDataEvent<OnJpushMsgArrivedEvent>

    fun closeRoom():LiveDataEvent<CloseRoomMsg>

    fun onConferenceCanceled():LiveDataEvent<OnConferenceCanceledMsg>

    fun onVoiceModeUpdate():LiveDataEvent<onVoiceModeUpdateMessage>

    fun onCommonEvent():LiveDataEvent<onCommonEventMessage>

    fun onConferenceStorageStatus():LiveDataEvent<OnConferenceStorageStatusMessage>

    /**
     * Its payload is a bare ArrayList of OrgInfo instead of a dedicated message class.
     */
    fun onSelectMembers():LiveDataEvent<ArrayList<OrgInfo>>

    fun onConferenceToBegin():LiveDataEvent<onConferenceToBeginMessage>
}
