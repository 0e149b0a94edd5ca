/*
 * Each frame decoded by a WebRTC video decoder is passed to every non-null sink, and to every
 * holder's surface view, registered on the owning PreviewDecoder. The owner's listenerLock is held
 * for the whole fan-out.
 */
package app.hdmi.audio;

import app.alvovik.model.VideoViewHolder;

import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class FrameDispatcher implements VideoDecoder.Callback {
    public final PreviewDecoder owner;

    public FrameDispatcher(PreviewDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp) {
        // Code that edits sinks or holders must take this same lock, so that this loop reads lists
        // that are not changing.
        synchronized (owner.listenerLock) {
            for (VideoSink videoSink : owner.sinks) {
                if (videoSink != null) videoSink.onFrame(frame);
            }
            for (VideoViewHolder holder : owner.holders) {
                if (holder.surfaceView != null) holder.surfaceView.onFrame(frame);
            }
        }
    }
}
