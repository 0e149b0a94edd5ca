/* Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioUtils: names the calling thread for logs. */
package org.webrtc.voiceengine;

public class WebRtcAudioUtils {
    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }
}
