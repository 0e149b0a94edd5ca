/* Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioEffects: this host has no hardware audio effects. */
package org.webrtc.voiceengine;

public class WebRtcAudioEffects {
    public static boolean isAcousticEchoCancelerSupported() {
        return false;
    }

    public static boolean isNoiseSuppressorSupported() {
        return false;
    }
}
