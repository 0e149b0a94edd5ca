package cn.meldenia.netprotocol;

import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;
import cn.meldenia.netprotocol.basicDataStructure.JNIPresetPositionConfigInfo;

/**
 * Stand-in for the SudiNetProtocol SDK's room observer (the native library's Java face is not
 * served). The library calls these on its own thread; every body does nothing, subclasses override.
 */
public class JNIRoomObserver {
    public void onPublished(String account, String accountDisplayName, int userId, boolean isAudioPermitted, boolean isVideoPermitted, boolean isScreenPermitted, boolean isFilePermitted) {
    }

    public void onUnpublished(String account, String accountDisplayName, int userId) {
    }

    public void onIMMessage(String roomID, JNIIMMessage message) {
    }

    public void onDisconnect(String roomID) {
    }

    public void onReconnect(String roomID) {
    }

    public void onTempBroken(String roomID) {
    }

    public void onUploadMeetingQuality(String message) {
    }

    public void onRoomDestroyed(int result) {
    }

    public void onRoomAutoProlong(String account, String companyId) {
    }

    public void onRoomCreated(String roomId) {
    }

    public void onInvite(String roomId, String inviterAccount, String inviterAccountDisplayname, String inviterName, double inviterFaceUrl, String description, String peerDeviceInfo, boolean isAudioPermitted, boolean isVideoPermitted) {
    }

    public void onAudioInStatus(String account, String accountDisplayName, String roomId, boolean status) {
    }

    public void onAudioOutStatus(String account, String accountDisplayName, String roomId, boolean status) {
    }

    public void onCancelInvite(String inviterAccount, String inviterAccountDisplayName, String roomId) {
    }

    public void onRefuseInvite(String inviterAccount, String inviterAccountDisplayName, String refusedAccount, int reason) {
    }

    public void onBreakLine(String breakLineAccount, String breakLineAccountDisplayName, int result) {
    }

    public void onNotifyPartRoleChanged(String account, String roomID) {
    }

    public void onHandStatus(String account, String AccountDisplayName, String roomId, boolean status) {
    }

    public void onScrollBarrage(String roomId, boolean isScroll, JNIBarrage barrage) {
    }

    public void onSetRollCall(String roomId) {
    }

    public void onEndRollCall(String roomId) {
    }

    public void onSharingControl(String account, String accountDisplayName, String roomID, boolean enable, int streamType) {
    }

    public void onSetSpeakerPermission(String roomId, boolean isPermit) {
    }

    public void onSwitchVoiceModeNotify(String roomID, int voiceMode) {
    }

    public void onSetPtzControlStatus(boolean enable, String account, int sourceId, int userId) {
    }

    public void onSetPollingStatus(String account, boolean enable, int time) {
    }

    public void onUpdateParticipantsOrder(JNIParticipantInfo[] participants, int resultCode) {
    }

    public void onAdjustToPresetPosition(String account, int sourceId, JNIPresetPositionConfigInfo info) {
    }

    public void onSetConferenceLayout(boolean isSuccess, int layout) {
    }

    public void onEvicted(String roomId, String account, int reason) {
    }

    public void onRinging(String roomId, String account) {
    }

    public void onPollingNotify(int interval, String roomId) {
    }

    public void onConferenceCanceled(String account, String creator, String displayName, int reason) {
    }

    public void onCountDown(String account, String creator, String displayName, String roomId, int remainingTime) {
    }

    public void onStopConferenceRecord(boolean isSuccess, int reason) {
    }

    public void onIceCandidate(String account, String sdp, int mLineIndex, String sdpMid, String candidate, String phone) {
    }

    public void onStartConferenceRecord(long timeStamp) {
    }

    public void onSetPushStreamStatus(String roomId, String roomName, int status, int errorCode) {
    }

    public void onOnlineStatus(String roomId, String account, boolean status) {
    }

    public void onVideoStatus(String account, String accountDisplayName, String roomId, boolean status) {
    }

    public void onMessage(String data, String from, int mode) {
    }

    public void onConferenceCreated(String userId, String userName, String roomId, String extraData) {
    }

    public void onConferenceToBegin(String account, String creator, String displayName, String roomId) {
    }

    public void onIMPermission(String roomId, int switchState) {
    }

    public void onLeft(String account, String accountDisplayName, int leftType) {
    }

    public void onLeft(String roomId, String account, int reason, int peerId) {
    }

    public void onJoined(String account, String accountDisplayName, JNIParticipantInfo participantInfo) {
    }

}
