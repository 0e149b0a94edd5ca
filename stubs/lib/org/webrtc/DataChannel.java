/* Stand-in for WebRTC's org.webrtc.DataChannel: only named as a callback parameter; none is ever opened. */
package org.webrtc;

public class DataChannel {
}
