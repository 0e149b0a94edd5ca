/* Stand-in for WebRTC's org.webrtc.EncodedImage: one encoded frame and its builder. */
package org.webrtc;

import java.nio.ByteBuffer;

public class EncodedImage {
    public enum FrameType { EmptyFrame, VideoFrameKey, VideoFrameDelta }

    public ByteBuffer buffer;
    public int encodedWidth, encodedHeight, rotation;
    public long captureTimeNs;
    public FrameType frameType;
    public boolean completeFrame;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final EncodedImage image = new EncodedImage();

        public Builder setBuffer(ByteBuffer buffer) {
            image.buffer = buffer;
            return this;
        }

        public Builder setEncodedWidth(int width) {
            image.encodedWidth = width;
            return this;
        }

        public Builder setEncodedHeight(int height) {
            image.encodedHeight = height;
            return this;
        }

        public Builder setCaptureTimeNs(long timeNs) {
            image.captureTimeNs = timeNs;
            return this;
        }

        public Builder setFrameType(FrameType type) {
            image.frameType = type;
            return this;
        }

        public Builder setRotation(int rotation) {
            image.rotation = rotation;
            return this;
        }

        public Builder setCompleteFrame(boolean complete) {
            image.completeFrame = complete;
            return this;
        }

        public EncodedImage createEncodedImage() {
            // Returns the builder's single instance, so later setter calls change images already
            // returned; WebRTC's builder builds a new image on each call.
            return image;
        }
    }
}
