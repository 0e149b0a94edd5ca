/*
 * Local video source fed by an ExternalVideoCapturer instead of a camera. createCapture must run
 * first: it builds the tracks through the base class, then creates a SurfaceTextureHelper on its
 * own capture thread and a capturer that feeds the video source's observer. startCapturing,
 * enableCamera and setVideoConfig do nothing while capturer is null. release disposes the capturer
 * before the base release.
 */
package app.rtc.local;

import android.content.Context;

import app.rtc.capture.external.ExternalVideoCapturer;
import app.alvovik.model.VideoConfig;
import app.rtc.engine.log.Logger;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;

public class ExternalVideoIn extends LocalMedia {
    /**
     * Stays null until createCapture runs with track true, and is null again after release.
     */
    public ExternalVideoCapturer capturer;

    public ExternalVideoIn(Context context, EglBase eglBase, VideoConfig config) {
        super(context, eglBase, config);
    }

    @Override
    public void setVideoConfig(VideoConfig config) {
        // The config is stored even when no capturer exists, so a later startCapturing uses the
        // new size and fps.
        this.config = new VideoConfig(config);
        if (this.capturer != null) {
            Logger.info("SudiExternalVideoIn", "changeVideoConfig: " + this.config.resolution + ", fps: " + this.config.fps);
            this.capturer.changeCaptureFormat(this.config.resolution.getWidth(), this.config.resolution.getHeight(), this.config.fps);
        }
    }

    public void createCapture(PeerConnectionFactory factory, boolean track, boolean audio) {
        Logger.debug("SudiExternalVideoIn", "create");
        super.createTracks(factory, track, audio);
        // With track false no capturer is made, so every later capture call here does nothing.
        if (track) {
            this.surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread3", this.eglBase.getEglBaseContext());
            this.capturer = new ExternalVideoCapturer();
            this.capturer.initialize(this.surfaceTextureHelper, this.context, this.videoSource.getCapturerObserver());
        }
        Logger.debug("SudiExternalVideoIn", "create done");
    }

    @Override
    public void release() {
        Logger.debug("SudiExternalVideoIn", "stop");
        // The capturer is disposed and cleared before the base release, so calls made after
        // release skip it.
        if (this.capturer != null) {
            this.capturer.dispose();
            this.capturer = null;
        }
        super.release();
        Logger.debug("SudiExternalVideoIn", "stop done");
    }

    public void startCapturing() {
        Logger.debug("SudiExternalVideoIn", "start");
        if (this.capturer != null) {
            // Starts with the size and fps of the current config, which setVideoConfig may have
            // replaced.
            this.capturer.startCapture(this.config.resolution.getWidth(), this.config.resolution.getHeight(), this.config.fps);
        }
        Logger.debug("SudiExternalVideoIn", "start done");
    }

    @Override
    public void enableCamera(boolean enable) {
        Logger.debug("SudiExternalVideoIn", "enableCamera enabled: " + enable);
        if (this.capturer != null) {
            if (enable) {
                Logger.debug("SudiExternalVideoIn", "enableCamera startCapture");
                this.capturer.startCapture(this.config.resolution.getWidth(), this.config.resolution.getHeight(), this.config.fps);
                return;
            }
            Logger.debug("SudiExternalVideoIn", "enableCamera stopCapture");
            // Disabling only clears the capturer's running flag rather than calling stopCapture,
            // and enabling calls startCapture again.
            this.capturer.running = false;
        }
    }

}
