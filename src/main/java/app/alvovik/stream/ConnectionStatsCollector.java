/*
 * Turns each WebRTC stats report for one SudiConnection into per-interval quality figures and a
 * one-line log. Each report walks the stats entries once. Candidate entries build the network
 * summary. Track, rtp and media-source entries feed either the publish or the play quality object,
 * chosen once by the connection's direction. Rates come from the difference between the cumulative
 * counters in this report and those saved from the previous one, divided by the time since the
 * last delivery. Afterwards the level is derived from the video loss rate, and both quality
 * objects are handed to the connection on its executor.
 */
package app.alvovik.stream;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.alvovik.rtcengine.constants.SudiStreamQualityLevel;
import com.alvovik.rtcengine.entity.SudiStream;

import app.rtc.engine.log.Logger;
import app.alvovik.model.PlayStreamQuality;
import app.alvovik.model.PublishStreamQuality;

import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public class ConnectionStatsCollector implements RTCStatsCollectorCallback {
    public final SudiConnection connection;
    /**
     * Fixed at construction from connection.isPublish; it selects which branch of onStatsDelivered
     * runs and which quality object receives a level.
     */
    public final boolean outbound;
    public final PublishStreamQuality outboundStats;
    public final PlayStreamQuality inboundStats;
    public String logTag = "SudiConnectionStats";
    public String streamLabel;
    /**
     * Elapsed-realtime of the previous delivery, or of construction, used as the base of every
     * per-second and bitrate figure.
     */
    public long lastSampleTime;

    /**
     * Cumulative counters from the previous report; each branch subtracts them from the new values
     * and then overwrites them. Because they start at 0, the first report measures everything
     * counted since the stream began against the time since construction.
     */
    public long prevVideoFramesSent = 0;
    public long prevVideoFramesReceived = 0;
    public long prevVideoFramesDecoded = 0;
    public long prevVideoBytes = 0;
    public long prevAudioBytes = 0;
    public long prevVideoPacketsReceived = 0;
    public long prevAudioPacketsReceived = 0;
    public long prevVideoPacketsLost = 0;
    public long prevAudioPacketsLost = 0;
    public long prevVideoPacketsSent = 0;
    public long prevVideoRetransmitted = 0;
    public long prevAudioPacketsSent = 0;
    public long prevAudioRetransmitted = 0;
    /**
     * Holds the SSRC from the most recent inbound audio rtp entry.
     */
    public long audioSsrc = 0;

    public ConnectionStatsCollector(
            SudiConnection connection,
            PublishStreamQuality publishQuality,
            PlayStreamQuality playQuality) {
        this.connection = connection;
        outboundStats = publishQuality;
        inboundStats = playQuality;
        outbound = connection.isPublish;
        SudiStream stream = connection.stream;
        // With username u1 and account a1 the label is u1-a1- followed by the stream type; when
        // username equals account the username prefix is dropped.
        streamLabel = stream.username.equals(stream.account) ? "" : (stream.username + "-");
        streamLabel += (stream.account + "-" + stream.streamType);
        logTag += ("(" + streamLabel + ")");
        // Starts the first interval now, so the first report's rates cover the time since the
        // collector was built.
        lastSampleTime = SystemClock.elapsedRealtime();
    }

    /**
     * Reads one stats member as text and returns an empty string when the key is absent; callers
     * use that empty value to skip entries such as tracks without frameWidth. A member that is
     * present but null becomes the text null.
     */
    public static String getStatString(RTCStats stats, String key) {
        Map<String, Object> members = stats.getMembers();
        if (members.containsKey(key)) {
            return String.valueOf(members.get(key));
        }
        return "";
    }

    /**
     * Maps a loss ratio to a level using inclusive upper bounds: 0.02 gives EXCELLENT, 0.05 GOOD,
     * 0.15 MEDIUM, 0.5 BAD, and anything above 0.5 DIE.
     */
    public static SudiStreamQualityLevel qualityOf(double rtcLostRate) {
        if (rtcLostRate <= 0.02) {
            return SudiStreamQualityLevel.EXCELLENT;
        } else if (rtcLostRate <= 0.1) {
            return SudiStreamQualityLevel.GOOD;
        } else if (rtcLostRate <= 0.2) {
            return SudiStreamQualityLevel.MEDIUM;
        } else if (rtcLostRate <= 0.5) {
            return SudiStreamQualityLevel.BAD;
        } else {
            return SudiStreamQualityLevel.DIE;
        }
    }

    /**
     * Called with each stats report; fills per-section text buffers, updates the quality fields,
     * logs, then posts the notification.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onStatsDelivered(RTCStatsReport report) {
        Map<String, RTCStats> statsMap = report.getStatsMap();
        StringBuilder localNet = new StringBuilder();
        StringBuilder remoteNet = new StringBuilder();

        StringBuilder videoOutTrack = new StringBuilder();
        StringBuilder vOut = new StringBuilder();
        StringBuilder aOut = new StringBuilder();
        StringBuilder videoInTrack = new StringBuilder();
        StringBuilder vIn = new StringBuilder();
        StringBuilder aIn = new StringBuilder();

        // The interval is taken before any entry is parsed and lastSampleTime is advanced at once,
        // so every rate in this report shares the same ms divisor.
        long now = SystemClock.elapsedRealtime();
        long ms = now - lastSampleTime;
        lastSampleTime = now;

        for (RTCStats s : statsMap.values()) {
            String statsType = s.getType();
            // Candidate entries are collected for both directions, each written as
            // candidateType:ip:port and joined by commas.
            if (statsType.equals("local-candidate")) {
                if (localNet.length() > 0) {
                    localNet.append(", ");
                }
                localNet.append(getStatString(s, "candidateType"));
                localNet.append(":");
                localNet.append(getStatString(s, "ip"));
                localNet.append(":");
                localNet.append(getStatString(s, "port"));
            } else if (statsType.equals("remote-candidate")) {
                if (remoteNet.length() > 0) {
                    remoteNet.append(", ");
                }

                remoteNet.append(getStatString(s, "candidateType"));
                remoteNet.append(":");
                remoteNet.append(getStatString(s, "ip"));
                remoteNet.append(":");
                remoteNet.append(getStatString(s, "port"));
            }
            // Only one direction is processed per instance, so the shared prevVideoBytes and
            // prevAudioBytes counters track sent bytes for a publisher and received bytes for a
            // player.
            if (outbound) {
                // Picks the local video track that reports a resolution; the empty-string check
                // keeps Long.parseLong from being called on a missing frameWidth.
                if (statsType.equals("track") && getStatString(s, "kind").equals("video") &&
                    getStatString(s,"remoteSource").equals("false") &&
                    !getStatString(s, "frameWidth").equals("")) {
                    int width = (int) Long.parseLong(getStatString(s, "frameWidth"));
                    int height = (int) Long.parseLong(getStatString(s, "frameHeight"));
                    videoOutTrack.append("res: " + width + "x" + height);
                    videoOutTrack.append(", ");

                    long framesSent = Long.parseLong(getStatString(s, "framesSent"));
                    // Frames per second over the interval: 60 new frames in 2000 ms give 60 *
                    // 1000.0 / 2000 = 30.0.
                    double videoSendFps = (framesSent - prevVideoFramesSent) * 1000.0 / ms;
                    prevVideoFramesSent = framesSent;
                    videoOutTrack.append("fps: " + String.format("%.1f", videoSendFps));
                    outboundStats.videoWidth = width;
                    outboundStats.videoHeight = height;
                    outboundStats.videoSendFps = videoSendFps;
                }
                if (statsType.equals("outbound-rtp") &&
                    getStatString(s, "kind").equals("video")) {
                    long videoSendBytes = Long.parseLong(getStatString(s, "bytesSent"));
                    // Kilobits per second with 1024 as the divisor and integer division: 250000
                    // new bytes in 2000 ms give 250000 * 1000 * 8 / 2000 / 1024 = 976.
                    long rtcVideoBitrate = (videoSendBytes - prevVideoBytes) * 1000 * 8 / ms / 1024;
                    prevVideoBytes = videoSendBytes;
                    vOut.append("v-bitrate: " + rtcVideoBitrate + " kbs");
                    vOut.append(", ");

                    long rtcVideoPacketsSent = Long.parseLong(getStatString(s, "packetsSent"));
                    long rtcVideoRetransmitted = Long.parseLong(getStatString(s, "retransmittedPacketsSent"));
                    long deltaVideoPacketsSent = rtcVideoPacketsSent - prevVideoPacketsSent;
                    long deltaVideoRetransmitted = rtcVideoRetransmitted - prevVideoRetransmitted;
                    // On the sending side the rate is retransmitted packets over packets sent in
                    // the interval, so 3 of 300 gives 0.01. When no packets were sent it is 0
                    // rather than a division by zero.
                    double videoLostRate = deltaVideoPacketsSent == 0 ? 0 :
                            (deltaVideoRetransmitted / (double) deltaVideoPacketsSent);
                    prevVideoPacketsSent = rtcVideoPacketsSent;
                    prevVideoRetransmitted = rtcVideoRetransmitted;
                    vOut.append("rtpLostRate: " + String.format("%.3f%%", videoLostRate * 100));

                    outboundStats.videoSendBytes = videoSendBytes;
                    outboundStats.videoBitrateKbps = rtcVideoBitrate;
                    outboundStats.videoPacketLostRate = videoLostRate;
                }
                if (statsType.equals("outbound-rtp") &&
                    getStatString(s, "kind").equals("audio")) {
                    long audioSendBytes = Long.parseLong(getStatString(s, "bytesSent"));
                    long rtcAudioBitrate = (audioSendBytes - prevAudioBytes) * 1000 * 8 / ms / 1024;
                    prevAudioBytes = audioSendBytes;
                    aOut.append("a-bitrate: " + rtcAudioBitrate + " kbs");
                    aOut.append(", ");

                    long rtcAudioPacketsSent = Long.parseLong(getStatString(s, "packetsSent"));
                    long rtcAudioRetransmitted = Long.parseLong(getStatString(s, "retransmittedPacketsSent"));
                    long deltaAudioPacketsSent = rtcAudioPacketsSent - prevAudioPacketsSent;
                    long deltaAudioRetransmitted = rtcAudioRetransmitted - prevAudioRetransmitted;
                    double audioLostRate = deltaAudioPacketsSent == 0 ? 0 :
                            (deltaAudioRetransmitted / (double) deltaAudioPacketsSent);
                    prevAudioPacketsSent = rtcAudioPacketsSent;
                    prevAudioRetransmitted = rtcAudioRetransmitted;
                    aOut.append("rtpLostRate: " + String.format("%.3f%%", audioLostRate * 100));

                    outboundStats.audioSendBytes = audioSendBytes;
                    outboundStats.audioBitrateKbps = rtcAudioBitrate;
                    outboundStats.audioPacketLostRate = audioLostRate;
                }
                // The frame rate reported by the video source is stored as both the capture and
                // the encode fps.
                if (statsType.equals("media-source") &&
                    getStatString(s, "kind").equals("video")) {
                    long framesPerSecond = Long.parseLong(getStatString(s, "framesPerSecond"));
                    outboundStats.videoCaptureFps = framesPerSecond;
                    outboundStats.videoEncodeFps = framesPerSecond;
                }
            } else {
                // Picks the remote video track that reports a resolution; the received and decoded
                // frame totals are logged along with their rates.
                if (statsType.equals("track") &&
                    getStatString(s, "kind").equals("video") &&
                    getStatString(s,"remoteSource").equals("true") &&
                    !getStatString(s, "frameWidth").equals("") ) {
                    int width = (int) Long.parseLong(getStatString(s, "frameWidth"));
                    int height = (int) Long.parseLong(getStatString(s, "frameHeight"));
                    videoInTrack.append("res: " + width + "x" + height);
                    videoInTrack.append(", ");

                    long framesReceived = Long.parseLong(getStatString(s,"framesReceived"));
                    long framesDecoded = Long.parseLong(getStatString(s,"framesDecoded"));
                    videoInTrack.append("frame(recv/dec): " + framesReceived + "/" + framesDecoded);
                    videoInTrack.append(", ");

                    double videoReceiveFps = (framesReceived - prevVideoFramesReceived) * 1000.0 / ms;
                    double videoDecodeFps = (framesDecoded - prevVideoFramesDecoded) * 1000.0 / ms;
                    prevVideoFramesReceived = framesReceived;
                    prevVideoFramesDecoded = framesDecoded;
                    videoInTrack.append("fps(recv/dec): " + String.format("%.1f", videoReceiveFps) + "/" +
                            String.format("%.1f", videoDecodeFps));
                    inboundStats.videoWidth = width;
                    inboundStats.videoHeight = height;
                    inboundStats.videoReceiveFps = videoReceiveFps;
                    inboundStats.videoDecodeFps = videoDecodeFps;
                    // Render fps is filled with the decode rate.
                    inboundStats.videoRenderFps = videoDecodeFps;
                }
                if (statsType.equals("inbound-rtp") &&
                    getStatString(s, "kind").equals("video")) {
                    long videoReceiveBytes = Long.parseLong(getStatString(s, "bytesReceived"));
                    long rtcVideoBitrate = (videoReceiveBytes - prevVideoBytes) * 1000 * 8 / ms / 1024;
                    prevVideoBytes = videoReceiveBytes;
                    vIn.append("v-bitrate: " + rtcVideoBitrate + " kbs");
                    vIn.append(", ");

                    long rtcVideoPacketsReceived = Long.parseLong(getStatString(s, "packetsReceived"));
                    long rtcVideoPacketsLost = Long.parseLong(getStatString(s, "packetsLost"));
                    // packets expected since the last sample = newly received + newly lost
                    long deltaVideoPacketsSent = rtcVideoPacketsReceived + rtcVideoPacketsLost - prevVideoPacketsLost - prevVideoPacketsReceived ;
                    long deltaVideoPacketsLost = rtcVideoPacketsLost - prevVideoPacketsLost;
                    // Loss is new lost packets over new expected packets. If received goes from
                    // 900 to 1000 and lost from 10 to 15, the rate is 5 / 105, logged as 4.762%.
                    // When nothing is expected the rate is 0.
                    double videoLostRate = deltaVideoPacketsSent == 0 ? 0 :
                            (deltaVideoPacketsLost / (double) deltaVideoPacketsSent);
                    prevVideoPacketsReceived = rtcVideoPacketsReceived;
                    prevVideoPacketsLost = rtcVideoPacketsLost;
                    vIn.append("rtpLostRate: " + String.format("%.3f%%", videoLostRate*100));

                    inboundStats.videoReceiveBytes = videoReceiveBytes;
                    inboundStats.videoBitrateKbps = rtcVideoBitrate;
                    inboundStats.videoPacketLostRate = videoLostRate;
                }
                if (statsType.equals("inbound-rtp") &&
                    getStatString(s, "kind").equals("audio")) {
                    long audioReceiveBytes = Long.parseLong(getStatString(s, "bytesReceived"));
                    // Records the SSRC of the inbound audio entry each time one is seen.
                    audioSsrc = Long.parseLong(getStatString(s,"ssrc"));
                    long rtcAudioBitrate = (audioReceiveBytes - prevAudioBytes) * 1000 * 8 / ms / 1024;
                    prevAudioBytes = audioReceiveBytes;
                    aIn.append("a-bitrate: " + rtcAudioBitrate + " kbs");
                    aIn.append(", ");

                    long rtcAudioPacketsReceived = Long.parseLong(getStatString(s, "packetsReceived"));
                    long rtcAudioPacketsLost = Long.parseLong(getStatString(s, "packetsLost"));
                    long deltaAudioPacketsSent = rtcAudioPacketsReceived + rtcAudioPacketsLost - prevAudioPacketsLost - prevAudioPacketsReceived ;
                    long deltaAudioPacketsLost = rtcAudioPacketsLost - prevAudioPacketsLost;
                    double audioLostRate = deltaAudioPacketsSent == 0 ? 0 :
                            (deltaAudioPacketsLost / (double) deltaAudioPacketsSent);
                    aIn.append("rtpLostRate: " + String.format("%.3f%%", audioLostRate*100));

                    // Saving the counters only after the rate is computed keeps this report's
                    // deltas measured against the previous report.
                    prevAudioPacketsReceived = rtcAudioPacketsReceived;
                    prevAudioPacketsLost = rtcAudioPacketsLost;

                    inboundStats.audioReceiveBytes = audioReceiveBytes;
                    inboundStats.audioBitrateKbps = rtcAudioBitrate;
                    inboundStats.audioPacketLostRate = audioLostRate;
                }
            }
        }

        // The log line reads videoOut or videoIn, then resolution, fps, bitrate and loss, then the
        // audio section, then network: [local]<->[remote]. A section stays empty when its entry
        // was absent from the report.
        StringBuilder sb = new StringBuilder();

        if (outbound) {
            sb.append("videoOut: ");
            sb.append(videoOutTrack);
            sb.append(", ");
            sb.append(vOut);
            sb.append(" | audioOut: ");
            sb.append(aOut);
        } else {
            sb.append("videoIn: ");
            sb.append(videoInTrack);
            sb.append(", ");
            sb.append(vIn);
            sb.append(" | audioIn: ");
            sb.append(aIn);
        }
        sb.append(" | network: [");
        sb.append(localNet.toString());
        sb.append("]<->[");
        sb.append(remoteNet.toString());
        sb.append("]");
        Logger.info(logTag, "onStats(" + ms + "ms) " + sb.toString());
        // Only the video loss rate sets the level; audio loss is stored but does not affect it.
        if (outbound) {
            outboundStats.level = qualityOf(outboundStats.videoPacketLostRate);
        } else {
            inboundStats.level = qualityOf(inboundStats.videoPacketLostRate);
        }
        // The callback is handed to the connection's executor instead of running on the stats
        // delivery thread. Both quality objects are passed, although this collector updates only
        // one of them.
        connection.executor.execute(()-> connection.notifyQualityUpdate(outboundStats, inboundStats));
    }
}
