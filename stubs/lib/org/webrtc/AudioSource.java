/* Stand-in for WebRTC's org.webrtc.AudioSource (plain, no media): the source an AudioTrack is made from. */
package org.webrtc;

public class AudioSource {
    public final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    /** Frees the source; this stand-in holds no native audio. */
    public void dispose() {
    }
}
