/*
 * Receives engine events through hooks that do nothing by default, so a subclass overrides only
 * the events it cares about and the rest are silently dropped. In the code shown,
 * RtcProtocolListener forwards protocol events here (token loss, online state, version upgrades,
 * log pushes and service expiry). RoomConnectCallback reports CONNECTED or DISCONNECTED room
 * states, each with code 0. RtcEngineImpl reports stream states: REQUESTING with SUCCESS once a
 * publish join connects, FAILED with the join's error code when that join fails, and FAILED with
 * FAILED once a play request runs out of retries.
 */
package app.callback;

import androidx.annotation.Nullable;

import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNIHardTerminalDeviceInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;
import cn.meldenia.netprotocol.basicDataStructure.JNIPresetPositionConfigInfo;

import com.alvovik.rtcengine.constants.SudiCommonEvent;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiParticipantState;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiRoomState;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.constants.SudiSwitch;
import com.alvovik.rtcengine.constants.SudiUpdateType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import app.alvovik.model.PlayStreamQuality;
import app.alvovik.model.PublishStreamQuality;

import java.util.ArrayList;

/**
 * SDK内部在发生某些特定事件后，会通过此回调接口将事件通知调用者
 */
public abstract class RtcEventListener {
    /**
     * 房间 session 状态更新
     *
     * @param roomState 房间状态
     * @param code      详细错误码
     */
    public void onRoomStateUpdate(SudiRoomState roomState, int code) {
    }

    /**
     * 房间中参会者状态发生了更新
     *
     * @param participant      参会者
     * @param state            参会者状态
     * @param optionParticipant 操作方
     */
    public void onParticipantStateUpdate(SudiParticipant participant, SudiParticipantState state, @Nullable SudiParticipant optionParticipant) {
    }

    public void onParticipantRoleUpdate(SudiParticipant participant, SudiRoomRole role) {
    }

    public void onMessage(String s, String s1, int i) {
    }

    public void onIMMessage(String s, JNIIMMessage jniimMessage) {
    }

    public void onRinging(String s, String s1) {
    }

    public void onInvite(String s, String s1, String s2, String s3, double v, String s4, String s5, boolean b, boolean b1) {
    }

    public void onCancelInvite(String s, String s1, String s2) {
    }

    public void onRefuseInvite(String s, String s1, String s2, int i) {
    }

    /**
     * RtcProtocolListener passes the protocol's timestamp through unchanged, after the
     * dispatcher's own handler has run.
     */
    public void onTimeSynchronization(double timestamp) {
    }

    public void onUploadMeetingQuality(String message) {
    }

    /**
     * RtcProtocolListener calls this after its base dispatcher handles the same push-log
     * notification.
     */
    public void onPushLog() {
    }

    /**
     * RtcProtocolListener forwards the protocol's boolean result to this method as it arrives.
     */
    public void onPushLogResult(boolean success) {
    }

    /**
     * The five arguments come straight from the protocol's version-upgrade notification, in the
     * same order.
     */
    public void onVersionUpgrade(String newVersion, boolean forceUpdate, String updateUrl, String  md5, String desc) {
    }

    /**
     * Only the expired flag arrives here; RtcProtocolListener keeps the remaining-days value and
     * the enterprise status to itself.
     */
    public void onServiceExpired(boolean expired) {
    }

    public void onRoomAutoProlong(String s, String s1) {
    }

    /**
     * RtcProtocolListener passes its free-plan minutes left, its duration in minutes and its event
     * type to this method in that order.
     */
    public void onConversationDurationStatus(int i, int i1, int i2) {
    }

    public void onCountDown(String s, String s1, String s2, String s3, int i) {
    }

    public void onSetPollingStatus(String s, boolean b, int i) {
    }

    public void onPollingNotify(int i, String s) {
    }

    public void onParticipantOrderUpdate(ArrayList<SudiParticipant> participantList) {
    }

    public void onNotifyPartRoleChanged(String s, String s1) {
    }

    /**
     * RtcProtocolListener forwards this after its base dispatcher has handled the eviction.
     */
    public void onEvictedByCorp() {
    }

    public void onIMPermission(String s, int i) {
    }

    public void onScrollBarrage(String s, boolean b, JNIBarrage jniBarrage) {
    }

    public void onMicrophoneStateUpdate(String s, String s1, String s2, boolean b) {
    }

    public void onCameraStateUpdate(String s, String s1, String s2, boolean b) {
    }

    public void onSpeakerStateUpdate(String s, String s1, String s2, boolean b) {
    }

    public void onSetSpeakerPermission(String s, boolean b) {
    }

    public void onAdjustToPresetPosition(String s, int i, JNIPresetPositionConfigInfo jniPresetPositionConfigInfo) {
    }

    public void onSetPtzControlStatus(boolean b, String s, int i, int i1) {
    }

    public void onSetPushStreamStatus(SudiStream stream, int status) {
    }

    public void onStartConferenceRecord(long l) {
    }

    public void onStopConferenceRecord(boolean b, int i) {
    }

    public void onSetConferenceLayout(boolean b, int i) {
    }

    public void onConferenceCreated(String s, String s1, String s2, String s3) {
    }

    public void onConferenceCanceled(String s, String s1, String s2, int i) {
    }

    public void onConferenceToBegin(String s, String s1, String s2, String s3) {
    }

    /**
     * The room id comes first, so one listener can tell member updates of different rooms apart.
     */
    public void onRoomMemberUpdate(String roomId, SudiUpdateType type, ArrayList<SudiParticipant> participantsList) {
    }

    /**
     * 房间中所有推流发生了更新
     *
     * @param type 类型
     * @param streams 所有流集合
     */
    public void onRoomStreamUpdate(String roomId, SudiUpdateType type, ArrayList<SudiStream> streams) {
    }

    /**
     * 拉流质量更新
     *
     * @param stream 流对象
     * @param quality 质量信息
     */
    public void onPlayStreamQualityUpdate(SudiStream stream, PlayStreamQuality quality) {
    }

    /**
     * This is the publish-side counterpart of onPlayStreamQualityUpdate, and it is also a no-op
     * unless overridden.
     */
    public void onPublishStreamQualityUpdate(SudiStream stream, PublishStreamQuality quality) {
    }

    /**
     * 流状态有更新
     *
     * @param stream 流对象
     * @param streamState 推拉流状态
     * @param code 详细错误码
     */
    public void onStreamStateUpdate(SudiStream stream, SudiStreamState streamState, SudiErrorCode code) {
    }

    /**
     * 视频拉流的第一帧已解码，REMOTE流/辅流/投屏流
     *
     * @param stream 远流、辅流和投屏流
     */
    public void onFirstRemoteVideoFrameDecoded(SudiStream stream) {

    }

    /**
     * 设备状态发生变化
     *
     * @param testCommonDevice 设备信息
     */
    public void onHardTerminalDeviceInfoChanged(JNIHardTerminalDeviceInfo testCommonDevice) {

    }

    /**
     * 用户收到投屏请求，等待用户操作
     *
     * @param streamAccount 发送投屏请求的辅流账号
     */
    public void onProjectionRequest(String streamAccount, String streamId) {}



    /**
     * 辅流-投屏流建立成功
     *
     * @param streamAccount 辅流账号
     */
    public void onProjectionStreamConnected(String streamAccount) {}

    /**
     * This is the counterpart of onProjectionStreamConnected, keyed by the same secondary-stream
     * account.
     */
    public void onProjectionStreamDisconnected(String streamAccount) {}

    /**
     * 引擎内部的事件
     *
     * @param eventType 引擎内部的事件类型
     */
    public void onCommonEvent(SudiCommonEvent eventType) {}

    /**
     * 辅流投屏完成，用户退出了屏幕分享页面
     *
     * @param streamAccount 辅流账号
     */
    public void onProjectionFinished(String streamAccount, String streamId) {}

    /**
     * 语音模式更新
     *
     * @param stream 拉流对象
     * @param switchState 语音模式开关
     */
    public void onVoiceModeUpdate(SudiStream stream, SudiSwitch switchState) {}
}
