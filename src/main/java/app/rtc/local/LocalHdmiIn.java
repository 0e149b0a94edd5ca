/*
 * Local media source for HDMI input, with two paths chosen by hisiCaptureMode each time a method
 * runs. In KEEP_ALWAYS mode, a VhdVideoCapturer on the HdmiIn VHDVideoService feeds the video
 * source and a PreviewDecoder draws the preview. In any other mode, one HisiCapturer session is
 * shared by an HdmiCapturer and a VhdPreviewSession. Preview and capture are managed apart:
 * startPreview and stopPreview handle the preview objects and an optional HdmiAudioRecord for
 * sound, while createCapture, startCapturing and enableCamera handle hdmiCapturer. release tears
 * down both. The canvas methods route to whichever preview object the current mode uses.
 */
package app.rtc.local;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.alvovik.rtcengine.core.SudiConfigManager;
import com.alvovik.rtcengine.core.media.custom.VHDVideoService;

import app.hdmi.audio.HdmiAudioRecord;
import app.hdmi.audio.HisiCapturer;
import app.hdmi.audio.PreviewDecoder;
import app.hdmi.audio.VhdPreviewSession;
import app.media.sudi.SudiAudioTrack;
import app.rtc.capture.external.HdmiCapturer;
import app.rtc.capture.external.SudiVideoEncoderFactory;
import app.rtc.capture.external.VhdVideoCapturer;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;
import app.rtc.engine.log.Logger;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;

public class LocalHdmiIn extends LocalMedia {
    /**
     * Used only in KEEP_ALWAYS mode.
     */
    public PreviewDecoder hdmiPreviewStream;
    public VideoCapturer hdmiCapturer;
    /**
     * Created by whichever of createCapture or startPreview runs first and then shared, so only
     * that first creation's boolean argument (false from createCapture, true from startPreview)
     * takes effect.
     */
    public HisiCapturer hdmiSession;
    /**
     * Used only outside KEEP_ALWAYS mode.
     */
    public VhdPreviewSession previewSession;
    /**
     * Assigned only after startRecording succeeds, so a non-null value means recording is running.
     */
    public HdmiAudioRecord audioRecorder;

    public LocalHdmiIn(Context context, EglBase eglBase, VideoConfig config) {
        super(context, eglBase, config);
    }

    public void createCapture(PeerConnectionFactory factory, SudiVideoEncoderFactory fakeEncoderFactory, boolean video, boolean audio) {
        Logger.info("SudiLocalHdmiIn", "create: " + fakeEncoderFactory);
        super.createTracks(factory, video, audio);
        if (video) {
            // The mode is read again on every call, so capture and the canvas methods follow the
            // mode that is current at each call.
            if (SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode == SudiConfigManager.HisiCaptureMode.KEEP_ALWAYS) {
                this.hdmiCapturer = new VhdVideoCapturer(VHDVideoService.getInstance(VHDVideoService.VideoIndex.HdmiIn), fakeEncoderFactory, this.config);
            } else {
                if (this.hdmiSession == null) {
                    this.hdmiSession = new HisiCapturer(1, false, this.config.lowBitrate, this.config.midBitrate, this.config.highBitrate);
                    this.hdmiSession.init();
                }
                this.hdmiCapturer = new HdmiCapturer(this.hdmiSession, fakeEncoderFactory);
            }
            // Initialized with no SurfaceTextureHelper, unlike the camera sources. Frames go to
            // the video source's observer.
            this.hdmiCapturer.initialize(null, this.context, this.videoSource.getCapturerObserver());
        }
        Logger.info("SudiLocalHdmiIn", "create done");
    }

    @Override
    public void removeAllCanvases() {
        // A null preview object for the current mode makes this a no-op.
        if (SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode == SudiConfigManager.HisiCaptureMode.KEEP_ALWAYS) {
            if (this.hdmiPreviewStream != null) {
                this.hdmiPreviewStream.clearListeners();
                return;
            }
            return;
        }
        if (this.previewSession != null) {
            this.previewSession.clearListeners();
        }
    }

    @Override
    public void release() {
        Logger.debug("SudiLocalHdmiIn", "stop");
        // Stops preview and audio the same way stopPreview does, then runs the base release.
        // hdmiSession is left as it is, so a later createCapture or startPreview reuses it.
        if (this.hdmiCapturer != null) {
            this.hdmiCapturer.dispose();
            this.hdmiCapturer = null;
        }
        if (this.previewSession != null) {
            this.previewSession.stop();
            this.previewSession = null;
        }
        if (this.hdmiPreviewStream != null) {
            this.hdmiPreviewStream.stop();
            this.hdmiPreviewStream = null;
        }
        if (this.audioRecorder != null) {
            this.audioRecorder.stopRecording();
            this.audioRecorder = null;
        }
        super.release();
        Logger.debug("SudiLocalHdmiIn", "stop done");
    }

    @Override
    public void stopPreview() {
        // Capture is not touched: hdmiCapturer and hdmiSession keep running.
        Logger.debug("SudiLocalHdmiIn", "stopPreview");
        if (this.previewSession != null) {
            this.previewSession.stop();
            this.previewSession = null;
        }
        if (this.hdmiPreviewStream != null) {
            this.hdmiPreviewStream.stop();
            this.hdmiPreviewStream = null;
        }
        if (this.audioRecorder != null) {
            this.audioRecorder.stopRecording();
            this.audioRecorder = null;
        }
        Logger.debug("SudiLocalHdmiIn", "stopPreview done");
    }

    public void startCapturing() {
        Logger.debug("SudiLocalHdmiIn", "start");
        if (this.hdmiCapturer != null) {
            // Does nothing until createCapture has run with video true.
            this.hdmiCapturer.startCapture(this.config.resolution.getWidth(), this.config.resolution.getHeight(), this.config.fps);
        }
        Logger.debug("SudiLocalHdmiIn", "start done");
    }

    @Override
    public void removeCanvas(VideoViewHolder canvas) {
        if (SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode == SudiConfigManager.HisiCaptureMode.KEEP_ALWAYS) {
            if (this.hdmiPreviewStream != null) {
                this.hdmiPreviewStream.removeListener(canvas);
                return;
            }
            return;
        }
        if (this.previewSession != null) {
            this.previewSession.removeListener(canvas);
        }
    }

    public void startPreview(VideoViewHolder canvas, boolean playSound) {
        VHDVideoService service;
        Logger.debug("SudiLocalHdmiIn", "startPreview");
        if (SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode == SudiConfigManager.HisiCaptureMode.KEEP_ALWAYS) {
            // The old decoder is stopped before the field is overwritten, or it would be left
            // running with no reference.
            if (this.hdmiPreviewStream != null) {
                this.hdmiPreviewStream.stop();
            }
            service = VHDVideoService.getInstance(VHDVideoService.VideoIndex.HdmiIn);
            this.hdmiPreviewStream = new PreviewDecoder(service, this.eglBase);
            this.hdmiPreviewStream.start(canvas, this.config);
        } else {
            if (this.hdmiSession == null) {
                this.hdmiSession = new HisiCapturer(1, true, this.config.lowBitrate, this.config.midBitrate, this.config.highBitrate);
                this.hdmiSession.init();
            }
            // A failing stop is only printed, and the replacement session is still created.
            if (this.previewSession != null) {
                try {
                    this.previewSession.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The session takes the config's size and fps as they are at this moment. Later
            // setVideoConfig calls reach only hdmiCapturer.
            this.previewSession = new VhdPreviewSession(this.hdmiSession, this.eglBase, canvas, this.config.resolution.getWidth(), this.config.resolution.getHeight(), this.config.fps);
            VhdPreviewSession session = this.previewSession;
            Logger.info("VHDVideoPreview", "start: ");
            // On failure the new session stays in previewSession with no decode thread, and
            // stopPreview or release still call stop on it.
            if (!session.capturer.startCameraEncoder(session.width, session.height, session.fps)) {
                Logger.error("VHDVideoPreview", "start: startCameraEncoder failed!");
            } else {
                HisiCapturer sessionCapturer = session.capturer;
                sessionCapturer.previewEnabled = true;
                session.frameSource = sessionCapturer.previewOutput;
                session.decodeThread = new Thread(session::decodeLoop);
                // running is set before the decode thread starts.
                session.running.set(true);
                session.decodeThread.setName("VideoPreviewDecode");
                session.decodeThread.start();
            }
        }
        // Sound is handled the same way in both modes. Any previous recorder is stopped before a
        // new one is built.
        if (playSound) {
            if (this.audioRecorder != null) {
                this.audioRecorder.stopRecording();
                this.audioRecorder = null;
            }
            try {
                // Errors from construction, buffer setup or start are logged, and the video
                // preview started above keeps running.
                HdmiAudioRecord recorder = new HdmiAudioRecord(this.context, null, MediaRecorder.AudioSource.VOICE_COMMUNICATION, AudioFormat.ENCODING_PCM_16BIT, null, null, false, false, new SudiAudioTrack(this.context, (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)));
                recorder.initRecordingBuffers();
                // Kept only once recording runs: stopRecording asserts a capture thread.
                if (recorder.startRecording()) {
                    this.audioRecorder = recorder;
                }
            } catch (Exception e) {
                Logger.error("SudiLocalHdmiIn", "playAudio exception: " + e);
            }
        }
        Logger.debug("SudiLocalHdmiIn", "startPreview done");
    }

    @Override
    public void addCanvas(VideoViewHolder canvas) {
        if (SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode == SudiConfigManager.HisiCaptureMode.KEEP_ALWAYS) {
            if (this.hdmiPreviewStream != null) {
                this.hdmiPreviewStream.addListener(canvas);
                return;
            }
            return;
        }
        // Outside KEEP_ALWAYS mode, canvases go to the VhdPreviewSession.
        if (this.previewSession != null) {
            this.previewSession.addListener(canvas);
        }
    }

    @Override
    public void setVideoConfig(VideoConfig config) {
        this.config = new VideoConfig(config);
        if (this.hdmiCapturer != null) {
            Logger.info("SudiLocalHdmiIn", "changeVideoConfig: " + this.config.resolution + ", fps: " + this.config.fps);
            // The same three-int method is called three times: first with the three bitrates, then
            // with width, height and fps, then with gop in the middle slot and -1 on each side.
            // How each set is read is up to the capturer.
            this.hdmiCapturer.changeCaptureFormat(this.config.lowBitrate, this.config.midBitrate, this.config.highBitrate);
            this.hdmiCapturer.changeCaptureFormat(this.config.resolution.getWidth(), this.config.resolution.getHeight(), this.config.fps);
            this.hdmiCapturer.changeCaptureFormat(-1, this.config.gop, -1);
        }
    }

    @Override
    public void enableCamera(boolean enable) {
        Logger.debug("SudiLocalHdmiIn", "enableCamera enabled: " + enable);
        if (this.hdmiCapturer != null) {
            if (enable) {
                this.hdmiCapturer.startCapture(this.config.resolution.getWidth(), this.config.resolution.getHeight(), this.config.fps);
                return;
            }
            try {
                // Disabling calls stopCapture, unlike ExternalVideoIn, which only clears a flag.
                this.hdmiCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
