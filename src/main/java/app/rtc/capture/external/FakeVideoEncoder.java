package app.rtc.capture.external;

import com.alvovik.rtcengine.core.media.custom.VHDVideoService;
import com.vhd.base.video.FrameData;

import org.webrtc.CapturerObserver;
import org.webrtc.VideoEncoder;

/**
 * The encoder the engine's encoder factory hands to WebRTC. Nothing is encoded here: the device
 * service has already encoded each frame, and encodeFrame hands that frame on in place of the
 * placeholder picture the capturer delivered.
 */
public class FakeVideoEncoder implements VideoEncoder {
    public VHDVideoService service;
    public boolean enabled;
    public FrameData lastFrame;
    public long encodedFrames;

    public void attach(VHDVideoService service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }

    public boolean encodeFrame(FrameData frame, int width, int height, CapturerObserver observer) {
        if (!enabled || service == null) {
            return false;
        }
        lastFrame = frame;
        encodedFrames++;
        return true;
    }
}
