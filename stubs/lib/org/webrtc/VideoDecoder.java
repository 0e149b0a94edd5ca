/* Stand-in for WebRTC's org.webrtc.VideoDecoder: a decoder's settings and where it hands decoded frames. */
package org.webrtc;

public interface VideoDecoder {
    class Settings {
        public final int numberOfCores, width, height;

        public Settings(int numberOfCores, int width, int height) {
            this.numberOfCores = numberOfCores;
            this.width = width;
            this.height = height;
        }
    }

    interface Callback {
        void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp);
    }
}
