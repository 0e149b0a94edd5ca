/* Stand-in for the WebRTC fork's org.webrtc.DefaultVideoEncoderFactory (the fork's 4-argument form): offers H264 and VP8; nothing encodes. */
package org.webrtc;

import java.util.HashMap;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public final EglBase.Context eglContext;
    public final boolean intelVp8, h264HighProfile, hardware;
    public String defaultCodecs;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean intelVp8, boolean h264HighProfile, boolean hardware) {
        this.eglContext = eglContext;
        this.intelVp8 = intelVp8;
        this.h264HighProfile = h264HighProfile;
        this.hardware = hardware;
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // Always null here; WebRTC's factory returns a hardware or software encoder for a
        // supported codec.
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[] {new VideoCodecInfo("H264", new HashMap<>()), new VideoCodecInfo("VP8", new HashMap<>())};
    }

    @Override
    public void setDefaultCodecs(String codecs) {
        defaultCodecs = codecs;
    }
}
