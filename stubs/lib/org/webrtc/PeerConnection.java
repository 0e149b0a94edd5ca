/*
 * Stand-in for WebRTC's org.webrtc.PeerConnection (plain, no media; with the fork's setCustomParameters).
 * A small state machine on its own single-thread executor: createOffer/createAnswer write an SDP with one
 * m-line per kind of media, the descriptions move the signalling state, and once both are set it gathers
 * one host candidate, reports CONNECTED and raises onAddStream for the media the remote side sends.
 * While connected, the media of each m-line counts as flowing (it has no content): video at the set bitrate
 * (setBitrate's current, else 300 kbps) and MaxFps (else 15) in 640x360 frames, audio at 32 kbps in 50 packets
 * a second, none lost; getStats reports these counters under WebRTC's stats names (none while the device's clock stands).
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {
    public enum TcpCandidatePolicy { ENABLED, DISABLED }
    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }
    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }
    public enum KeyType { RSA, ECDSA }
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState state);

        void onIceConnectionChange(IceConnectionState state);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState state);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] streams);

        void onTrack(RtpTransceiver transceiver);
    }

    public static class IceServer {
        public final String url, username, password;

        IceServer(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "", password = "";

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public KeyType keyType = KeyType.ECDSA;
        public boolean enableCpuOveruseDetection = true;
        public boolean disableIpv6;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final Random random = new Random();
    public final RTCConfiguration configuration;
    private final Observer observer;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PeerConnection");
        thread.setDaemon(true);
        return thread;
    });
    public final List<MediaStream> localStreams = new ArrayList<>();
    public final List<IceCandidate> remoteCandidates = new ArrayList<>();
    public final Map<String, String> customParameters = new HashMap<>();
    public Integer minBitrate, currentBitrate, maxBitrate;
    private volatile SessionDescription localDescription, remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile boolean closed;
    private volatile long connectedAt, lastStatsAt;
    private volatile IceCandidate localCandidate;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        checkAlive();
        stream.checkAlive();
        return localStreams.add(stream);
    }

    public void removeStream(MediaStream stream) {
        checkAlive();
        localStreams.remove(stream);
    }

    /** Offers each kind this side sends, or is asked to receive by OfferToReceiveAudio/Video. */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        checkAlive();
        List<String[]> media = new ArrayList<>();
        for (String kind : new String[] {"audio", "video"}) {
            String toReceive = constraints.get(kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
            boolean send = sends(kind);
            boolean receive = send ? !"false".equals(toReceive) : "true".equals(toReceive);
            if (send || receive) {
                media.add(new String[] {kind, String.valueOf(media.size()), direction(send, receive)});
            }
        }
        executor.execute(() -> {
            if (media.isEmpty()) {
                sdpObserver.onCreateFailure("no media to offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(media, "actpass")));
            }
        });
    }

    /** Answers the remote offer m-line by m-line, with the directions mirrored. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        checkAlive();
        executor.execute(() -> {
            if (remoteDescription == null || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("no remote offer to answer");
                return;
            }
            List<String[]> media = new ArrayList<>();
            for (String[] m : read(remoteDescription.description)) {
                media.add(new String[] {m[0], m[1], direction(receives(m[2]) && sends(m[0]), sendsTo(m[2]))});
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(media, "active")));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        setDescription(sdpObserver, description, true);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        setDescription(sdpObserver, description, false);
    }

    private void setDescription(SdpObserver sdpObserver, SessionDescription description, boolean local) {
        checkAlive();
        executor.execute(() -> {
            SignalingState next = null;
            if (description != null && description.description != null && !closed) {
                // Only an offer in STABLE and an answer to the other side's offer change the
                // state; anything else fails here, while WebRTC also accepts provisional answers.
                if (description.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
                    next = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                } else if (description.type == SessionDescription.Type.ANSWER && signalingState
                        == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
                    next = SignalingState.STABLE;
                }
            }
            if (next == null) {
                sdpObserver.onSetFailure("cannot set " + (local ? "local " : "remote ")
                        + (description == null ? null : description.type) + " in state " + signalingState);
                return;
            }
            if (local) {
                localDescription = description;
            } else {
                remoteDescription = description;
            }
            signalingState = next;
            observer.onSignalingChange(next);
            sdpObserver.onSetSuccess();
            if (next == SignalingState.STABLE && connectionState != PeerConnectionState.CONNECTED) {
                connect();
            }
        });
    }

    /** Both descriptions are set: one host candidate, then connected, then the remote side's media. */
    private void connect() {
        // Comes up without any remote candidate or connectivity check and never reads the
        // configuration's ICE servers; WebRTC gathers candidates from the device's network and
        // connects only after checks against the remote candidates succeed.
        List<String[]> local = read(localDescription.description);
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        localCandidate = new IceCandidate(local.isEmpty() ? "0" : local.get(0)[1], 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + (10000 + random.nextInt(50000)) + " typ host");
        observer.onIceCandidate(localCandidate);
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        connectionState = PeerConnectionState.CONNECTED;
        connectedAt = android.os.SystemClock.elapsedRealtime();
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        MediaStream remote = new MediaStream("remote");
        for (String[] m : read(remoteDescription.description)) {
            if (sendsTo(m[2]) && m[0].equals("audio")) {
                remote.addTrack(new AudioTrack("remote-audio-" + m[1]));
            } else if (sendsTo(m[2])) {
                remote.addTrack(new VideoTrack("remote-video-" + m[1]));
            }
        }
        // Only onAddStream is raised here, never onAddTrack, which WebRTC raises for each remote
        // track.
        if (!remote.audioTracks.isEmpty() || !remote.videoTracks.isEmpty()) {
            observer.onAddStream(remote);
        }
    }

    private boolean sends(String kind) {
        for (MediaStream stream : localStreams) {
            if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the side that wrote this direction sends media. */
    private static boolean sendsTo(String direction) {
        return direction.equals("sendrecv") || direction.equals("sendonly");
    }

    /** Whether the side that wrote this direction receives media. */
    private static boolean receives(String direction) {
        return direction.equals("sendrecv") || direction.equals("recvonly");
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    private static String write(List<String[]> media, String setup) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(random.nextLong())
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE");
        for (String[] m : media) {
            sdp.append(' ').append(m[1]);
        }
        String ufrag = Long.toHexString(random.nextLong()), pwd = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        for (String[] m : media) {
            boolean audio = m[0].equals("audio");
            sdp.append("\r\nm=").append(m[0]).append(audio ? " 9 UDP/TLS/RTP/SAVPF 111" : " 9 UDP/TLS/RTP/SAVPF 96")
                    .append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd)
                    .append("\r\na=setup:").append(setup).append("\r\na=mid:").append(m[1]).append("\r\na=").append(m[2])
                    .append("\r\na=rtcp-mux\r\na=rtpmap:").append(audio ? "111 opus/48000/2" : "96 H264/90000");
        }
        return sdp.append("\r\n").toString();
    }

    /** The m-lines of an SDP text as {kind, mid, direction}. */
    private static List<String[]> read(String sdp) {
        List<String[]> media = new ArrayList<>();
        String[] current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                current = new String[] {line.substring(2).split(" ")[0], String.valueOf(media.size()), "sendrecv"};
                media.add(current);
            } else if (current != null && line.startsWith("a=mid:")) {
                current[1] = line.substring(6).trim();
            } else if (current != null && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                current[2] = line.substring(2);
            }
        }
        return media;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        checkAlive();
        // Always accepts and only stores the candidate; WebRTC rejects a candidate before a remote
        // description is set and uses accepted ones for connectivity checks.
        remoteCandidates.add(candidate);
        return true;
    }

    /** The counters of the media sent and received since the connection came up (the device's clock). */
    public void getStats(RTCStatsCollectorCallback callback) {
        checkAlive();
        executor.execute(() -> {
            Map<String, RTCStats> stats = new HashMap<>();
            // no time passed on the device's clock since the last report: nothing new to count
            long now = android.os.SystemClock.elapsedRealtime(), ms = connectionState != PeerConnectionState.CONNECTED
                    || now == lastStatsAt ? 0 : now - connectedAt;
            lastStatsAt = now;
            if (localCandidate != null) {
                String[] c = localCandidate.sdp.split(" ");
                stats.put("local", new RTCStats("local-candidate", Map.of("candidateType", c[7], "ip", c[4], "port", c[5])));
            }
            for (boolean out : new boolean[] {true, false}) {
                for (String[] m : ms == 0 ? List.<String[]>of() : read((out ? localDescription : remoteDescription).description)) {
                    if (!sendsTo(m[2])) {
                        continue;
                    }
                    boolean video = m[0].equals("video");
                    long bytes = (video ? (currentBitrate != null ? currentBitrate : 300_000) : 32_000) * ms / 8000;
                    long packets = video ? bytes / 1200 : 50 * ms / 1000;
                    long frames = (customParameters.containsKey("MaxFps") ? Long.parseLong(customParameters.get("MaxFps")) : 15) * ms / 1000;
                    Map<String, Object> rtp = new HashMap<>(Map.of("kind", m[0], "ssrc", (long) m[1].hashCode() & 0xffffffL));
                    rtp.putAll(out ? Map.of("bytesSent", bytes, "packetsSent", packets, "retransmittedPacketsSent", 0L)
                            : Map.of("bytesReceived", bytes, "packetsReceived", packets, "packetsLost", 0L));
                    stats.put((out ? "out-" : "in-") + m[1], new RTCStats(out ? "outbound-rtp" : "inbound-rtp", rtp));
                    if (video) {
                        Map<String, Object> track = new HashMap<>(Map.of("kind", "video", "remoteSource", !out, "frameWidth", 640L, "frameHeight", 360L));
                        track.putAll(out ? Map.of("framesSent", frames) : Map.of("framesReceived", frames, "framesDecoded", frames));
                        stats.put((out ? "track-out-" : "track-in-") + m[1], new RTCStats("track", track));
                        if (out) {
                            stats.put("source-" + m[1], new RTCStats("media-source", Map.of("kind", "video", "framesPerSecond", frames * 1000 / ms)));
                        }
                    }
                }
            }
            callback.onStatsDelivered(new RTCStatsReport(System.nanoTime() / 1000, stats));
        });
    }

    public boolean setBitrate(Integer min, Integer current, Integer max) {
        checkAlive();
        // Only stored here, and only currentBitrate is read, for getStats' video byte counts;
        // WebRTC hands the values to the call's bandwidth estimation.
        minBitrate = min;
        currentBitrate = current;
        maxBitrate = max;
        return true;
    }

    public void setCustomParameters(String key, String value) {
        checkAlive();
        customParameters.put(key, value);
    }

    public void dispose() {
        checkAlive();
        closed = true;
        signalingState = SignalingState.CLOSED;
        connectionState = PeerConnectionState.CLOSED;
        // Drops the local streams without disposing them, which WebRTC's dispose does; tasks
        // already queued on the executor still run, since shutdown lets them finish.
        localStreams.clear();
        executor.shutdown();
    }

    private void checkAlive() {
        if (closed) {
            throw new IllegalStateException("PeerConnection has been disposed.");
        }
    }
}
