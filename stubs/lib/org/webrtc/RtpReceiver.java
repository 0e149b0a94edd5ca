/* Stand-in for WebRTC's org.webrtc.RtpReceiver: only named as a callback parameter. */
package org.webrtc;

public class RtpReceiver {
}
