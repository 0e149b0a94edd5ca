/* Stand-in for WebRTC's org.webrtc.VideoDecoderFactory: the decoders a PeerConnectionFactory is built with. */
package org.webrtc;

public interface VideoDecoderFactory {
}
