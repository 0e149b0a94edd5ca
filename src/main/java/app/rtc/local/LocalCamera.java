/*
 * Camera-backed local video source that holds up to two capturers: key 0 for a front-facing camera
 * and key 1 for the first other camera. createCapture builds the tracks, picks the Camera2
 * enumerator unless the device type is "A100" or Camera2 is unsupported, fills the map, and
 * initializes each capturer on one shared SurfaceTextureHelper. startCapturing starts the front
 * camera if there is one, otherwise the other. switchCamera, enableCamera and setVideoConfig all
 * act on the capturer at cameraIndex. The capture size comes from updateCaptureSize.
 */
package app.rtc.local;

import android.content.Context;

import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.core.SudiConfigManager;

import app.alvovik.model.VideoConfig;
import app.rtc.engine.log.Logger;

import rtc.device.DeviceCapabilities;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class LocalCamera extends LocalMedia {
    /**
     * Holds at most one capturer per key, and release empties it.
     */
    public Map<Integer, VideoCapturer> capturers;
    /**
     * Either 0 or 1. It selects the capturer in the map, and isFrontCamera treats 0 as front.
     */
    public int cameraIndex;
    /**
     * Set by startCapturing only when a capturer actually started, and cleared only by release.
     */
    public boolean capturing = false;
    /**
     * May be one pixel wider than the configured width; see updateCaptureSize.
     */
    public int captureWidth;
    public int captureHeight;

    /**
     * Walks device names in the enumerator's order, keeping the first front-facing and the first
     * non-front camera, and stops once both keys are filled. For example, [backA, frontB, backC]
     * gives 1 = backA and 0 = frontB, and backC is never created. Returns false when the
     * enumerator listed no devices.
     */
    public final boolean addCapturers(CameraEnumerator enumerator) {
        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                if (!this.capturers.containsKey(Integer.valueOf(0))) {
                    this.capturers.put(Integer.valueOf(0), enumerator.createCapturer(deviceName, null));
                }
            } else if (!this.capturers.containsKey(Integer.valueOf(1))) {
                this.capturers.put(Integer.valueOf(1), enumerator.createCapturer(deviceName, null));
            }
            if (this.capturers.size() >= 2) {
                break;
            }
        }
        return this.capturers.size() > 0;
    }

    public LocalCamera(Context context, EglBase eglBase, VideoConfig config) {
        super(context, eglBase, config);
        // updateCaptureSize reads this.config, so it must follow the super call.
        updateCaptureSize();
        this.capturers = new HashMap();
    }

    public void createCapture(PeerConnectionFactory factory, boolean track, boolean audio) {
        Logger.debug("SudiLocalCamera", "create, video: " + track + ", audio: " + audio);
        super.createTracks(factory, track, audio);
        if (track) {
            this.surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread1", this.eglBase.getEglBaseContext());
            // Fails before any camera is enumerated, so no capturer is created without a helper.
            if (this.surfaceTextureHelper == null) {
                throw new IllegalStateException("SudiLocalCamera create SurfaceTextureHelper failed");
            }
            // Devices of type "A100" use Camera1 even when Camera2 is supported.
            boolean camera2 = !DeviceCapabilities.isDeviceType("A100") && Camera2Enumerator.isSupported(this.context);
            // When no camera is found, the map stays empty and startCapturing later finds no
            // capturer, leaving capturing false.
            if (camera2 ? addCapturers(new Camera2Enumerator(this.context)) : addCapturers(new Camera1Enumerator(true))) {
                for (VideoCapturer capturer : this.capturers.values()) {
                    capturer.initialize(this.surfaceTextureHelper, this.context, this.videoSource.getCapturerObserver());
                }
            }
        }
        Logger.debug("SudiLocalCamera", "create done");
    }

    @Override
    public void release() {
        Logger.debug("SudiLocalCamera", "stop");
        // Both capturers are disposed, including the one that is not currently capturing.
        for (VideoCapturer capturer : this.capturers.values()) {
            if (capturer != null) {
                capturer.dispose();
            }
        }
        // Clearing the map and resetting capturing lets a new createCapture and startCapturing
        // cycle start from scratch.
        this.capturers.clear();
        this.capturing = false;
        super.release();
        Logger.debug("SudiLocalCamera", "stop done");
    }

    @Override
    public void switchCamera() {
        // Toggles between the two keys: 0 becomes 1, and 1 becomes 0.
        int nextIndex = (this.cameraIndex + 1) % 2;
        Logger.info("SudiLocalCamera", "switchCamera curCameraIndex:" + this.cameraIndex);
        VideoCapturer capturer = this.capturers.get(Integer.valueOf(this.cameraIndex));
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                // An interrupted stop is only printed, and the switch goes on to start the other
                // camera.
                e.printStackTrace();
            }
        }
        capturer = this.capturers.get(Integer.valueOf(nextIndex));
        if (capturer != null) {
            capturer.startCapture(this.captureWidth, this.captureHeight, this.config.fps);
        }
        // The index moves even when the next capturer is absent, and later calls keyed on it then
        // find no capturer.
        this.cameraIndex = nextIndex;
    }

    public final void updateCaptureSize() {
        // For example, on a MOBILE_ANDROID terminal a width of 640 gives a captureWidth of 641.
        // Any other width, or any other terminal type, keeps the configured width.
        int extraWidth = SudiConfigManager.Holder.INSTANCE.terminalType == SudiTerminalType.MOBILE_ANDROID && this.config.resolution.getWidth() == 640 ? 1 : 0;
        this.captureWidth = this.config.resolution.getWidth() + extraWidth;
        this.captureHeight = this.config.resolution.getHeight();
    }

    public void startCapturing() {
        VideoCapturer capturer;
        Logger.debug("SudiLocalCamera", "start");
        // Repeated calls are ignored once capture has started. Use switchCamera to change camera.
        if (this.capturing) {
            return;
        }
        // Prefers the front camera, key 0, and falls back to key 1.
        if (this.capturers.get(Integer.valueOf(0)) != null) {
            capturer = this.capturers.get(Integer.valueOf(0));
            this.cameraIndex = 0;
        } else {
            capturer = this.capturers.get(Integer.valueOf(1));
            this.cameraIndex = 1;
        }
        if (capturer != null) {
            capturer.startCapture(this.captureWidth, this.captureHeight, this.config.fps);
            this.capturing = true;
        }
        Logger.debug("SudiLocalCamera", "start done");
    }

    @Override
    public boolean isFrontCamera() {
        // When there is no front camera, startCapturing sets the index to 1, so this returns
        // false.
        return this.cameraIndex == 0;
    }

    @Override
    public void setVideoConfig(VideoConfig config) {
        this.config = new VideoConfig(config);
        // Size is recomputed first, so the 640 to 641 rule also applies to format changes. Only
        // the current camera is changed now. The other picks up the new size when switchCamera starts
        // it.
        updateCaptureSize();
        if (this.capturers.get(Integer.valueOf(this.cameraIndex)) != null) {
            Logger.info("SudiLocalCamera", "changeVideoConfig: " + this.config.resolution + ", fps: " + this.config.fps);
            this.capturers.get(Integer.valueOf(this.cameraIndex)).changeCaptureFormat(this.captureWidth, this.captureHeight, this.config.fps);
        }
    }

    @Override
    public void enableCamera(boolean enable) {
        Logger.debug("SudiLocalCamera", "enableCamera enabled: " + enable);
        // Enabling or disabling here does not change the capturing flag.
        VideoCapturer capturer = this.capturers.get(Integer.valueOf(this.cameraIndex));
        if (capturer != null) {
            if (enable) {
                Logger.debug("SudiLocalCamera", "enableCamera startCapture");
                capturer.startCapture(this.captureWidth, this.captureHeight, this.config.fps);
                return;
            }
            try {
                Logger.debug("SudiLocalCamera", "enableCamera stopCapture");
                capturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
