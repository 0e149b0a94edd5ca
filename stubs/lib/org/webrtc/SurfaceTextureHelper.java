/* Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper: no GL texture here; a named token for capturers. */
package org.webrtc;

public class SurfaceTextureHelper {
    public final String threadName;
    public boolean disposed;

    SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        disposed = true;
    }
}
