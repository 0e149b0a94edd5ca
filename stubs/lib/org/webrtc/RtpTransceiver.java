/* Stand-in for WebRTC's org.webrtc.RtpTransceiver: only named as a callback parameter. */
package org.webrtc;

public class RtpTransceiver {
}
