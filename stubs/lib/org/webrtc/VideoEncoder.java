/* Stand-in for WebRTC's org.webrtc.VideoEncoder: the type an encoder factory hands out. */
package org.webrtc;

public interface VideoEncoder {
}
