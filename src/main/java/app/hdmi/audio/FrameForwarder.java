/*
 * Each frame decoded for a VhdPreviewSession goes to the surface view of every holder on that
 * session, skipping holders with no view. The session's frameLock is held while the holder list is
 * read.
 */
package app.hdmi.audio;

import app.alvovik.model.VideoViewHolder;

import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

public class FrameForwarder implements VideoDecoder.Callback {
    public final VhdPreviewSession owner;

    public FrameForwarder(VhdPreviewSession owner) {
        this.owner = owner;
    }

    @Override
    public void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp) {
        synchronized (owner.frameLock) {
            for (VideoViewHolder holder : owner.holders) {
                if (holder.surfaceView != null) holder.surfaceView.onFrame(frame);
            }
        }
    }
}
