/* Stand-in for WebRTC's org.webrtc.ScreenCapturerAndroid: no screen is captured here; it keeps its state. */
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    public final Intent permissionData;
    public final MediaProjection.Callback callback;
    public CapturerObserver observer;
    public boolean capturing;
    public int width, height, fps;

    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
        this.permissionData = permissionData;
        this.callback = callback;
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    /**
     * Only records the format and reports success; the real capturer starts a media projection and
     * a virtual display, and none is made here.
     */
    @Override
    public void startCapture(int width, int height, int fps) {
        changeCaptureFormat(width, height, fps);
        capturing = true;
        observer.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() {
        capturing = false;
        observer.onCapturerStopped();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
