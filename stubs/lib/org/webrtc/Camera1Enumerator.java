/* Stand-in for WebRTC's org.webrtc.Camera1Enumerator: this host has no camera, so it lists none. */
package org.webrtc;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[0];
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return false;
    }

    @Override
    public VideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        throw new IllegalArgumentException("no camera " + deviceName);
    }
}
