/* Stand-in for WebRTC's org.webrtc.audio.AudioDeviceModule: the audio input/output a factory is built with. */
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
