/* Stand-in for WebRTC's org.webrtc.VideoSink: takes video frames. */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
