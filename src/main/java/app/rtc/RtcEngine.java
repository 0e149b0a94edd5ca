/*
 * Exposes a room and media facade as one lazily created, process-wide instance, and nearly every
 * method forwards to the shared RtcEngineImpl held in impl. Room and signalling requests are
 * queued on the network client's executor (impl.roomController) and report back only through the
 * given callback. Media work goes to the media manager's executor, or runs on the caller's thread,
 * and is skipped when impl.mediaManager is null. Queries call the native protocol class directly
 * and return its int result code, which codeToMessage turns into text. joinRoom must come first,
 * since publishing reads impl.localUser and impl.roomId and does nothing, or returns "", until
 * they are set.
 */
package app.rtc;

import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms;
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;
import cn.meldenia.netprotocol.basicDataStructure.JNIIceServerInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIMediaControlParam;
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom;
import cn.meldenia.netprotocol.basicDataStructure.JNINetworkQuality;
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg;
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.alvovik.rtcengine.constants.SudiDeviceState;
import com.alvovik.rtcengine.constants.SudiRoomState;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.core.SudiConfigManager;
import com.alvovik.rtcengine.core.media.SudiMediaManager;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiUser;

import app.callback.RoomJoinCallback;
import app.callback.RtcEventListener;
import app.callback.TaskCallback;
import app.engine.RoomConnectCallback;
import app.engine.RtcEngineImpl;
import app.engine.StreamReleaseCallback;
import app.media.sudi.SudiAudioTrack;
import app.rtc.capture.external.ExternalAudioRecord;
import app.rtc.local.LocalMedia;
import app.alvovik.netbridge.SudiNetClient;
import app.alvovik.model.IndexedValue;
import app.alvovik.model.RoomConfig;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;
import app.state.StateHolder;
import app.rtc.engine.log.Logger;
import app.util.NamedThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
  /**
   * Volatile so the double-checked locking in getInstance never hands another thread a reference
   * to a half-built instance.
   */
  public static volatile RtcEngine SHARE;
  /**
   * The single holder of shared state (local user, room id, stream sets, media manager, network
   * client); every method reads or changes its fields.
   */
  public final RtcEngineImpl impl = new RtcEngineImpl();

  /**
   * The first null check avoids locking once the instance exists; the second, under the class
   * lock, stops two racing threads from each creating one.
   */
  public static RtcEngine getInstance() {
    if (SHARE == null) {
      synchronized (RtcEngine.class) {
        if (SHARE == null) {
          SHARE = new RtcEngine();
        }
      }
    }
    return SHARE;
  }

  public void setProxyServer(boolean enabled, String address, int port, RoomJoinCallback taskCallback) {
    // Queued on the network executor, so this returns at once, before the proxy is applied.
    SudiNetClient netClient = impl.roomController;
    // The arguments are passed in a different order than this method takes them: port,
    // address, then enabled. The result arrives only through taskCallback.
    netClient.executor.execute(() -> netClient.setProxyServer(port, address, enabled, taskCallback));
  }

  // Releases the local room state, then leaves the room with the main stream.
  public void leaveRoom(String roomId, RoomJoinCallback taskCallback) {
    Logger.debug("SudiRtcEngineImpl", "leaveRoom");
    // Local room state is released synchronously before the leave request is even queued, so it is
    // gone whatever result the callback later reports.
    impl.releaseRoom();
    SudiNetClient netClient = impl.roomController;
    SudiStreamType streamType = SudiStreamType.MAIN;
    // Always leaves with the MAIN stream type; leaveRoomWithType lets the caller choose.
    netClient.executor.execute(() -> netClient.leaveRoom(roomId, streamType, taskCallback));
  }

  // An empty or null streamId passes no stream ids.
  public void muteRemoteSpeaker(String streamId, boolean mute, RoomJoinCallback taskCallback) {
    // Both null and "" take the else branch; each branch builds its own array so the lambda
    // captures an effectively final value.
    if (streamId != null && !streamId.equals("")) {
      SudiNetClient netClient = impl.roomController;
      String[] streamIds = {streamId};
      netClient.executor.execute(() -> netClient.switchAudioOut(streamIds, mute, taskCallback));
    } else {
      SudiNetClient netClient = impl.roomController;
      String[] streamIds = new String[0];
      netClient.executor.execute(() -> netClient.switchAudioOut(streamIds, mute, taskCallback));
    }
  }

  /**
   * Runs synchronously and returns the native result code.
   */
  public int stopConferenceRecord(String ticketID) {
    return JNISudiNetProtocol.stopConferenceRecord(ticketID);
  }

  public void stopPlayingStream(String streamId) {
    Logger.debug("SudiRtcEngineImpl", "stopPlayingStream streamId: " + streamId);
    // The stream is looked up by id and then used as is by both queued tasks and the set removal.
    SudiStream stream = impl.findStream(streamId);
    impl.playingStreams.remove(stream);
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      // The media stop and the unsubscribe below run on two separate executors, so their relative
      // order is not fixed. The unsubscribe is queued even when no media manager exists, and it
      // passes no callback.
      mediaManager.executor.execute(() -> mediaManager.stopConnection(stream));
    }
    impl.roomController.executor.execute(() -> SudiNetClient.unsubscribeFromVideo(stream, null));
  }

  public int uploadRegistrationId(String registrationId) {
    return JNISudiNetProtocol.uploadRegistrationId(registrationId);
  }

  public String codeToMessage(int code) {
    // Turns the int codes returned by the synchronous methods of this class into readable text.
    return JNISudiNetProtocol.codeToMsg(code);
  }

  // Stores the local user and room, reports CONNECTING, then joins the room.
  public void joinRoom(JNiJoinRoomParam sudiJoinRoomParams, SudiUser localUserID, RoomJoinCallback taskCallback) {
    // The user, room id and password are stored before the listener hears CONNECTING and before
    // the join is queued, so the callback and any later publish or getStream call see the new
    // room.
    impl.localUser = localUserID;
    impl.roomId = sudiJoinRoomParams.roomId;
    impl.roomPassword = sudiJoinRoomParams.password;
    RtcEventListener listener = impl.eventListener;
    if (listener != null) {
      listener.onRoomStateUpdate(SudiRoomState.CONNECTING, 0);
    }
    SudiNetClient netClient = impl.roomController;
    // Wraps the caller's callback together with impl and the join parameters; the caller hears the
    // result only through this wrapper.
    RoomJoinCallback connectCallback = new RoomConnectCallback(impl, sudiJoinRoomParams, taskCallback);
    netClient.executor.execute(() -> netClient.joinRoomEx(sudiJoinRoomParams, connectCallback));
  }

  public ArrayList<SudiStream> getStreams(String roomID) {
    return impl.getAllStreams(roomID);
  }

  public RoomConfig getRoomInfo(String roomId) {
    // Reads the room state that impl already holds; the roomId argument is not passed on.
    return impl.getRoomInfo();
  }

  public void stopPublishStream(SudiStreamType streamType) {
    Logger.debug("SudiRtcEngineImpl", "stopPublishStream streamType: " + streamType);
    // Does nothing when no user has joined yet.
    if (impl.localUser != null) {
      Logger.info("SudiRtcEngineImpl",
          "stopPublishStream currentStreamSet.remove "
              + impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType).streamId);
      impl.currentStreams.remove(impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType));
      Logger.info("SudiRtcEngineImpl",
          "stopPublishStream publishStreamSet.remove "
              + impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType).streamId);
      impl.publishingStreams.remove(impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType));
      SudiMediaManager mediaManager = impl.mediaManager;
      if (mediaManager != null) {
        // The media publisher is stopped synchronously on the caller's thread; only the network
        // stop after it is queued.
        mediaManager.stopPublish(impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType));
      }
      SudiNetClient netClient = impl.roomController;
      // StreamReleaseCallback receives impl and the stream type to act on the server's answer.
      RoomJoinCallback releaseCallback = new StreamReleaseCallback(impl, streamType);
      netClient.executor.execute(() -> SudiNetClient.stopPublishVideo(streamType, releaseCallback));
    }
  }

  public void setSpeakerEnabled(boolean enabled) {
    // Runs directly on the caller's thread rather than on the media executor, and does nothing
    // without a media manager.
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      Logger.debug("SudiMediaManager", "enableSpeaker enabled: " + enabled);
      AudioManager audioManager = mediaManager.audioManager;
      if (audioManager != null) {
        audioManager.setSpeakerphoneOn(enabled);
      }
      // The mode is reset to AudioManager.MODE_NORMAL only when the speaker is turned off;
      // enabling leaves the mode unchanged.
      if (!enabled && audioManager != null) {
        audioManager.setMode(AudioManager.MODE_NORMAL);
      }
    }
  }

  public void leaveRoomWithType(String roomId, SudiStreamType streamType, RoomJoinCallback taskCallback) {
    Logger.debug("SudiRtcEngineImpl", "leaveRoom");
    // Same order as leaveRoom: local release first, then the queued leave, here with the caller's
    // stream type.
    impl.releaseRoom();
    SudiNetClient netClient = impl.roomController;
    netClient.executor.execute(() -> netClient.leaveRoom(roomId, streamType, taskCallback));
  }

  public IndexedValue<JNIMeetingRoom> getMeetingRoom(String roomId) {
    // The room object is filled by the native call and is returned with the result code even when
    // that code signals failure, so check the code before reading the room.
    JNIMeetingRoom room = new JNIMeetingRoom();
    // A throwaway JNICommType is passed; getMeetingRoomWithType lets the caller supply and read
    // it.
    int code = JNISudiNetProtocol.getAppointedMeetingRoom(roomId, room, new JNICommType());
    return new IndexedValue<>(room, code);
  }

  public void closeRoom(String roomId, RoomJoinCallback taskCallback) {
    Logger.debug("SudiRtcEngineImpl", "closeRoom");
    // Like leaving, local room state is released before the close request is queued.
    impl.releaseRoom();
    SudiNetClient netClient = impl.roomController;
    netClient.executor.execute(() -> netClient.closeRoom(roomId, taskCallback));
  }

  public StateHolder getLoginStatus() {
    JNICommType commType = new JNICommType();
    // The native call returns the status code and writes a flag into commType.boolVar, which
    // becomes state.enabled.
    int loginStatus = JNISudiNetProtocol.getLoginStatus(commType);
    StateHolder state = new StateHolder();
    state.index = loginStatus;
    state.enabled = commType.boolVar;
    return state;
  }

  // Returns the matching stream of the current stream set, or null.
  public SudiStream getStream(String account, String roomId, SudiStreamType streamType) {
    SudiStream stream = null;
    // A probe built from the same key is compared by equals, and the matching element of the set
    // is returned, not the probe, so the caller gets the stored stream with its stream id.
    SudiStream wanted = new SudiStream(account, roomId, streamType);
    for (SudiStream current : impl.currentStreams) {
      if (current.equals(wanted)) {
        stream = current;
        return stream;
      }
    }
    Logger.info("SudiRtcEngineImpl", "getSudiStreamNullable currentStreamSet not contains");
    return stream;
  }

  // Only participants of main streams are returned; stream types 1, 2 and 3 (sub, share, super) are skipped.
  public ArrayList<SudiParticipant> getParticipants(String roomId) {
    ArrayList<JNIParticipantInfo> infos = new ArrayList<>();
    ArrayList<SudiParticipant> participants;
    // A non-zero native result gives an empty list rather than null.
    if (JNISudiNetProtocol.getAllParticipants(infos) == 0) {
      participants = new ArrayList<>();
      for (int i = 0; i < infos.size(); i++) {
        JNIParticipantInfo info = infos.get(i);
        int type = info.stream.type;
        if (type != 2 && type != 1 && type != 3) {
          // Each kept entry is converted with the roomId argument; the native call itself takes no
          // room id.
          participants.add(SudiNetClient.toParticipant(info, roomId));
        }
      }
    } else {
      participants = new ArrayList<>();
    }
    return participants;
  }

  // The invited members who have not joined; a non-zero native result yields an empty list.
  public ArrayList<SudiParticipant> getParticipantsHaveNotJoined(String roomId) {
    ArrayList<JNIParticipantInfo> infos = new ArrayList<>();
    ArrayList<SudiParticipant> participants = new ArrayList<>();
    // Unlike getParticipants, no stream type filter is applied here.
    if (JNISudiNetProtocol.getAllParticipantsHaveNotJoined(infos) == 0) {
      for (JNIParticipantInfo info : infos) {
        participants.add(SudiNetClient.toParticipant(info, roomId));
      }
    }
    return participants;
  }

  public void removeRemoteCanvas(String streamId, VideoViewHolder view) {
    if (impl.mediaManager != null) {
      SudiStream stream = impl.findStream(streamId);
      boolean isLocal;
      // A stream counts as local when its account is "local", the key startPreview uses, or equals
      // the joined user's account. With no user joined, only "local" streams count.
      if (!stream.account.equals("local")) {
        SudiUser localUser = impl.localUser;
        if (localUser == null || !stream.account.equals(localUser.account)) {
          isLocal = false;
        } else {
          isLocal = true;
        }
      } else {
        isLocal = true;
      }
      SudiMediaManager mediaManager = impl.mediaManager;
      // Copied into a final variable so the queued lambda can capture it.
      boolean local = isLocal;
      mediaManager.executor.execute(() -> mediaManager.removeCanvas(local, stream, view));
    }
  }

  public void reset() {
    // Only detaches the event listener; the room and media state stay as they are.
    impl.setListener(null);
  }

  public void setStatsInterval(int interval) {
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      // The interval is passed unchanged to the media manager on its executor.
      mediaManager.executor.execute(() -> mediaManager.setStatsInterval(interval));
    }
  }

  public void setVideoConfig(VideoConfig videoConfig, SudiStreamType streamType) {
    Logger.debug("SudiRtcEngineImpl",
        "setVideoConfig streamType: " + streamType + ", VideoConfig: " + videoConfig.toString());
    // Map.replace stores the copy only when the map already holds an entry for this stream type;
    // otherwise nothing is stored.
    SudiConfigManager.Holder.INSTANCE.codecConfig.videoConfigMap.replace(streamType, new VideoConfig(videoConfig));
    SudiUser localUser = impl.localUser;
    // The new config is applied live only when the local user currently has a stream of this type
    // in the current set. Otherwise it just waits in the config map.
    if (localUser != null && impl.currentStreams.contains(new SudiStream(localUser.account, impl.roomId, streamType))) {
      SudiMediaManager mediaManager = impl.mediaManager;
      if (mediaManager != null) {
        mediaManager.executor.execute(() -> mediaManager.setStreamConfig(streamType, videoConfig));
      }
    }
  }

  public void muteRemoteAudio(String streamId, boolean mute, RoomJoinCallback taskCallback) {
    // Same null or "" handling as muteRemoteSpeaker, but the request goes to switchAudioIn.
    if (streamId != null && !streamId.equals("")) {
      SudiNetClient netClient = impl.roomController;
      String[] streamIds = {streamId};
      netClient.executor.execute(() -> netClient.switchAudioIn(streamIds, mute, taskCallback));
    } else {
      SudiNetClient netClient = impl.roomController;
      String[] streamIds = new String[0];
      netClient.executor.execute(() -> netClient.switchAudioIn(streamIds, mute, taskCallback));
    }
  }

  public void setLocalAudioMuted(boolean mute) {
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      // The microphone change is queued with the flag inverted (mute true means enable false),
      // while the two updates below run at once on the caller's thread.
      mediaManager.executor.execute(() -> mediaManager.enableMicrophone(SudiStreamType.MAIN, !mute));
      SudiAudioTrack audioTrack = mediaManager.hdmiAudioCallback;
      if (audioTrack != null) {
        // When present, the extra audio track is toggled along with the microphone.
        audioTrack.setEnabled(!mute);
      }
      ExternalAudioRecord localAudio = mediaManager.localAudio;
      if (localAudio != null) {
        // The external recorder gets both its muted field and its microphone mute set to the same
        // value.
        localAudio.muted = mute;
        localAudio.setMicrophoneMute(mute);
      }
    }
  }

  @Deprecated
  public String startPublishStream(@Nullable VideoViewHolder localVideoView, SudiDeviceState videoState, SudiDeviceState audioState) {
    SudiStreamType streamType = SudiStreamType.MAIN;
    Logger.debug("SudiRtcEngineImpl", "startPublishStream streamType: " + streamType);
    SudiUser localUser = impl.localUser;
    // "" is returned when no user has joined or no media manager exists.
    String streamId = "";
    if (localUser != null) {
      if (streamType == SudiStreamType.MAIN) {
        Logger.info("SudiRtcEngineImpl",
            "startPublishStream currentStreamSet.add "
                + impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType).streamId);
        // The stream is added to the current and publishing sets even when no media manager exists
        // to publish it.
        impl.currentStreams.add(impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType));
        Logger.info("SudiRtcEngineImpl",
            "startPublishStream publishStreamSet.add "
                + impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType).streamId);
        impl.publishingStreams.add(impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType));
        if (impl.mediaManager != null) {
          SudiStream stream = impl.findOrCreateStream(impl.localUser.account, impl.roomId, streamType);
          // Publishing runs synchronously on the caller's thread; the id is taken from the same
          // stream object that was published.
          impl.mediaManager.publishLocalStream(stream, localVideoView, null, videoState, audioState, null);
          streamId = stream.streamId;
        }
      } else {
        streamId = impl.startPublishAfterJoin(streamType, localVideoView, null, videoState, audioState, null);
      }
    }
    return streamId;
  }

  public int getConferenceRecordStatus(String ticketId, JNICommType jniCommType) {
    // The status is written into jniCommType; the return value is the native result code.
    return JNISudiNetProtocol.getConferenceRecordStatus(ticketId, jniCommType);
  }

  public String startPublishScreencast(@Nullable VideoViewHolder localVideoView, Intent projectionManagerIntent, RtcEngineImpl.RoomTask roomTask) {
    Logger.debug("SudiRtcEngineImpl", "startPublishScreencast");
    // Screencast publishes with video OPEN and audio GONE: startPublishAfterJoin takes the video
    // state, then the audio state.
    return impl.startPublishAfterJoin(SudiStreamType.SHARE, localVideoView, projectionManagerIntent,
        SudiDeviceState.OPEN, SudiDeviceState.GONE, roomTask);
  }

  @Deprecated
  public String startPreview(VideoViewHolder localVideoView) {
    SudiStreamType streamType = SudiStreamType.MAIN;
    Logger.debug("SudiRtcEngineImpl", "startPreview streamType: " + streamType);
    SudiMediaManager mediaManager = impl.mediaManager;
    String streamId;
    if (mediaManager != null) {
      // Preview is started synchronously; its stream is keyed by account "local" and room "local",
      // which the canvas methods treat as local.
      mediaManager.startPreview(streamType, localVideoView, false, null);
      streamId = impl.findOrCreateStream("local", "local", streamType).streamId;
    } else {
      streamId = "";
    }
    return streamId;
  }

  public void stopPreview(SudiStreamType streamType) {
    Logger.debug("SudiRtcEngineImpl", "stopPreview streamType: " + streamType);
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      // Queued on the media executor; does nothing without a media manager.
      mediaManager.executor.execute(() -> mediaManager.stopVideo(streamType));
    }
  }

  // A stream not yet in the current stream set is retried once after one second.
  public void startPlayingStream(String streamId, VideoViewHolder remoteVideoView, SudiDeviceState videoDeviceState, SudiDeviceState audioDeviceState) {
    Logger.debug("SudiRtcEngineImpl", "startPlayingStream streamId: " + streamId);
    SudiStream stream = impl.findStream(streamId);
    if (!impl.currentStreams.contains(stream)) {
      // Every stream id in the set is logged to help trace why the lookup missed.
      for (SudiStream current : impl.currentStreams) {
        Logger.info("SudiRtcEngineImpl",
            "startPlayingStream currentStreamSet not contains stream.streamId " + current.streamId);
      }
      if (impl.retryExecutor == null) {
        // The retry executor is created on first need and then reused from impl.
        impl.retryExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Replay"));
      }
      impl.retryExecutor.schedule(() -> {
        // The retry calls impl's own startPlayingStream, not this method, so whether it checks the
        // set again is up to impl.
        impl.startPlayingStream(stream, remoteVideoView, videoDeviceState, audioDeviceState);
      }, 1000L, TimeUnit.MILLISECONDS);
      Logger.warn("SudiRtcEngineImpl", "not found stream in allStream, try again after 1s.");
    } else {
      SudiMediaManager mediaManager = impl.mediaManager;
      if (mediaManager != null) {
        // A known stream is connected synchronously on the caller's thread.
        mediaManager.createRemoteConnection(stream, remoteVideoView, videoDeviceState, audioDeviceState);
      }
    }
  }

  public void addRemoteCanvas(String streamId, VideoViewHolder remoteVideoView) {
    if (impl.mediaManager != null) {
      SudiStream stream = impl.findStream(streamId);
      boolean isLocal;
      // Same local test as removeRemoteCanvas: account "local" or the joined user's account.
      if (!stream.account.equals("local")) {
        SudiUser localUser = impl.localUser;
        if (localUser == null || !stream.account.equals(localUser.account)) {
          isLocal = false;
        } else {
          isLocal = true;
        }
      } else {
        isLocal = true;
      }
      SudiMediaManager mediaManager = impl.mediaManager;
      boolean local = isLocal;
      mediaManager.executor.execute(() -> mediaManager.addCanvas(local, stream, remoteVideoView));
    }
  }

  public void muteRemoteVideo(String streamId, boolean mute, RoomJoinCallback taskCallback) {
    // Same null or "" handling as the other remote mute calls, sent through switchVideo.
    if (streamId != null && !streamId.equals("")) {
      SudiNetClient netClient = impl.roomController;
      String[] streamIds = {streamId};
      netClient.executor.execute(() -> netClient.switchVideo(streamIds, mute, taskCallback));
    } else {
      SudiNetClient netClient = impl.roomController;
      String[] streamIds = new String[0];
      netClient.executor.execute(() -> netClient.switchVideo(streamIds, mute, taskCallback));
    }
  }

  public void switchMainCamera(TaskCallback taskCallback) {
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      // Without a media manager nothing is queued and taskCallback is never called.
      mediaManager.executor.execute(() -> mediaManager.releaseMain(taskCallback));
    }
  }

  public boolean isFrontCamera() {
    SudiMediaManager mediaManager = impl.mediaManager;
    boolean enabled;
    if (mediaManager != null) {
      LocalMedia localMedia = mediaManager.getPublisher(SudiStreamType.MAIN);
      // With a media manager but no MAIN publisher the answer is false; with no media manager at
      // all it is true.
      enabled = localMedia != null ? localMedia.isFrontCamera() : false;
    } else {
      enabled = true;
    }
    return enabled;
  }

  @Deprecated
  public void setMainStreamEnabled(boolean enable) {
    SudiStreamType streamType = SudiStreamType.MAIN;
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      // Runs synchronously, exactly as enableCamera does.
      mediaManager.enableCamera(streamType, enable);
    }
  }

  public int getNetworkStatus(JNICommType jniCommType) {
    // The native status is written into jniCommType; the return value is the result code.
    return JNISudiNetProtocol.getSDKNetStatus(jniCommType);
  }

  public void inviteParticipants(String roomId, String[] accounts, long expireTime, RoomJoinCallback taskCallback) {
    SudiNetClient netClient = impl.roomController;
    // The accounts array and expireTime are passed to the queued call unchanged.
    netClient.executor.execute(() -> netClient.inviteParticipant(roomId, accounts, expireTime, taskCallback));
  }

  public void cancelInvite(String roomId, String[] accounts, RoomJoinCallback taskCallback) {
    SudiNetClient netClient = impl.roomController;
    netClient.executor.execute(() -> netClient.cancelInvite(roomId, accounts, taskCallback));
  }

  public int setPushStreamStatus(String roomId, SudiStreamType streamType, int operationType) {
    // The enum ordinal is sent as the native stream type, so reordering the SudiStreamType
    // constants changes the numbers the native layer receives.
    return JNISudiNetProtocol.setPushStreamStatus(roomId, streamType.ordinal(), operationType);
  }

  // With operation 1 each listed stream is also handed to the media manager.
  public int setPullStreamStatus(ArrayList<SudiStream> streams, int mediaType, int operation) {
    ArrayList<JNIMediaControlParam> params = new ArrayList<>();
    for (SudiStream stream : streams) {
      JNIMediaControlParam param = new JNIMediaControlParam();
      param.account = stream.account;
      // Also sent by ordinal, under the same ordering rule as setPushStreamStatus.
      param.streamType = stream.streamType.ordinal();
      param.mediaType = mediaType;
      params.add(param);
      if (operation == 1) {
        String streamId = stream.streamId;
        if (impl.mediaManager != null) {
          // The stream is looked up again by its id and the connection stop is queued per stream.
          // The native call below still gets the whole list; an empty list sends an empty
          // parameter list.
          SudiStream found = impl.findStream(streamId);
          SudiMediaManager mediaManager = impl.mediaManager;
          mediaManager.executor.execute(() -> mediaManager.stopConnection(found));
        }
      }
    }
    return JNISudiNetProtocol.setPullStreamStatus(params, operation);
  }

  public SudiParticipant getParticipant(String userId, String roomId, SudiStreamType streamType) {
    // Runs synchronously on the caller's thread, unlike the queued network-client calls.
    return impl.roomController.getParticipant(userId, roomId, streamType);
  }

  public int getConferenceSummary(int num, String roomId, JNIDataPageInfo jniDataPageInfoIn, ArrayList<JNIAppointRoomInfo> roomInfo, JNIDataPageInfo jniDataPageInfoOut) {
    // The input page info selects the page; roomInfo and the output page info are filled by the
    // native call.
    return JNISudiNetProtocol.getAllConferenceSummary(num, roomId, jniDataPageInfoIn, roomInfo, jniDataPageInfoOut);
  }

  public int getCompanyResourceInfo(JNICompanyInfo jniCompanyInfo) {
    return JNISudiNetProtocol.getCompanyResourceInfo(jniCompanyInfo);
  }

  public int getIceServerList(ArrayList<JNIIceServerInfo> jniIceServerInfo) {
    return JNISudiNetProtocol.getIceServerList(jniIceServerInfo);
  }

  public int uploadMeetingQuality(JNINetworkQuality jniNetworkQualityStats, ArrayList<JNIStreamQuality> jniStreamQualityStats) {
    return JNISudiNetProtocol.uploadMeetingQuality(jniNetworkQualityStats, jniStreamQualityStats);
  }

  public int getImMessageHistory(long timeInterval, int num, boolean pagingOperation, ArrayList<JNIIMMessage> memberList) {
    return JNISudiNetProtocol.getIMMessageHistory(timeInterval, num, pagingOperation, memberList);
  }

  public int getScrollBarrage(JNICommType jniCommType, JNIBarrage jniBarrage) {
    return JNISudiNetProtocol.getScrollBarrage(jniCommType, jniBarrage);
  }

  public void getPushedMessages(JNIDataPageInfo jniDataPageInfoIn, ArrayList<JNIPushedMsg> pushedMessageList, JNIDataPageInfo jniDataPageInfoOut, RoomJoinCallback roomJoinCallback) {
    SudiNetClient netClient = impl.roomController;
    // Unlike the other paging queries this one is queued and returns before the request runs, so
    // the output arguments are not filled when this method returns.
    netClient.executor.execute(() -> netClient.getPagesOfPushedMsg(jniDataPageInfoIn, pushedMessageList, jniDataPageInfoOut, roomJoinCallback));
  }

  public int queryOperationPermission(ArrayList<Integer> operationPermissionList, ArrayList<Integer> operationResultList) {
    // Permission results are written into operationResultList; the return value is the native
    // code.
    return JNISudiNetProtocol.queryOperationPermission(operationPermissionList, operationResultList);
  }

  public int getAllMeetingRooms(JNIDataPageInfo jniDataPageInfoIn, boolean membershipRoleString, JNIAllMeetingRooms jniAllMeetingRooms, JNIDataPageInfo jniDataPageInfoOut) {
    return JNISudiNetProtocol.getAllMeetingRooms(jniDataPageInfoIn, membershipRoleString, jniAllMeetingRooms, jniDataPageInfoOut);
  }

  public IndexedValue<JNIMeetingRoom> getMeetingRoomWithType(String roomId, JNICommType jniCommType) {
    JNIMeetingRoom room = new JNIMeetingRoom();
    // Same as getMeetingRoom, but the caller's jniCommType is passed so any value written into it
    // can be read afterwards.
    int code = JNISudiNetProtocol.getAppointedMeetingRoom(roomId, room, jniCommType);
    return new IndexedValue<>(room, code);
  }

  /** Turns the local microphone on or off (the SDK hears of it through switchAudioIn). */
  public void enableMicrophone(boolean enabled) {
    // Delegates with the flag inverted, so all three mute paths of setLocalAudioMuted apply.
    setLocalAudioMuted(!enabled);
  }

  /** Turns the local camera of the main stream on or off. */
  public void enableCamera(boolean enabled) {
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null) {
      // Runs on the caller's thread, whereas switchCamera queues its work.
      mediaManager.enableCamera(SudiStreamType.MAIN, enabled);
    }
  }

  public int raiseHand() {
    return JNISudiNetProtocol.raiseHand();
  }

  /** Switches the local camera between front and back. */
  public void switchCamera() {
    SudiMediaManager mediaManager = impl.mediaManager;
    if (mediaManager != null && mediaManager.cameraPublisher != null) {
      // The lambda reads cameraPublisher again when it runs, after the non-null check made here.
      mediaManager.executor.execute(() -> mediaManager.cameraPublisher.switchCamera());
    }
  }
}
