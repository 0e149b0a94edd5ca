package app.alvovik.stream;

import android.os.SystemClock;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alvovik.rtcengine.constants.SudiDeviceState;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.core.SudiConfigManager;
import com.alvovik.rtcengine.core.signaling.SudiSignalConstants;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import app.callback.RoomJoinCallback;
import app.callback.RtcEventListener;
import app.engine.ProjectionStreamListener;
import app.engine.RtcEngineImpl;
import app.rtc.local.LocalProjection.ProjectionCallbackImpl;
import app.alvovik.model.PlayStreamQuality;
import app.alvovik.model.PublishStreamQuality;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;
import app.alvovik.netbridge.StreamCallback;
import app.alvovik.netbridge.SudiNetClient;
import app.rtc.engine.log.Logger;
import app.util.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class SudiConnection implements PeerConnection.Observer, SdpObserver {

    /**
     * The constructor appends the stream key, so each log line of one connection carries a tag
     * such as "SudiConnection(u1-0)".
     */
    public String logTag = "SudiConnection";
    public SudiStream stream;
    /**
     * Account joined to the stream type's ordinal, e.g. account "u1" with a type at ordinal 0
     * gives "u1-0".
     */
    public String streamKey;

    public PeerConnectionFactory factory;
    public PeerConnection peerConnection;
    /**
     * Sent with the SDP answer in onSetSuccess when this side is not the initiator.
     */
    public int sessionCode;
    /**
     * Receives RUNNING, RECONNECTING and FAILED; notifyQualityUpdate and the first-frame task cast
     * it to ProjectionStreamListener to reach the engine, and dispose sets it to null so later
     * callbacks report nothing.
     */
    public ConnectionHost host;
    /**
     * When set, it is cast to ProjectionCallbackImpl to announce added and removed remote streams.
     */
    public ProjectionCallback projectionCallback;

    public ConnectionStatsCollector statsObserver;

    /**
     * Stored in onCreateSuccess before setLocalDescription runs; its text is what onSetSuccess
     * sends to the server.
     */
    public SessionDescription localDescription; // either offer or answer SDP
    public MediaStream remoteStream;
    /**
     * Render targets for video track 0; being a HashSet, adding the same holder twice keeps one
     * entry.
     */
    public HashSet<VideoViewHolder> videoSinks = new HashSet<>();

    public SudiDeviceState videoState;
    public SudiDeviceState audioState;
    public boolean isPublish;
    /**
     * Set by createOffer; decides whether onSetSuccess sends an offer or answers one, which server
     * call sendIceCandidate uses, and whether scheduleReconnect rebuilds the connection or only
     * reports failure.
     */
    public boolean initiator;
    public boolean remoteAudioEnabled;

    /**
     * Local candidates wait here until drainLocalCandidates sends them and sets the list to null;
     * from then on onIceCandidate sends each new candidate at once.
     */
    public List<IceCandidate> pendingLocalCandidates;
    /**
     * Remote candidates wait here until they may be added to the PeerConnection; null means add
     * directly. Access goes through synchronized(this) in addRemoteIceCandidate and
     * drainRemoteCandidates.
     */
    public List<IceCandidate> pendingRemoteCandidates;

    /**
     * Counts reconnect attempts; reset to 0 when ICE reaches CONNECTED.
     */
    public int reconnectCount = 0;
    /**
     * elapsedRealtime of the last rebuild; together with minReconnectIntervalMs it drops rebuild
     * tasks that run within 2000 ms of the previous one.
     */
    public long lastReconnectTime = 0;
    public long minReconnectIntervalMs = 2000;
    /**
     * Created lazily by the first initiator reconnect; it only delays tasks, which then post the
     * real work to executor.
     */
    public ScheduledExecutorService reconnectExecutor = null;
    /**
     * Most WebRTC callbacks and every reconnect task post their work here instead of running on
     * the WebRTC callback thread.
     */
    public ExecutorService executor;

    /**
     * Created once and reused across attachFirstFrameListener calls, so the same instance can
     * later be removed from the track.
     */
    public VideoSink firstFrameSink;
    public boolean firstFrameDecoded;
    /**
     * The local stream passed to addMediaStream; kept so dispose can detach sinks and a reconnect
     * can remove it from the old PeerConnection and add it to the new one.
     */
    public MediaStream sendStream;

    /**
     * The constructor fills exactly one of these, chosen by isPublish; both are handed to
     * ConnectionStatsCollector and read by notifyQualityUpdate.
     */
    public PublishStreamQuality publishQuality = null;
    public PlayStreamQuality playQuality = null;
    /**
     * Last config accepted by setVideoConfig, reapplied to the rebuilt PeerConnection during a
     * reconnect.
     */
    public VideoConfig videoConfig;

    /**
     * Derives the key and log tag, fills the quality object for this direction and creates the
     * PeerConnection at once; initiator stays false until createOffer. hasVideo and hasAudio are
     * true for any device state other than GONE, so a present but closed device still counts, and
     * hardware coding is assumed unless the global codec mode is SOFTWARE.
     */
    public SudiConnection(SudiStream stream, PeerConnectionFactory factory,
                          SudiDeviceState videoState, SudiDeviceState audioState, boolean isPublish,
                          boolean enableRemoteAudio, VideoViewHolder holder,
                          ExecutorService executor, ConnectionHost host) {
        this.stream = stream;
        this.streamKey = stream.account + "-" + stream.streamType.ordinal();
        this.logTag = logTag + "(" + streamKey + ")";

        this.factory = factory;
        this.videoState = videoState;
        this.audioState = audioState;
        this.isPublish = isPublish;
        this.remoteAudioEnabled = enableRemoteAudio;
        if (holder != null)
            videoSinks.add(holder);
        this.executor = executor;

        this.host = host;
        if(this.isPublish) {
            publishQuality = new PublishStreamQuality();
            publishQuality.hasVideo = videoState != SudiDeviceState.GONE;
            publishQuality.hasAudio = audioState != SudiDeviceState.GONE;
            publishQuality.isHardwareEncode = SudiConfigManager.Holder.INSTANCE.codecConfig.encodeMode != SudiConfigManager.CodecMode.SOFTWARE;
        }else {
            playQuality = new PlayStreamQuality();
            playQuality.hasVideo = videoState != SudiDeviceState.GONE;
            playQuality.hasAudio = audioState != SudiDeviceState.GONE;
            playQuality.isHardwareDecode = SudiConfigManager.Holder.INSTANCE.codecConfig.decodeMode != SudiConfigManager.CodecMode.SOFTWARE;
        }
        initiator = false;

        // Both lists start non-null, so candidates arriving before any SDP has been set are
        // buffered rather than sent or applied.
        pendingRemoteCandidates = new CopyOnWriteArrayList<>(); // use thread safe list
        pendingLocalCandidates = new CopyOnWriteArrayList<>();

        PeerConnection.RTCConfiguration conf = createRtcConfiguration();
        peerConnection = factory.createPeerConnection(conf, this);
        // The collector is given the same quality object created above, along with this
        // connection.
        statsObserver = new ConnectionStatsCollector(this, publishQuality, playQuality);
    }

    /**
     * Builds one ICE server per configured address with its URL and credentials; an empty server
     * list yields a configuration with no ICE servers. The server list is read on every call, so a
     * reconnect picks up the list as it is at that moment.
     */
    public static PeerConnection.RTCConfiguration createRtcConfiguration() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        List<SudiConfigManager.ServerAddress> serverList = SudiConfigManager.Holder.INSTANCE.getServerList();
        for(SudiConfigManager.ServerAddress address : serverList) {
            PeerConnection.IceServer iceServer =
                    PeerConnection.IceServer.builder(address.url)
                            .setUsername(address.username)
                            .setPassword(address.password)
                            .createIceServer();
            iceServers.add(iceServer);
        }
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        // MAXBUNDLE with required RTCP mux carries all media and RTCP over one transport, so only
        // one candidate pair has to connect.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.enableCpuOveruseDetection = false;
        // Only IPv4 candidates are gathered.
        rtcConfig.disableIpv6 = true;
        return rtcConfig;
    }

    /**
     * Forwards a quality sample to the engine listener only when host is set and this side is the
     * initiator; the cast assumes host is a ProjectionStreamListener. If the room controller knows
     * the participant, a SudiStream built from it replaces this.stream in the event, and publish
     * quality takes precedence when both arguments are non-null.
     */
    public void notifyQualityUpdate(PublishStreamQuality publishQual, PlayStreamQuality playQual) {
        if(host != null && initiator) {
            ProjectionStreamListener streamListener = (ProjectionStreamListener)host;
            RtcEngineImpl engine = streamListener.engine;
            if(engine.eventListener != null) {
                SudiStream stream = this.stream;
                SudiParticipant participant = engine.roomController.getParticipant(
                        engine.roomId, this.stream.account, this.stream.streamType);
                if(initiator && participant != null) {
                    stream = new SudiStream(participant, this.stream.streamType);
                }
                if(publishQual != null) {
                    engine.eventListener.onPublishStreamQualityUpdate(stream, publishQual);
                }else if(playQual != null) {
                    engine.eventListener.onPlayStreamQualityUpdate(stream, playQual);
                }
            }
        }
    }

    /**
     * should be called just before terminates
     */
    public void dispose() {
        Logger.debug(logTag, "dispose");
        // Release peerConnection resources.
        if (peerConnection == null) {
            return;
        }
        // Sinks are detached from the local video track, the stream is removed and the
        // PeerConnection disposed; any exception is only logged, and the finally block still
        // clears candidates, sinks, peerConnection and host, which makes later callbacks and
        // public methods return early.
        try {
            if(isPublish) {
                if (sendStream != null && sendStream.videoTracks != null
                        && sendStream.videoTracks.size() > 0
                        && sendStream.videoTracks.get(0) != null) {

                    for (VideoViewHolder holder : videoSinks) {
                        sendStream.videoTracks.get(0).removeSink(holder.surfaceView);
                    }
                }
                peerConnection.removeStream(sendStream);
            }
            if(projectionCallback != null) {
                ((ProjectionCallbackImpl) projectionCallback).removeStream(remoteStream);
            }
            peerConnection.dispose();

        } catch (Exception e) {
            Logger.error(logTag, "dispose pc.dispose error!");
            e.printStackTrace();
        } finally {
            if(pendingRemoteCandidates != null) {
                pendingRemoteCandidates.clear();
                pendingRemoteCandidates = null;
            }
            videoSinks.clear();
            peerConnection = null;
            host = null;
        }
        // The reconnect thread gets 5 ms to finish; shutdownNow then cancels any delayed reconnect
        // task still queued.
        if(reconnectExecutor != null) {
            try {
                reconnectExecutor.shutdown();
                if (!reconnectExecutor.awaitTermination(5, TimeUnit.MILLISECONDS)) {
                    reconnectExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                Logger.error(logTag,  "dispose awaitTermination interrupted: " + e);
                reconnectExecutor.shutdownNow();
            }
            reconnectExecutor = null;
        }
    }

    /**
     * Sends each buffered local candidate and sets the list to null, switching onIceCandidate to
     * direct sending; a second call does nothing. onSetSuccess calls it right after posting the
     * SDP to the net client executor, so the candidate tasks are posted after the SDP task.
     */
    public final void drainLocalCandidates() {
        if(pendingLocalCandidates != null) {
            Logger.debug(logTag, "drainLocalCandidates size: " + pendingLocalCandidates.size());
            for (IceCandidate candidate : pendingLocalCandidates) {
                sendIceCandidate(candidate);
            }
            pendingLocalCandidates = null;
        }
    }

    /**
     * Holds the same lock as addRemoteIceCandidate, so a concurrent remote candidate either lands
     * in the list before it is drained or goes straight to the PeerConnection once the list is
     * null.
     */
    public final void drainRemoteCandidates() {
        synchronized (this) {
         if(pendingRemoteCandidates != null) {
             Logger.debug(logTag, "drainRemoteCandidates size: " + pendingRemoteCandidates.size());
             for (IceCandidate candidate : pendingRemoteCandidates) {
                 peerConnection.addIceCandidate(candidate);
             }
             pendingRemoteCandidates = null;
         }
        }
    }

    /**
     * Adds a one-shot sink to remote video track 0 and clears firstFrameDecoded, so the next
     * decoded frame fires onFirstRemoteVideoFrameDecoded once. onFrame only posts work; the posted
     * task checks the flag again because several frames can be posted before the first task sets
     * it, and it removes the sink so later frames stop reaching it.
     */
    public void attachFirstFrameListener() {
        if(firstFrameSink == null) {
            firstFrameSink = new VideoSink() {
                @Override
                public void onFrame(VideoFrame videoFrame) {
                    if(firstFrameDecoded || peerConnection == null)
                        return;
                    executor.execute(() -> {
                        if(firstFrameDecoded)
                            return;
                        VideoTrack track = getVideoTrack(0);
                        if (track != null) {
                            track.removeSink(firstFrameSink);
                        }
                        firstFrameDecoded = true;
                        Logger.debug(logTag, "firstFrameDecodedNotify onFirstRemoteVideoFrameDecoded");
                        if(host != null) {
                            RtcEventListener listener = ((ProjectionStreamListener)host).engine.eventListener;
                            if(listener != null)
                                listener.onFirstRemoteVideoFrameDecoded(stream);
                        }
                    });
                }
            };
        }
        firstFrameDecoded = false;
        VideoTrack track = getVideoTrack(0);
        if (track != null) {
            track.addSink(firstFrameSink);
        }
    }

    /**
     * Stats are requested only while the connection state is CONNECTED; the field is read once
     * into a local so a concurrent dispose cannot null it between the check and the call.
     */
    public void requestStats() {
        PeerConnection pc = peerConnection;
        if(pc != null && pc.connectionState() == PeerConnection.PeerConnectionState.CONNECTED && statsObserver != null) {
            pc.getStats(statsObserver);
        }
    }

    @Override
    public void onAddStream(final MediaStream mediaStream) {
        // the pc may have been disposed before this task runs
        executor.execute(() -> {
            if(peerConnection == null) {
                return;
            }
            Logger.info(logTag, "onAddStream mediaStream: " + mediaStream);
            // Only a playing connection renders: it keeps the stream, applies the saved audio
            // flag, attaches every registered sink to video track 0, announces the stream and arms
            // the first-frame listener; a publishing connection ignores the event.
            if (!isPublish) {
                remoteStream = mediaStream;
                enableRemoteAudio(remoteAudioEnabled);
                VideoTrack remoteVideoTrack = getVideoTrack(0);
                if (remoteVideoTrack != null) {
                    for (VideoViewHolder holder : videoSinks) {
                        remoteVideoTrack.addSink(holder.surfaceView);
                    }
                    if(projectionCallback != null) {
                        ((ProjectionCallbackImpl) projectionCallback).onAddMediaStream(mediaStream);
                    }
                    attachFirstFrameListener();
                }
            }
        });
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        Logger.info(logTag, "onAddTrack mediaStreams: [" + Arrays.toString(mediaStreams) + "]");
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
    }

    // pc.createOffer/createAnswer callback
    @Override
    public void onCreateFailure(String s) {
        Logger.warn(logTag, "onCreateFailure s: " + s);
        // A failed offer or answer is handled like an ICE disconnect: the initiator retries after
        // 2000 ms, any other side reports FAILED.
        scheduleReconnect(2000, false);
    }

    // pc.createOffer/createAnswer callback
    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription) {
        Logger.debug(logTag, "onCreateSuccess sessionDescription: " + sessionDescription);
        // Stored before the task runs so onSetSuccess can read the SDP text; setLocalDescription
        // uses this object as its observer, which leads back to onSetSuccess.
        localDescription = sessionDescription;
        executor.execute(() -> {
            PeerConnection pc = peerConnection;
            if(pc != null) {
                pc.setLocalDescription(this, sessionDescription);
            }
        });
    }

    // pc.setLocalDescription/setRemoteDescription callback
    @Override
    public void onSetFailure(String s) {
        Logger.warn(logTag, "onSetFailure s: " + s);
        // Same path as onCreateFailure, for a rejected local or remote description.
        scheduleReconnect(2000, false);
    }

    // pc.setLocalDescription/setRemoteDescription callback
    @Override
    public void onSetSuccess() {
        // Reached after every successful setLocalDescription or setRemoteDescription, so twice per
        // negotiation on each side; the next step is picked from which descriptions are already
        // present rather than from which call succeeded.
        executor.execute(() -> {
            PeerConnection pc = peerConnection;
            if(pc == null) {
                return;
            }
            boolean hasRemoteSdp = pc.getRemoteDescription() != null;
            boolean hasLocalSdp = pc.getLocalDescription() != null;
            Logger.debug(logTag, "onSetSuccess" +
                    " signalingState: " + pc.signalingState() +
                    ", isInitiator: " + initiator +
                    ", remoteSdp: " + hasRemoteSdp +
                    ", localSdp: " + hasLocalSdp);

            if (initiator) {
                // 1 setLocalDescription on initiator when start a new connection
                // 2 setRemoteDescription on initiator when receive answer sdp

                if (!hasRemoteSdp) { // 1st time, send sdp and drain local candidates
                    // send offer sdp to remote
                    StreamCallback callback = new PublishCallback(this);
                    // The same PublishCallback type is used for both directions. Values are copied
                    // into locals here so the net client task sends the SDP and flags as they are
                    // now; video and audio are sent as enabled only when their state is OPEN,
                    // while the quality flags accept any state other than GONE.
                    if (isPublish) {
                        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
                        SudiStream stream = this.stream;
                        String sdp = localDescription.description;
                        boolean video = videoState == SudiDeviceState.OPEN;
                        boolean audio = audioState == SudiDeviceState.OPEN;
                        client.executor.execute(() -> {
                            client.publishVideo(stream, sdp, video, audio, callback);
                        });
                    } else {
                        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
                        SudiStream stream = this.stream;
                        String sdp = localDescription.description;
                        client.executor.execute(() -> {
                            client.receiveVideo(stream, sdp, callback);
                        });
                    }

                    // send ice candidates to player
                    drainLocalCandidates();
                }else {
                    // Ready to add ICE candidates
                    // ICE candidates may have arrived before local or remote SDP was set.
                    drainRemoteCandidates();
                }

            } else {
                // 1 setRemoteDescription on non-initiator when receive offer sdp
                // 2 setLocalDescription on non-initiator before sending answer sdp

                if (!hasLocalSdp) { // 1st time, create answer for remote offer sdp
                    // add the pending remote ice candidates
                    drainRemoteCandidates();

                    // create answer for the publisher offer sdp
                    if(peerConnection != null) {
                        // The answer's onCreateSuccess sets it as the local description, which
                        // brings a second onSetSuccess that takes the branch below.
                        peerConnection.createAnswer(this, new MediaConstraints());
                    }
                }else {
                    // send answer
                    SudiNetClient client = SudiNetClient.SingletonHolder.instance;
                    // The answer goes out with no callback, so a failed send is not reported to
                    // this class.
                    String account = this.stream.account;
                    int sessionCode = this.sessionCode;
                    String sdp = localDescription.description;
                    client.executor.execute(() -> {
                        client.sendSdpAnswer(account, sessionCode, sdp, null);
                    });
                    drainLocalCandidates();
                }
            }
        });
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Logger.debug(logTag, "onSignalingChange signalingState: " + signalingState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Logger.debug(logTag, "onIceConnectionChange iceConnectionState: " + iceConnectionState);
        executor.execute(() -> {
            // CONNECTED reports RUNNING and resets the attempt count; FAILED retries at once,
            // while DISCONNECTED waits 2000 ms, and if the state is CONNECTED again by then the
            // scheduled task returns without rebuilding.
            switch (iceConnectionState) {
                case CONNECTED:
                    if(host != null) {
                        host.onStreamStateChanged(this, SudiStreamState.RUNNING);
                    }
                    reconnectCount = 0;
                    break;
                case COMPLETED:
                    break;
                case FAILED:
                    scheduleReconnect(0, false);
                    break;
                case DISCONNECTED:
                    scheduleReconnect(2000, false);
                    break;
                case CLOSED:
                    break;
            }
        });

    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        Logger.info(logTag, "onIceConnectionReceivingChange b: " + b);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Logger.info(logTag, "onIceGatheringChange iceGatheringState: " + iceGatheringState);
    }

    @Override
    public void onIceCandidate(final IceCandidate iceCandidate) {
        // Checked on executor, the same place onSetSuccess drains the list, so a candidate is
        // either buffered before the drain or sent after it, never ahead of its SDP.
        executor.execute(() -> {
            Logger.info(logTag, "onIceCandidate iceCandidate: " + iceCandidate);
            if(pendingLocalCandidates != null) {
                pendingLocalCandidates.add(iceCandidate);
            } else {
                sendIceCandidate(iceCandidate);
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Logger.info(logTag, "onIceCandidatesRemoved iceCandidates: [" + Arrays.toString(iceCandidates) + "]");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Logger.info(logTag, "onRemoveStream mediaStream: " + mediaStream);
        // Runs on the WebRTC callback thread directly, unlike onAddStream.
        if(projectionCallback != null) {
            ((ProjectionCallbackImpl) projectionCallback).removeStream(mediaStream);
        }
    }

    @Override
    public void onRenegotiationNeeded() {
        Logger.info(logTag, "onRenegotiationNeeded");
    }

    /**
     * Declares no methods; the code casts it to ProjectionCallbackImpl to use it.
     */
    public interface ProjectionCallback {
    }

    /**
     * Implemented by the owner of this connection to learn about RUNNING, RECONNECTING and FAILED.
     */
    public interface ConnectionHost {
        void onStreamStateChanged(SudiConnection connection, SudiStreamState state);
    }

    /**
     * Counts the attempt and, after delay ms on the reconnect thread, posts the rebuild to
     * executor. force skips the CONNECTED check; every caller in this class passes false. If the
     * connection is already disposed and no reconnect thread exists, nothing is scheduled.
     */
    public void scheduleReconnect(long delay, boolean force) {
        // only the initiator reconnects, otherwise the failure is reported to the host
        if (!initiator) {
            if(host != null) {
                host.onStreamStateChanged(this, SudiStreamState.FAILED);
            }
            return;
        }
        reconnectCount++;
        Logger.debug(logTag, "reconnect reconnectCount: " + reconnectCount + ", delayMs: " + delay);
        if(reconnectExecutor == null) {
            if(peerConnection == null) {
                Logger.error(logTag, "reconnect connection has been dispose.");
                return;
            }
            reconnectExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Reconn"));
        }
        reconnectExecutor.schedule(() -> {
            executor.execute(() -> {
                PeerConnection pc = peerConnection;
                if(pc == null) {
                    Logger.error(logTag, "reconnectInner connection has been dispose.");
                    return;
                }
                if(!force && pc.connectionState() == PeerConnection.PeerConnectionState.CONNECTED) {
                    Logger.debug(logTag, "reconnect connection has connected.");
                    return;
                }
                // avoid repeat reconnect quickly when completed
                if((SystemClock.elapsedRealtime() - lastReconnectTime) < minReconnectIntervalMs) {
                    Logger.error(logTag, "reconnect repeat reconnect task.");
                    return;
                }
                lastReconnectTime = SystemClock.elapsedRealtime();

                // check network status
                JNICommType commType = new JNICommType();
                // Reads the SDK network state into commType; when it is not CONNECTED the task
                // schedules another attempt after minReconnectIntervalMs, which counts as a new
                // attempt, and leaves the old PeerConnection in place.
                JNISudiNetProtocol.getSDKNetStatus(commType);
                if(SudiSignalConstants.NetState.fromOrdinal(commType.number) != SudiSignalConstants.NetState.CONNECTED) {
                    Logger.error(logTag, "reconnect net not connected.");
                    scheduleReconnect(minReconnectIntervalMs, false);
                    return;
                }

                if(host != null) {
                    host.onStreamStateChanged(this, SudiStreamState.RECONNECTING);
                }
                Logger.debug(logTag, "reconnectExecute");
                if(peerConnection == null) {
                    Logger.error(logTag, "reconnectExecute connection has been dispose.");
                    return;
                }

                // 1 clean pending remote ice candidates
                if(pendingRemoteCandidates != null) {
                    // Candidates buffered for the old PeerConnection are discarded; step 5 creates
                    // new lists.
                    pendingRemoteCandidates.clear();
                    pendingRemoteCandidates = null;
                }

                // 2 remove stream
                if(isPublish) {
                    // If the old PeerConnection refuses the removal, the rebuild stops with FAILED
                    // reported and the old connection still in place.
                    try {
                        peerConnection.removeStream(sendStream);
                    }catch(IllegalStateException e) {
                        Logger.warn(logTag, "reconnectExecute removeStream MediaStream failed. " + e.getMessage());
                        if(host != null) {
                            host.onStreamStateChanged(this, SudiStreamState.FAILED);
                        }
                        return;
                    }
                }

                // 3 clean pc
                try {
                    // Dispose errors are only logged; the field is cleared anyway so a new
                    // connection is built.
                    peerConnection.dispose();
                } catch (Exception e) {
                    Logger.warn(logTag, "reconnectExecute pc.dispose failed. " + e.getMessage());
                }
                peerConnection = null;
                statsObserver = null;

                // 4 terminate live on server
                if(isPublish) {
                    // A publisher stops with only its stream type, a player unsubscribes with the
                    // whole stream; neither passes a callback.
                    SudiNetClient netClient = SudiNetClient.SingletonHolder.instance;
                    SudiStreamType streamType = stream.streamType;
                    netClient.executor.execute(() -> {
                        netClient.stopPublishVideo(streamType, null);
                    });
                }else {
                    SudiNetClient netClient = SudiNetClient.SingletonHolder.instance;
                    netClient.executor.execute(() -> {
                        netClient.unsubscribeFromVideo(stream, null);
                    });
                }

                // 5 reset flags
                initiator = false;
                pendingRemoteCandidates = new CopyOnWriteArrayList<>(); // use thread safe list
                pendingLocalCandidates = new CopyOnWriteArrayList<>();

                // 6 restart live to server
                PeerConnection.RTCConfiguration conf = createRtcConfiguration();
                // The same factory and this observer are reused, so callbacks from the new
                // connection arrive at this object.
                peerConnection = factory.createPeerConnection(conf, this);
                statsObserver = new ConnectionStatsCollector(this, publishQuality, playQuality);
                if(isPublish) {
                    try {
                        // Re-adding the saved local stream also reattaches the registered sinks to
                        // its first video track.
                        addMediaStream(sendStream);
                    }catch(IllegalStateException e) {
                        Logger.warn(logTag, "reconnectExecute add MediaStream failed. " + e.getMessage());
                        if(host != null) {
                            host.onStreamStateChanged(this, SudiStreamState.FAILED);
                        }
                        return;
                    }
                }
                // set bitrate
                setVideoConfig(videoConfig);
                // create a new sdp offer at last
                createOffer();
            });
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Attaches every registered sink to local video track 0, adds the stream and records it as
     * sendStream. On IllegalStateException it reports FAILED and throws a new
     * IllegalStateException, leaving sendStream unchanged; the reconnect task catches that
     * exception. A null stream or a disposed connection returns without changes.
     */
    public void addMediaStream(MediaStream stream) {
        if(stream == null || peerConnection == null)
            return;
        try {
            if (stream.videoTracks != null && stream.videoTracks != null
                    && stream.videoTracks.size() > 0 && stream.videoTracks.get(0) != null) {
                for (VideoViewHolder holder : videoSinks) {
                    stream.videoTracks.get(0).addSink(holder.surfaceView);
                }
            }
            peerConnection.addStream(stream);
        } catch (IllegalStateException e) {
            if(host != null) {
                host.onStreamStateChanged(this, SudiStreamState.FAILED);
            }
            throw new IllegalStateException("add MediaStream failed.");
        }
        sendStream = stream;
    }

//    ---------------------------------
//              Public APIs
//    ---------------------------------

    public final VideoTrack getVideoTrack(int index) {
        // Reads only remoteStream, which this class assigns only for playing connections, so a
        // publisher gets null; an index past the end or a null entry also gives null.
        if (remoteStream != null && remoteStream.videoTracks != null &&
                remoteStream.videoTracks.size() > index &&
                remoteStream.videoTracks.get(index) != null) {
            return remoteStream.videoTracks.get(index);
        }else {
            return null;
        }
    }

    /**
     * A non-initiator sends with the account through sendProjectionIceCandidate, the initiator
     * sends with the whole stream through sendIceCandidate; either way the call runs on the net
     * client's executor and failures are only logged.
     */
    public final void sendIceCandidate(IceCandidate iceCandidate) {
        Logger.info(logTag, "sendIceCandidate iceCandidate: " + iceCandidate);
        RoomJoinCallback callback = new RoomJoinCallback() {
            @Override
            public void onError(SudiErrorCode sudiErrorCode, String extraInfo) {
                Logger.warn(logTag, "sendIceCandidate failed, code: " + sudiErrorCode + ", extraInfo: " + extraInfo);
            }

            @Override
            public void onConnected() {
            }
        };
        if(!initiator) {
            SudiNetClient client = SudiNetClient.SingletonHolder.instance;
            String account = stream.account;
            client.executor.execute(() -> {
                client.sendProjectionIceCandidate(account, iceCandidate, callback);
            });
        }else {
            SudiNetClient client = SudiNetClient.SingletonHolder.instance;
            SudiStream stream = this.stream;
            client.executor.execute(() -> {
                client.sendIceCandidate(stream, iceCandidate, callback);
            });
        }
    }

    public void addVideoSink(VideoViewHolder holder) {
        // Ignored once disposed. The holder is recorded even when no remote video track exists
        // yet, so onAddStream attaches it later.
        if(holder == null || peerConnection == null)
            return;
        videoSinks.add(holder);
        VideoTrack track = getVideoTrack(0);
        if (track != null) {
            track.addSink(holder.surfaceView);
        }
    }

    public void removeAllVideoSinks() {
        // Does nothing after dispose, which has already cleared the set.
        if(peerConnection == null)
            return;
        VideoTrack track = getVideoTrack(0);
        if (track != null) {
            for (VideoViewHolder holder : videoSinks) {
                track.removeSink(holder.surfaceView);
            }
        }
        videoSinks.clear();
    }

    /**
     * Repairs the caller's config in place before applying it: low is lowered to high, then a mid
     * outside [low, high] becomes their integer midpoint. Example: low 800, mid 2000, high 1500
     * gives mid (800 + 1500) / 2 = 1150; low 1800, mid 1000, high 1500 first sets low to 1500,
     * then mid to 1500.
     */
    public void setVideoConfig(VideoConfig config) {
        if(config == null) return;
        if(config.lowBitrate > config.highBitrate) {
            Logger.error(logTag, "setVideoConfig param invalid(min>max), " + config.toString());
            config.lowBitrate = config.highBitrate;
        }
        if(config.midBitrate < config.lowBitrate || config.midBitrate > config.highBitrate) {
            Logger.error(logTag, "setVideoConfig param invalid, " + config.toString());
            config.midBitrate = (config.lowBitrate + config.highBitrate) / 2;
        }
        Logger.info(logTag, "setVideoConfig " + config.toString());
        // Stored even without a PeerConnection, so a later reconnect still applies it; the frame
        // rate limit is fixed at 30.
        this.videoConfig = config;
        if(peerConnection != null) {
            peerConnection.setBitrate(config.lowBitrate, config.midBitrate, config.highBitrate);
            peerConnection.setCustomParameters("MaxFps", String.valueOf(30));
        }
    }

    public void removeVideoSink(VideoViewHolder holder) {
        // Ignored once disposed; the sink is detached from track 0 if it exists and the holder
        // forgotten either way.
        if(holder == null || peerConnection == null)
            return;
        VideoTrack track = getVideoTrack(0);
        if (track != null) {
            track.removeSink(holder.surfaceView);
        }
        videoSinks.remove(holder);
    }

    /**
     * Marks this side as initiator and asks to receive audio and video for each device not GONE;
     * IceRestart makes the offer carry fresh ICE credentials, which a rebuilt connection needs. A
     * disposed connection leaves initiator unchanged.
     */
    public void createOffer() {
        PeerConnection pc = peerConnection;
        if(pc != null) {
            initiator = true;
            boolean receiveVideo = videoState != SudiDeviceState.GONE;
            boolean receiveAudio = audioState != SudiDeviceState.GONE;
            MediaConstraints constraints = new MediaConstraints();
            constraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", Boolean.toString(receiveAudio)));
            constraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(receiveVideo)));
            constraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("IceRestart", "true"));
            pc.createOffer(this, constraints);
        }
    }

    /**
     * Buffers while the list exists, from construction or a rebuild until drainRemoteCandidates
     * runs, otherwise adds directly; after dispose both the list and the connection are null and
     * the candidate is dropped.
     */
    public void addRemoteIceCandidate(IceCandidate candidate) {
        Logger.info(logTag, "addRemoteIceCandidate candidate: " + candidate);
        synchronized (this) {
        if(pendingRemoteCandidates != null) {
            pendingRemoteCandidates.add(candidate);
        }else {
            PeerConnection pc = peerConnection;
            if(pc != null) {
                pc.addIceCandidate(candidate);
            }
        }
        }
    }

    /**
     * Stores the flag first so onAddStream applies it to a stream that arrives later; only audio
     * track 0 is toggled.
     */
    public void enableRemoteAudio(boolean enable) {
        Logger.debug(logTag, "enableRemoteAudio enabled: " + enable);
        remoteAudioEnabled = enable;
        if (remoteStream != null && remoteStream.audioTracks != null &&
                remoteStream.audioTracks.size() > 0 &&
                remoteStream.audioTracks.get(0) != null) {
            remoteStream.audioTracks.get(0).setEnabled(enable);
        }
    }


}
