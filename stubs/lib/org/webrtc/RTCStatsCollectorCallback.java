/* Stand-in for WebRTC's org.webrtc.RTCStatsCollectorCallback: receives a connection's stats. */
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
