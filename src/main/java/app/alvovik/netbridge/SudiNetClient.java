package app.alvovik.netbridge;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNIServerInfo;
import cn.meldenia.netprotocol.JNIStreamInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;
import cn.meldenia.netprotocol.projection.JNISudiProjectionServer;

import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiJoinRoomMode;
import com.alvovik.rtcengine.constants.SudiLogLevel;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.entity.SudiFunctionalityBean;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import app.callback.EngineCallback;
import app.callback.RoomJoinCallback;
import app.alvovik.stream.PublishCallback;
import app.alvovik.model.LoginResponse;
import app.alvovik.model.RoomConfig;
import app.util.NamedThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.IceCandidate;

/**
 * SUDI 网络层客户端，封装底层 Native SDK，提供单例接口，负责与信令服务交互。
 * 本类只做数据转发，不处理任何业务逻辑。
 */
public class SudiNetClient {

    /**
     * Field initialisers run before the constructor body, so these objects already exist when they
     * are handed to the native layer.
     */
    public final NetLogForwarder logObserver = new NetLogForwarder();
    public final SudiObserverDispatcher observerDispatcher = new SudiObserverDispatcher();
    public final BaseRtcEventListener eventHandler;
    public final ProjectionObserverDispatcher projectionDispatcher;
    public ExecutorService executor;

    /**
     * Order matters. The log observer is registered before init so it is in place while init runs.
     * The projection server is initialised before its observer is registered.
     */
    private SudiNetClient() {
        eventHandler = new BaseRtcEventListener();
        projectionDispatcher = new ProjectionObserverDispatcher();
        // Fixed pool of 10 "Signal" threads. Tasks beyond 10 concurrent ones wait in the pool's
        // unbounded queue instead of being rejected.
        executor = Executors.newFixedThreadPool(10, new NamedThreadFactory("Signal"));
        logObserver.logLevel = SudiLogLevel.WARN.ordinal();
        logObserver.logListener = null;
        JNISudiNetProtocol.setLogObserver(logObserver);
        JNISudiNetProtocol.init(observerDispatcher, eventHandler);
        JNISudiProjectionServer.init();
        JNISudiProjectionServer.registerObserver(projectionDispatcher);
    }

    /**
     * Holder idiom: the client and all native init run once, lazily, on first access to instance.
     * Class initialisation makes this thread-safe. If the constructor throws, later accesses fail
     * with NoClassDefFoundError.
     */
    public static class SingletonHolder {
        public static final SudiNetClient instance = new SudiNetClient();
    }

    /**
     * Code 0 means success. Other codes map through fromValue, and unknown values fall back to
     * FAILED; the text comes from codeToMsg. With a null callback the result is dropped, but the
     * native call has already been made.
     */
    public final void notifyResult(int code, RoomJoinCallback callback) {
        if (callback == null) return;
        if (code == 0) {
            callback.onConnected();
        } else {
            callback.onError(SudiErrorCode.fromValue(code, SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
        }
    }


    /**
     *  使用账号密码登录
     * @param account 账号
     * @param password 密码
     * @param callback 结果回调
     */
    public static void loginByPassword(String account, String password, EngineCallback callback) {
        // Blocking native call on the caller's thread. jniLoginInfo is an out-parameter filled by
        // loginByPwd, and the callback runs on this same thread.
        JNILoginInfo jniLoginInfo = new JNILoginInfo();
        int code = JNISudiNetProtocol.loginByPwd(account, password, jniLoginInfo);
        if (callback != null) {
            if (code == 0) {
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.account = jniLoginInfo.account;
                loginResponse.token = jniLoginInfo.token;
                loginResponse.username = jniLoginInfo.nickName;
                loginResponse.phone = jniLoginInfo.phone;
                loginResponse.companyInfo = jniLoginInfo.companyInfo;
                loginResponse.serverTimestamp = jniLoginInfo.serverTimestamp;
                loginResponse.isFirstLogin = jniLoginInfo.isFirstLogin;
                callback.onResult(loginResponse);
            } else  {
                callback.onFailure(SudiErrorCode.fromValue(code,SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
            }
        }
    }

    /**
     * 使用 token 登录
     * @param account 账号
     * @param token token
     * @param callback 结果回调
     */
    public static void loginByToken(String account, String token, EngineCallback callback) {
        // Both values are out-parameters. Only serverTime.longNumber reaches the response; account
        // is the argument passed in, not a server value.
        JNICommType serverTime = new JNICommType();
        JNICommType channel = new JNICommType();
        int code = JNISudiNetProtocol.loginByToken(account, token, serverTime, channel);
        if (callback != null) {
            if (code == 0) {
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.account = account;
                loginResponse.serverTimestamp = serverTime.longNumber;
                callback.onResult(loginResponse);
            } else {
                callback.onFailure(SudiErrorCode.fromValue(code,SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
            }
        }
    }

    /**
     * 以访客身份登录
     * @param name 用户名称
     * @param orgName 组织名称
     * @param callback 结果回调
     */
    public static void loginAsVisitor(String name, String orgName, EngineCallback callback) {
        // The visitor account is produced by the native call and returned in account.str; the
        // server time is returned in jniCommType.longNumber.
        JNICommType jniCommType = new JNICommType();
        JNICommType account = new JNICommType();
        int code = JNISudiNetProtocol.loginAsVisitor(name,orgName,account,jniCommType);
        if (callback != null) {
            if (code == 0) {
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.account = account.str;
                loginResponse.serverTimestamp = jniCommType.longNumber;
                callback.onResult(loginResponse);
            } else {
                callback.onFailure(SudiErrorCode.fromValue(code, SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
            }
        }
    }

    /**
     * 离开房间，并关闭指定类型的媒体流。
     *
     * @param roomId     房间 ID
     * @param streamType 媒体流类型
     * @param callback   结果回调
     */
    public void leaveRoom(String roomId, SudiStreamType streamType, RoomJoinCallback callback) {
        // The enum ordinal is the value sent to native code, so reordering SudiStreamType
        // constants changes what every call here sends.
        int code = JNISudiNetProtocol.leaveRoom(roomId, streamType.ordinal());
        notifyResult(code, callback);
    }

    /**
     * 在信令线程池中异步离开房间。
     */
    public void leaveRoomAsync(String roomId, SudiStreamType streamType, RoomJoinCallback callback) {
        // The callback runs on a Signal pool thread, not on the caller's thread.
        executor.execute(() ->
                leaveRoom(roomId, streamType, callback));
    }

    /**
     * 关闭房间。
     *
     * @param roomId   房间 ID
     * @param callback 结果回调
     */
    public void closeRoom(String roomId, RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.closeRoom(roomId);
        notifyResult(code, callback);
    }

    /**
     * 禁用 / 启用扬声器（音频输出）。
     *
     * @param userIds 目标用户列表
     * @param enabled true=打开，false=关闭
     * @param callback 结果回调
     */
    public void switchAudioOut(String[] userIds, boolean enabled, RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.switchAudioOut(userIds, enabled);
        notifyResult(code, callback);
    }

    /**
     * 禁用 / 启用麦克风（音频输入）。
     *
     * @param userIds 目标用户列表
     * @param enabled true=打开，false=关闭
     * @param callback 结果回调
     */
    public void switchAudioIn(String[] userIds, boolean enabled, RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.switchAudioIn(userIds, enabled);
        notifyResult(code, callback);
    }

    /**
     * 禁用 / 启用摄像头（视频采集）。
     *
     * @param userIds 目标用户列表
     * @param enabled true=打开，false=关闭
     * @param callback 结果回调
     */
    public void switchVideo(String[] userIds, boolean enabled, RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.switchVideo(userIds, enabled);
        notifyResult(code, callback);
    }

    /**
     * 设置代理服务器参数。
     *
     * @param serverIp   服务器地址
     * @param serverPort 服务器 HTTPS 端口号
     * @param isEnabled  true=启用代理，false=禁用代理
     * @param callback   结果回调
     */
    public void setProxyServer(int serverPort, String serverIp, boolean isEnabled, RoomJoinCallback callback) {
        // The port comes first in the parameter list and the host second, unlike the javadoc
        // order.
        JNIServerInfo serverInfo = new JNIServerInfo();
        serverInfo.isProxy = true;
        serverInfo.httpsPort = serverPort;
        serverInfo.host = serverIp;
        int code = JNISudiNetProtocol.setProxyServer(isEnabled, serverInfo);
        notifyResult(code, callback);
    }

    /**
     * 加入房间，指定媒体流类型、加入模式和密码。
     *
     * @param roomConfig    房间配置
     * @param streamType   媒体流类型
     * @param joinMode     加入模式
     * @param password    密码
     * @param callback     结果回调
     */
    public void joinRoom(RoomConfig roomConfig, SudiStreamType streamType, SudiJoinRoomMode joinMode, String password, RoomJoinCallback callback) {
        boolean isActiveJoin = joinMode != SudiJoinRoomMode.PASSIVE_INVITED;

        // Only ACTIVE_REJOIN passes true for the rejoin flag; every other mode passes false.
        int code = JNISudiNetProtocol.joinRoom(
                roomConfig.roomId,
                password,
                0,
                0,
                null,
                streamType.ordinal(),
                roomConfig.joinRoomVideoStatus,
                isActiveJoin,
                roomConfig.joinRoomMicStatus,
                joinMode == SudiJoinRoomMode.ACTIVE_REJOIN,
                null
        );
        notifyResult(code, callback);
    }

    /**
     * 以高级配置加入房间。
     *
     * @param paramsBean 加入房间参数
     * @param callback   结果回调
     */
    public void joinRoomEx(JNiJoinRoomParam paramsBean, RoomJoinCallback callback) {
        // The parameter object is passed to native code as is; no fields are checked or filled
        // here.
        int code = JNISudiNetProtocol.joinRoomEx(paramsBean);
        notifyResult(code, callback);
    }

    /**
     * 发布视频流。
     *
     * @param stream    本地流
     * @param sdpOffer  本地 SDP offer
     * @param cameraOn  摄像头是否开启
     * @param micOn     麦克风是否开启
     * @param callback  结果回调
     */
    public static void publishVideo(SudiStream stream, String sdpOffer, boolean cameraOn, boolean micOn, StreamCallback callback) {
        // Only hasAudio, hasVideo and the type ordinal are copied. answer is an out-parameter whose
        // str holds the SDP answer on success.
        JNIStreamInfo jniStream = new JNIStreamInfo();
        jniStream.hasAudio = stream.hasAudio;
        jniStream.hasVideo = stream.hasVideo;
        jniStream.type = stream.streamType.ordinal();
        JNICommType answer = new JNICommType();
        int code = JNISudiNetProtocol.publishVideo(jniStream,sdpOffer,cameraOn,micOn,answer);
        // With a null callback the stream is still published, but the answer is discarded.
        if (callback == null) return;
        if (code == 0) {
            String sdpAnswer = answer.str;
            // Success is posted to the engine executor and arrives later. Failure is delivered
            // synchronously on the caller's thread. Callers must not assume one ordering for both.
            PublishCallback publishCallback = (PublishCallback) callback;
            // 成功结果切换到回调所属的执行线程
            publishCallback.connection.executor.execute(() -> publishCallback.onAnswer(sdpAnswer));
        } else {
            ((PublishCallback)callback).onPublishFailed(SudiErrorCode.fromValue(code,SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
        }
    }

    /**
     * 停止发布视频流。
     *
     * @param streamType 流类型
     * @param callback   结果回调
     */
    public static void stopPublishVideo(SudiStreamType streamType, RoomJoinCallback callback) {
        // Same result mapping as notifyResult, repeated here because this method is static.
        int code = JNISudiNetProtocol.stopPublishVideo(streamType.ordinal());
        if (callback == null) return;
        if (code == 0) {
            callback.onConnected();
        } else {
            callback.onError(SudiErrorCode.fromValue(code, SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
        }
    }

    /**
     * 接收远端视频流。
     *
     * @param stream    远端流
     * @param sdpOffer  本地 SDP offer
     * @param callback  结果回调
     */
    public static void receiveVideo(SudiStream stream , String sdpOffer, StreamCallback callback) {
        JNICommType answer = new JNICommType();
        // The remote stream is identified by its account and the type ordinal; the SDP answer
        // comes back in answer.str.
        int code = JNISudiNetProtocol.receiveVideo(stream.account, stream.streamType.ordinal(), sdpOffer, answer);
        if (callback == null) return;
        if (code == 0) {
            String sdpAnswer = answer.str;
            PublishCallback publishCallback = (PublishCallback) callback;
            // 成功结果切换到回调所属的执行线程
            publishCallback.connection.executor.execute(() -> publishCallback.onAnswer(sdpAnswer));
        } else {
            ((PublishCallback)callback).onPublishFailed(SudiErrorCode.fromValue(code,SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
        }
    }

    /**
     * 取消订阅远端视频流。
     *
     * @param stream   远端流
     * @param callback 结果回调
     */
    public static void unsubscribeFromVideo(SudiStream stream, RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.unsubscribeFromVideo(stream.account, stream.streamType.ordinal(),"");
        if (callback == null) return;
        if (code == 0) {
            callback.onConnected();
        } else {
            callback.onError(SudiErrorCode.fromValue(code, SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
        }
    }

    /**
     * 发送 ICE 候选者信息。
     *
     * @param stream    远端流
     * @param candidate ICE 候选者
     * @param callback  结果回调
     */
    public void sendIceCandidate(SudiStream stream,IceCandidate candidate,RoomJoinCallback callback) {
        // sdpMLineIndex is sent as a decimal string here (index 0 becomes "0"), while the
        // projection variant sends it as an int.
        int code = cn.meldenia.netprotocol.JNISudiNetProtocol.sendIceCandidate(stream.account,stream.streamType.ordinal(),candidate.sdpMid,String.valueOf(candidate.sdpMLineIndex),candidate.sdp);
        notifyResult(code, callback);
    }

    /**
     * 转换 JNIParticipantInfo 到 SudiParticipant
     * @param jniInfo  第三方 SDK 返回的参与者信息
     * @param roomId 房间id
     * @return  内部参与者对象
     */
    public static SudiParticipant toParticipant(JNIParticipantInfo jniInfo,String roomId) {
        // The account goes both into the constructor and into the field. Role and terminal type
        // rely on fromOrdinal matching the native numbering. A new SudiFunctionalityBean is built
        // on every call.
        SudiParticipant participant = new SudiParticipant(jniInfo.account,roomId);
        participant.phone = jniInfo.phone;
        participant.account = jniInfo.account;
        participant.username = jniInfo.nickName;
        participant.orgName =  jniInfo.orgName;
        participant.role = SudiRoomRole.fromOrdinal(jniInfo.role);
        participant.order =  jniInfo.order;
        participant.terminalType = SudiTerminalType.fromOrdinal(jniInfo.terminalType);
        participant.createTimeMs = jniInfo.createTimeMs;
        participant.onlineStatus = jniInfo.onlineStatus;
        participant.videoStatus = jniInfo.videoStatus;
        participant.audioInStatus = jniInfo.audioInStatus;
        participant.audioOutStatus = jniInfo.audioOutStatus;
        participant.shareStatus = jniInfo.shareStatus;
        participant.handStatus = jniInfo.handStatus;
        participant.speakStatus = jniInfo.speakStatus;
        participant.isVoiceMode = jniInfo.isVoiceMode;
        participant.isStreaming = jniInfo.isStreaming;
        participant.startRecordingTime = jniInfo.startRecordingTime;
        participant.pushStreamStatus = jniInfo.pushStreamStatus;
        participant.streamInfo = jniInfo.stream;
        participant.accountType = jniInfo.accountType;
        participant.functionality = new SudiFunctionalityBean(jniInfo.functionality);
        return participant;
    }

    /**
     * 邀请参与者（单次或批量）
     * @param roomId 房间 ID
     * @param userIds 用户 ID 数组
     * @param inviterId 邀请者 ID
     * @param callback 结果回调
     */
    public void inviteParticipant(String roomId, String[] userIds, long inviterId, RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.inviteParticipant(roomId,userIds,inviterId);
        notifyResult(code, callback);
    }

    /**
     * 取消参与者邀请
     * @param roomId 房间 ID
     * @param userIds 用户 ID 数组
     * @param callback 结果回调
     */
    public void cancelInvite(String roomId, String[] userIds, RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.cancelInvite(roomId,userIds);
        notifyResult(code, callback);
    }

    /**
     * 共享控制
     */
    public void sharingControl(String roomId, String requestId,boolean agree,RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.sharingControl(roomId,requestId,agree);
        notifyResult(code, callback);
    }

    /**
     * 获取未结束的房间
     */
    public static void getUnfinishedRoom(UnfinishedRoomCallback callback) {
        JNIUnfinishedRoomInfo jniUnfinishedRoomInfo = new JNIUnfinishedRoomInfo();
        int code = JNISudiNetProtocol.getUnfinishedRoom(jniUnfinishedRoomInfo);
        if (callback == null) return;
        if (code == 0) {
            callback.onUnfinishedRoom(jniUnfinishedRoomInfo);
        } else {
            callback.onError(SudiErrorCode.fromValue(code,SudiErrorCode.FAILED),JNISudiNetProtocol.codeToMsg(code));
        }
    }

    /**
     * 创建房间。
     *
     * @param roomInfo 需要创建的房间信息
     * @param isRegister 是否注册房间
     * @param userId 用户id
     * @param callback 创建房间的回调，用于返回创建结果
     */
    public static void createRoom(JNIRoomInfo roomInfo,boolean isRegister, String userId, RoomCreateCallback callback) {
        JNICommType jniCommType = new JNICommType();
        int code = JNISudiNetProtocol.createRoom(roomInfo,isRegister,jniCommType,userId);
        if (callback == null) return;
        if (code == 0) {
            callback.onCreated(jniCommType);
        } else {
            callback.onError(SudiErrorCode.fromValue(code,SudiErrorCode.FAILED), JNISudiNetProtocol.codeToMsg(code));
        }
    }

    /**
     * 获取参与者详细信息
     * @param roomId 房间 ID
     * @param userId 远端用户 ID
     * @param streamType 媒体流类型
     * @return 参与者信息对象，失败返回 null
     */
    public SudiParticipant getParticipant(String roomId, String userId, SudiStreamType streamType) {
        // roomId is not sent to native code; it only labels the returned participant. Any non-zero
        // code gives null and the error code is lost.
        JNIParticipantInfo jniInfo = new JNIParticipantInfo(userId,streamType.ordinal());
        int code = JNISudiNetProtocol.getParticipant(userId,streamType.ordinal(),jniInfo);
        if (code != 0)return null;
        return toParticipant(jniInfo,roomId);
    }

    /**
     * 删除未进入房间的参与者
     * @param userIds 用户 ID 列表
     * @param callback 结果回调
     */
    public void delParticipantHaveNotJoined(ArrayList<String> userIds,RoomJoinCallback callback) {
        int code = JNISudiNetProtocol.delParticipantHaveNotJoined(userIds);
        notifyResult(code, callback);
    }

    /**
     * 获取推送消息列表（分页）
     * @param pageInfo 当前页信息
     * @param types 消息类型列表
     * @param goalPageInfo 目标页信息
     * @param callback 结果回调
     */
    public void  getPagesOfPushedMsg(JNIDataPageInfo pageInfo, ArrayList<JNIPushedMsg> types, JNIDataPageInfo goalPageInfo, RoomJoinCallback callback) {
        // Only the status code reaches the callback; page data stays in the passed JNIDataPageInfo
        // objects.
        int code= JNISudiNetProtocol.getPagesOfPushedMsg(pageInfo,types,goalPageInfo);
        notifyResult(code, callback);
    }

    //////////////////////////////////////////////////
    // 投屏服务（ProjectionServer）相关 API
    //////////////////////////////////////////////////

    /**
     * 发送 SDP Answer
     * @param localSenderId 发送端 ID
     * @param mediaType 媒体类型
     * @param sdpAnswer SDP 描述
     * @param callback 结果回调
     */
    public void sendSdpAnswer(String localSenderId, int mediaType, String sdpAnswer, RoomJoinCallback callback) {
        // Goes through JNISudiProjectionServer, which the constructor initialises, not through
        // JNISudiNetProtocol.
        int code = JNISudiProjectionServer.sendSdpAnswer(localSenderId, mediaType, sdpAnswer);
        notifyResult(code, callback);
    }

    /**
     * 发送 ICE 候选者信息
     * @param hostUserId 对端 ID
     * @param candidate WebRTC 候选者对象
     * @param callback 结果回调
     */
    public void sendProjectionIceCandidate(String hostUserId, IceCandidate candidate, RoomJoinCallback callback) {
        // sdpMLineIndex is passed as an int here, unlike sendIceCandidate, which sends it as a
        // string.
        int code = JNISudiProjectionServer.sendIceCandidate(hostUserId, candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp);
        notifyResult(code, callback);
    }

}
