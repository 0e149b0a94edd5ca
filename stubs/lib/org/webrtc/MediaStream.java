/* Stand-in for WebRTC's org.webrtc.MediaStream (plain, no media): a named set of tracks. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final String id;
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private boolean disposed;

    MediaStream(String id) {
        this.id = id;
    }

    public boolean addTrack(AudioTrack track) {
        checkAlive();
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        checkAlive();
        return videoTracks.add(track);
    }

    public void dispose() {
        checkAlive();
        // Only empties the lists; WebRTC's dispose also disposes each track.
        audioTracks.clear();
        videoTracks.clear();
        disposed = true;
    }

    void checkAlive() {
        if (disposed) {
            throw new IllegalStateException("MediaStream has been disposed.");
        }
    }

    @Override
    public String toString() {
        return "[" + id + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
    }
}
