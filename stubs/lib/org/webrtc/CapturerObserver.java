/* Stand-in for WebRTC's org.webrtc.CapturerObserver: where a capturer hands its frames. */
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
