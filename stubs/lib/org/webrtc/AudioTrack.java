/* Stand-in for WebRTC's org.webrtc.AudioTrack (plain, no media): keeps its enabled flag and volume. */
package org.webrtc;

public class AudioTrack {
    public final String id;
    public boolean enabled = true;
    public double volume = 1.0;

    AudioTrack(String id) {
        this.id = id;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "AudioTrack(" + id + ")";
    }
}
