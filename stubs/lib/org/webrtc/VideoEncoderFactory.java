/* Stand-in for WebRTC's org.webrtc.VideoEncoderFactory (with the fork's setDefaultCodecs). */
package org.webrtc;

public interface VideoEncoderFactory {
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();

    default void setDefaultCodecs(String codecs) {
    }
}
