/*
 * Adapts a HisiCapturer channel to WebRTC's VideoCapturer: startCapture starts the channel's
 * encoder and subscribes to its frames, and each frame goes to the factory's fake encoder rather
 * than as raw pictures to the observer. initialize must run first, since it stores the observer
 * and gives the encoder the channel's service.
 */
package app.rtc.capture.external;

import android.content.Context;

import com.alvovik.rtcengine.core.media.custom.VHDVideoService;
import com.vhd.base.video.FrameData;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

import app.hdmi.audio.HisiCapturer;

/**
 * Captures from a HiSilicon channel: the channel's encoder is started at the asked format, and each
 * frame it encodes is handed to WebRTC through the factory's fake encoder.
 */
public class HdmiCapturer implements VideoCapturer, VHDVideoService.FrameListener {
    public final HisiCapturer source;
    public final FakeVideoEncoder encoder;
    public CapturerObserver observer;
    public int width, height, framerate;

    public HdmiCapturer(HisiCapturer source, SudiVideoEncoderFactory encoderFactory) {
        this.source = source;
        this.encoder = encoderFactory.getFakeEncoder();
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
        // source.service is set by HisiCapturer.init; if that has not run, the encoder gets null
        // and encodeFrame returns false for every frame.
        encoder.attach(source.service, true);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        changeCaptureFormat(width, height, framerate);
        // Subscribing before the encoder starts means no early frame is missed.
        source.listeners.add(this);
        observer.onCapturerStarted(source.startCameraEncoder(width, height, framerate));
    }

    @Override
    public void stopCapture() {
        source.listeners.remove(this);
        observer.onCapturerStopped();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public void dispose() {
        source.listeners.remove(this);
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void onFrame(FrameData frameData) {
        // The result is ignored, so a disabled encoder drops the frame without notice.
        encoder.encodeFrame(frameData, width, height, observer);
    }
}
