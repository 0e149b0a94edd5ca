/*
 * Runs an RTC session on top of a singleton network client. The constructor hooks forwarders onto
 * that client's dispatchers and applies logging settings. The engine owns the media manager and
 * tracks streams in three concurrent sets. currentStreams mirrors the room's streaming
 * participants as loaded by getAllStreams. publishingStreams and playingStreams record what the
 * caller asked to publish or play, so later callbacks and retries can check whether a request is
 * still wanted. init creates the media manager; until then, publishing, playing and canvas calls
 * do no media work. Publishing joins the room on the client's executor and starts the local stream
 * on connection. Playing waits, retrying every second, until the stream shows up in
 * currentStreams.
 */
package app.engine;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNIStreamInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alvovik.rtcengine.constants.SudiDeviceState;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiJoinRoomMode;
import com.alvovik.rtcengine.constants.SudiLogLevel;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.core.media.SudiMediaManager;
import com.alvovik.rtcengine.entity.SudiFunctionalityBean;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiUser;

import app.callback.LogCallback;
import app.callback.RoomJoinCallback;
import app.callback.RtcEventListener;
import app.alvovik.netbridge.BaseRtcEventListener;
import app.alvovik.netbridge.NetLogForwarder;
import app.alvovik.netbridge.ProjectionObserverDispatcher;
import app.alvovik.netbridge.SudiNetClient;
import app.alvovik.netbridge.SudiObserverDispatcher;
import app.alvovik.stream.SudiConnection;
import app.rtc.engine.log.Logger;
import app.alvovik.model.RoomConfig;
import app.alvovik.model.VideoViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.EglBase;

import rtc.util.EglHelper;

/**
 * rtc引擎类的具体实现
 */
public class RtcEngineImpl {

    /**
     * This is created once when the class loads and is handed to every media manager that init
     * builds, so all of them share one EGL context.
     */
    public static final EglBase sharedEglBase = EglHelper.createEglBase();

    /**
     * Every engine gets the same client instance, so its executor, dispatchers and log forwarder
     * are shared across engines.
     */
    public final SudiNetClient roomController;
    public Context appContext;
    public SudiMediaManager mediaManager;
    /**
     * This is overwritten from getRoomInfo on each successful join and serves as the room id for
     * stream lookups and leave calls.
     */
    public String roomId;

    /**
     * While this is null, startPublishAfterJoin returns "" and clearCanvas treats only the account
     * "local" as local.
     */
    public SudiUser localUser;

    /**
     * This may be null; the engine checks it before each call it makes to the listener.
     */
    public RtcEventListener eventListener;
    public BaseRtcEventListener networkHandler;
    public ProjectionObserverDispatcher projectionHandler;
    public SudiConnection.ConnectionHost streamHandler;
    public SudiObserverDispatcher protocolListener;
    /**
     * This is read when startPublishAfterJoin builds its RoomConfig, paired with roomId.
     */
    public String roomPassword;

    // 日志级别
    public SudiLogLevel logLevel = SudiLogLevel.WARN;

    /**
     * Observers are added to the singleton's lists here, so each new engine adds another set of
     * forwarders to them.
     */
    public RtcEngineImpl() {
        roomController = SudiNetClient.SingletonHolder.instance;
        // The forwarders join the network client's dispatchers, so room, protocol and projection
        // events reach this engine and its listener.
        networkHandler = new RtcEventForwarder(this);
        roomController.eventHandler.observers.add(networkHandler);
        protocolListener = new RtcProtocolListener(this);
        roomController.observerDispatcher.observers.add(protocolListener);
        projectionHandler = new ProjectionEventForwarder(this);
        roomController.projectionDispatcher.observers.add(projectionHandler);
        // This listener is only created here; init attaches it to the media manager.
        streamHandler = new ProjectionStreamListener(this);

        // This pushes the default WARN level to the client, the native protocol and Logger, with
        // no log callback.
        setLogConfig(logLevel, null);
    }

    /**
     * Creates the media manager on the application context; the SDK start calls it once, before
     * any room is joined.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        // The manager takes the level current at this moment; later setLogConfig calls do not
        // reach it.
        mediaManager = new SudiMediaManager(appContext, sharedEglBase, logLevel);
        mediaManager.setEventListener(streamHandler);
    }

    public void setListener(RtcEventListener listener) {
        eventListener = listener;
    }

    /**
     * One level fans out to four places: this field, the client's log forwarder, the native
     * protocol and Logger. A null listener clears any earlier callback in both the forwarder and
     * Logger.
     */
    public void setLogConfig(SudiLogLevel logLevel, @Nullable LogCallback listener) {
        this.logLevel = logLevel;
        NetLogForwarder logForwarder = roomController.logObserver;
        // The native side receives the enum's position, for example 0 for the first constant,
        // rather than the enum itself.
        logForwarder.logLevel = logLevel.ordinal();
        logForwarder.logListener = listener;
        JNISudiNetProtocol.setLogLevel(logLevel.ordinal());
        Logger.level = logLevel;
        Logger.callback = listener;
    }


     /**
      * ConcurrentSkipListSet orders elements by compareTo, so contains and remove on these sets
      * depend on SudiStream's ordering, not on equals.
      */
     public final ConcurrentSkipListSet<SudiStream> publishingStreams = new ConcurrentSkipListSet<SudiStream>();
     public final ConcurrentSkipListSet<SudiStream> currentStreams = new ConcurrentSkipListSet<SudiStream>();
     public final ConcurrentSkipListSet<SudiStream> playingStreams = new ConcurrentSkipListSet<SudiStream>();

    /**
     * publishingStreams is left as is. Pending play retries end at their first check, because
     * playingStreams no longer holds their streams.
     */
    public final void releaseRoom() {
        Logger.debug("SudiRtcEngineImpl", "releaseRoom currentStreamSet.clear()");
        // 从currentStreamSet和playingStreams中移除当前拉的流
        currentStreams.clear();
        playingStreams.clear();
        if (mediaManager != null) {
            mediaManager.executor.execute(mediaManager::stop);
        }
    }

    /**
     * A null or empty id clears every canvas. Otherwise the stream is resolved and marked local if
     * its account is "local" or matches localUser's account.
     */
    public void clearCanvas(String streamId) {
        if (mediaManager != null) {
            if ((streamId != null) && (!streamId.isEmpty())) {
                SudiStream stream = findStream(streamId);

                boolean isLocalStream = false;
                // The empty branch leaves the stream non-local. For example, account "local"
                // counts as local even while localUser is null.
                if ((!stream.account.equals("local")) && ((this.localUser == null) || (!stream.account.equals(this.localUser.account)))) {
                } else {
                    isLocalStream = true;
                }
                boolean finalIsLocalStream = isLocalStream;
                SudiMediaManager manager = mediaManager;
                // The lambda needs effectively final locals. Copying the manager also keeps the
                // task bound to this instance even if init later replaces mediaManager.
                manager.executor.execute(() -> manager.clearCanvas(finalIsLocalStream, stream));

            } else {
                mediaManager.executor.execute(mediaManager::clearAllCanvases);
            }
        }
    }

    /**
     * This builds a probe from the id and returns the tracked instance that equals it, which
     * carries full participant details. If none matches, the bare probe is returned, so the caller
     * always gets an object.
     */
    public final SudiStream findStream(String streamId) {
        SudiStream sudiStream = SudiStream.create(streamId);
        for (SudiStream stream : currentStreams) {
            if (stream.equals(sudiStream)) {
                return stream;
            }
        }
        Logger.debug("SudiRtcEngineImpl", "getSudiStream currentStreamSet not contains");
        return sudiStream;
    }
    /**
     * This starts null. restartPlayingStream schedules on it whenever a stream is missing, so it
     * must be assigned before a play request can need a retry.
     */
    public ScheduledExecutorService retryExecutor = null; //重试定时器

    /**
     * @param streamType 推流类型
     * @param viewHolder 显示的View
     * @param task       传给媒体管理器的回调
     */

    public String startPublishAfterJoin(SudiStreamType streamType,
                                        final VideoViewHolder viewHolder,
                                        Intent captureIntent,
                                        SudiDeviceState videoState,
                                        SudiDeviceState audioState,
                                        RoomTask task) {

        // The stream id is returned immediately, before the join finishes. The method returns ""
        // when there is no local user or no media manager.
        Logger.info("SudiRtcEngineImpl", "startPublishAfterJoin");

        if (this.localUser == null) {
            return "";
        }
        // 根据流类型和本地用户生成对应的流对象，并将其添加到关注集合中，以跟踪推流操作。
        Logger.debug("SudiRtcEngineImpl", "startPublishStream publishStreamSet.add " + findOrCreateStream(localUser.account, roomId, streamType).streamId);
        // The stream is added before the join so the connect callback can check that publishing is
        // still wanted. It is added even when mediaManager is null and "" is returned.
        publishingStreams.add(findOrCreateStream(localUser.account, roomId, streamType));
        if (mediaManager != null) {
            final SudiStream stream = findOrCreateStream(localUser.account, roomId, streamType);
            // 使用当前房间号和密码创建配置对象
            final RoomConfig roomConfig = new RoomConfig(roomId, roomPassword);
            // The join runs on the client's executor, so the callbacks below fire later, on that
            // side.
            roomController.executor.execute(() -> roomController.joinRoom(roomConfig, streamType, SudiJoinRoomMode.ACTIVE_JOIN, "",
                    // 加入房间后，若该流仍在推流集合中则开始推流并通知流状态更新
                    new RoomJoinCallback() {
                        @Override
                        public void onConnected() {
                            // 更新房间号
                            roomId = getRoomInfo().roomId;
                            if (publishingStreams.contains(stream)) {
                                // If the stream left publishingStreams before the connection,
                                // nothing is published and no state is reported.
                                mediaManager.publishLocalStream(stream, viewHolder, captureIntent, videoState, audioState, task);
                                  // 如果有关注的流，则通知流状态更新
                                if (eventListener != null) {
                                    // The stream is looked up again with the refreshed roomId.
                                    // REQUESTING means the publish has been handed to the media
                                    // manager, not that it has succeeded.
                                    eventListener.onStreamStateUpdate(findOrCreateStream(localUser.account, roomId, streamType), SudiStreamState.REQUESTING, SudiErrorCode.SUCCESS);
                                }
                            }
                        }

                        @Override
                        public void onError(SudiErrorCode errorCode, String detailCode) {
                            // 如果有关注的流，则通知流状态失败
                            if (eventListener != null && publishingStreams.contains(stream)) {
                                // The join's own error code becomes the stream's failure code.
                                eventListener.onStreamStateUpdate(findOrCreateStream(localUser.account, roomId, streamType), SudiStreamState.FAILED, errorCode);
                            }
                        }
                    }
            ));
            // 获取刚刚创建的流的ID
            return stream.streamId;
        }
        return "";
    }



    /**
     * This works like findStream, except the probe is built from account, room id and stream type
     * instead of a stream id.
     */
    public final SudiStream findOrCreateStream(String localAccount, String roomId, SudiStreamType streamType) {
        SudiStream sudiStream = new SudiStream(localAccount, roomId, streamType);
        for (SudiStream stream : currentStreams) {
            if (stream.equals(sudiStream)) {
                return stream;
            }
        }
        Logger.debug("SudiRtcEngineImpl", "getSudiStream currentStreamSet not contains");
        return sudiStream;
    }


    /**
     * This works in two passes over the native participant list. The first pass maps participants
     * by account plus type concatenated as a string, skipping types 1 and 3. The second pass makes
     * a stream for each streaming entry. currentStreams is then replaced with the result, even
     * when that result is empty.
     */
    public ArrayList<SudiStream> getAllStreams(String roomId) {
        ArrayList<JNIParticipantInfo> participantInfos = new ArrayList<>();
        ArrayList<SudiStream> allStreamList;
        // A nonzero status yields an empty list, which still empties currentStreams below.
        if (JNISudiNetProtocol.getAllParticipants(participantInfos) == 0) {
            HashMap<String, SudiParticipant> participantMap = new HashMap<>();
            for (int i = 0; i < participantInfos.size(); i++) {
                JNIParticipantInfo info = participantInfos.get(i);
                Logger.debug("SudiSignalEngine", "getAllStream participantInfo = " + info.toString() + " isStreaming = " + info.isStreaming);
                int type = info.stream.type;
                // 类型1(SUB)和3(SUPER)的流不单独生成参会者
                if (type != 1 && type != 3) {
                    SudiParticipant participant = SudiNetClient.toParticipant(info, roomId);
                    Logger.debug("SudiSignalEngine", "getAllStream sudiParticipant = " + participant.toString());
                    // The key is a string concatenation: account "a" with type 0 gives key "a0".
                    participantMap.put(info.account + info.stream.type, participant);
                }
            }
            allStreamList = new ArrayList<>();
            for (int i = 0; i < participantInfos.size(); i++) {
                JNIParticipantInfo info = participantInfos.get(i);
                int type = info.stream.type;
                SudiParticipant participant;
                if (type != 1 && type != 3) {
                    participant = participantMap.get(info.account + info.stream.type);
                } else {
                    // SUB/SUPER 流使用同账号主流(0)的参会者
                    participant = participantMap.get(info.account + "0");
                }
                // Entries that are not streaming are skipped, so currentStreams holds only live
                // streams.
                if (participant != null && info.isStreaming) {
                    Logger.debug("SudiSignalEngine", "getAllStream add sudiParticipant = " + participant.toString());
                    // The stream is built from the participant, then its fields are overwritten
                    // from this entry. A type 1 or 3 stream therefore keeps its own flags and
                    // status under the borrowed participant.
                    SudiStream stream = new SudiStream(participant, SudiStreamType.fromOrdinal(info.stream.type));
                    JNIStreamInfo streamInfo = info.stream;
                    stream.hasAudio = streamInfo.hasAudio;
                    stream.hasVideo = streamInfo.hasVideo;
                    stream.phone = info.phone;
                    stream.account = info.account;
                    stream.username = info.nickName;
                    stream.orgName = info.orgName;
                    stream.role = SudiRoomRole.fromOrdinal(info.role);
                    stream.order = info.order;
                    stream.terminalType = SudiTerminalType.fromOrdinal(info.terminalType);
                    stream.createTimeMs = info.createTimeMs;
                    stream.onlineStatus = info.onlineStatus;
                    stream.videoStatus = info.videoStatus;
                    stream.audioInStatus = info.audioInStatus;
                    stream.audioOutStatus = info.audioOutStatus;
                    stream.shareStatus = info.shareStatus;
                    stream.handStatus = info.handStatus;
                    stream.speakStatus = info.speakStatus;
                    stream.isVoiceMode = info.isVoiceMode;
                    stream.isStreaming = info.isStreaming;
                    stream.startRecordingTime = info.startRecordingTime;
                    stream.pushStreamStatus = info.pushStreamStatus;
                    stream.streamInfo = info.stream;
                    stream.accountType = info.accountType;
                    stream.functionality = new SudiFunctionalityBean(info.functionality);
                    allStreamList.add(stream);
                }
            }
        } else {
            allStreamList = new ArrayList<>();
        }
        Logger.debug("SudiRtcEngineImpl", "getAllStream currentStreamSet.clear()");
        currentStreams.clear();
        Logger.debug("SudiRtcEngineImpl", "getAllStream currentStreamSet.addAll");
        currentStreams.addAll(allStreamList);
        for(SudiStream stream : currentStreams)
        {
            Logger.debug("SudiRtcEngineImpl", "getAllStream currentStreamSet.addAll stream.streamId" + stream.streamId);
        }
        return allStreamList;
    }


    /**
     * The engine never runs this itself; startPublishAfterJoin hands it unchanged to
     * publishLocalStream.
     */
    public interface RoomTask {
        void execute();
    }

    /**
     * Each call queries the native protocol into a fresh JNIRoomInfo, so the result is a snapshot
     * and nothing is cached.
     */
    public RoomConfig getRoomInfo() {
        JNIRoomInfo info = new JNIRoomInfo();
        JNISudiNetProtocol.getRoomInfo(info);
        RoomConfig roomConfig = new RoomConfig(info.roomId, info.password);

        roomConfig.subject = info.subject;
        roomConfig.mediaMode = info.mediaMode;
        roomConfig.createTimeMs = info.createTimeMs;
        roomConfig.capacity = info.capacity;
        roomConfig.duration = info.duration;
        roomConfig.roomIdType = info.roomIdType;
        roomConfig.joinRoomMuteMode = info.joinRoomMuteMode;
        roomConfig.joinRoomVideoStatus = info.joinRoomVideoStatus;
        roomConfig.permissionMic = info.permissionMic;
        roomConfig.permissionShare = info.permissionShare;
        roomConfig.permissionJoinRoomById = info.permissionJoinRoomById;
        // joinMuteMode and joinRoomMuteMode are both filled from the same native field.
        roomConfig.joinMuteMode = info.joinRoomMuteMode;
        roomConfig.allowPartOperSpeaker = info.allowPartOperSpeaker;
        roomConfig.isLocked = info.isLocked;
        roomConfig.allowPartCancelMute = info.allowPartCancelMute;
        roomConfig.allowPartInviteOthers = info.allowPartInviteOthers;
        roomConfig.allowRecordMeeting = info.allowRecordMeeting;
        roomConfig.allowCallInType = info.allowCallInType;
        // Both layout values come from the nested confLayout structure.
        roomConfig.autoLayout = info.confLayout.automatically;
        roomConfig.layoutMode = info.confLayout.mode;

        roomConfig.hostPasswd = info.hostPasswd;
        roomConfig.inviteUrl = info.inviteUrl;
        roomConfig.imPermission = info.imPermission;
        roomConfig.hostInfo = info.hostInfo;
        roomConfig.ruid = info.ruid;

        return roomConfig;
    }


    /**
     * 开始拉流；若流尚未出现在当前流集合中，则每秒重试一次，超过20次后上报拉流失败
     *
     * @param stream     要拉的流
     * @param viewHolder 显示的View
     */
    public void startPlayingStream(SudiStream stream, VideoViewHolder viewHolder, SudiDeviceState videoState, SudiDeviceState audioState) {
        // The stream must be in playingStreams first, because restartPlayingStream returns at once
        // for streams not in the set. Attempts count from 1.
        playingStreams.add(stream);
        restartPlayingStream(stream, viewHolder, videoState, audioState,1);
    }


    /**
     * @param stream     要拉的流
     * @param viewHolder 显示的View
     * @param tryCount   重试次数
     */
    public void restartPlayingStream(SudiStream stream, VideoViewHolder viewHolder, SudiDeviceState videoState, SudiDeviceState audioState, int tryCount) {
        // 判断之前是否要求拉流
        if (!playingStreams.contains(stream)) {
            // The stream was released, failed or already started, so this pending attempt ends
            // silently.
            return;
        }

        //判断房间成员变化是否收到
        if (!currentStreams.contains(stream)) {
            // This loop only logs what is tracked, to help diagnose the missing stream.
            for(SudiStream tmpStream : currentStreams)
            {
                Logger.debug("SudiRtcEngineImpl", "restartPlayingStream currentStreamSet not contains stream.streamId " + tmpStream.streamId);
            }

            // The failure report comes at attempt 21, about 20 seconds after start, and retries
            // end there.
            if (tryCount > 20) {
                // Removing the stream keeps a later play request free of this failed one.
                playingStreams.remove(stream);
                if (eventListener != null) {
                    eventListener.onStreamStateUpdate(stream, SudiStreamState.FAILED, SudiErrorCode.FAILED);
                }
                return;
            }
            // The next attempt is scheduled before the list is refreshed. The refresh below then
            // lands before that attempt runs.
            retryExecutor.schedule(() -> {
                restartPlayingStream(stream,viewHolder, videoState, audioState, tryCount + 1);}, 1000 , TimeUnit.MILLISECONDS);
            Logger.error("SudiRtcEngineImpl", "not found stream in allStream, try again after 1s. count: " + tryCount);
            // Attempts 2, 4, 6 and so on reload currentStreams from the protocol, so a stream that
            // arrived without a member update can be found on the next try.
            if (tryCount % 2 == 0) {
                getAllStreams(roomId);
            }
            return;
        }

        Logger.info("SudiRtcEngineImpl", "restartPlayingStream streamId: " + stream.streamId);
        // Removal comes before the connection is created, so a second retry chain for the same
        // stream ends at its first check instead of connecting twice.
        playingStreams.remove(stream);
        if (mediaManager != null) {
            mediaManager.createRemoteConnection(stream, viewHolder, videoState, audioState);//媒体引擎，创建拉流
        }
    }

}
