/* Stand-in for WebRTC's org.webrtc.RTCStatsReport: the stats of one connection by id. */
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    public final long timestampUs;
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
