/*
 * Screen capture as local media. createMedia first builds the stream and tracks through the base
 * class. For video it then creates a SurfaceTextureHelper on the shared EGL context and a screen
 * capturer built from the projection intent, and the capturer feeds the video source's capturer
 * observer. startCapture, enableCamera and setVideoConfig drive that capturer with the resolution
 * and fps in config. release stops and disposes the capturer before the base class disposes the
 * helper and the stream.
 */
package app.rtc.local;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.engine.RtcEngineImpl.RoomTask;
import app.rtc.engine.log.Logger;
import app.alvovik.model.VideoConfig;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class LocalScreencast extends LocalMedia {

    public VideoCapturer capturer;
    public Intent projectionIntent;
    /**
     * Run by ScreencastCallback when the screen projection stops.
     */
    public RoomTask listener;

    public LocalScreencast(Context context, EglBase eglBase, VideoConfig videoConfig, Intent intent, RoomTask listener) {
        super(context, eglBase, videoConfig);
        this.projectionIntent = intent;
        this.listener = listener;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void createMedia(PeerConnectionFactory factory, boolean video, boolean audio) {
        Logger.debug("SudiLocalSceencast", "create, video: " + video + ", audio: " + audio);
        super.createTracks(factory, video, audio);
        if (video) {
            // The helper must exist before the capturer is initialized; if it cannot be created,
            // an IllegalStateException ends createMedia after the tracks were already built.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread2", eglBase.getEglBaseContext());
            if (surfaceTextureHelper == null) {
                throw new IllegalStateException("SudiLocalSceencast create SurfaceTextureHelper failed");
            }
            capturer = new ScreenCapturerAndroid(projectionIntent, new ScreencastCallback(this));
            // videoSource is non-null here because createTracks built it for the same video flag.
            capturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
        }
        Logger.debug("SudiLocalSceencast", "create done");
    }

    public void startCapture() {
        Logger.debug("SudiLocalSceencast", "start");
        if (capturer != null) {
            // With no capturer, i.e. video was false or release already ran, this does nothing.
            capturer.startCapture(config.resolution.getWidth(), config.resolution.getHeight(), config.fps);
        }
        Logger.debug("SudiLocalSceencast", "start done");
    }

    @Override
    public void release() {
        Logger.debug("SudiLocalSceencast", "stop");
        // Capture is stopped and the capturer disposed before super.release disposes the
        // SurfaceTextureHelper it was initialized with; an interrupted stop is printed and
        // disposal still happens.
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            capturer.dispose();
            capturer = null;
        }
        super.release();
        Logger.debug("SudiLocalSceencast", "stop done");
    }

    @Override
    public void setVideoConfig(VideoConfig videoConfig) {
        // The new config is kept even without a capturer, so a later startCapture or enableCamera
        // uses it; a failing format change is only logged.
        config = new VideoConfig(videoConfig);
        if (capturer != null) {
            try {
                Logger.info("SudiLocalSceencast", "changeVideoConfig: " + config.resolution + ", fps: " + config.fps);
                capturer.changeCaptureFormat(config.resolution.getWidth(), config.resolution.getHeight(), config.fps);
            } catch (Exception e) {
                Logger.info("SudiLocalSceencast", "changeVideoConfig: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void enableCamera(boolean enabled) {
        Logger.debug("SudiLocalSceencast", "enableCamera enabled: " + enabled);
        if (capturer != null) {
            // Enabling restarts capture with the current config, and disabling stops it; the
            // capturer and tracks are kept either way.
            if (enabled) {
                Logger.debug("SudiLocalSceencast", "enableCamera startCapture");
                capturer.startCapture(config.resolution.getWidth(), config.resolution.getHeight(), config.fps);
            } else {
                try {
                    Logger.debug("SudiLocalSceencast", "enableCamera stopCapture");
                    capturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
