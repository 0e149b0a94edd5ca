/* Stand-in for WebRTC's org.webrtc.CameraEnumerator: lists the cameras a capturer can be made for. */
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    VideoCapturer createCapturer(String deviceName, Object eventsHandler);
}
