/*
 * Builds and owns a local WebRTC media stream and keeps a set of view holders in step with its
 * first video track. createTracks makes a new stream from a PeerConnectionFactory. It adds an
 * audio track, whose processing flags are read from the config manager, and a video track. It then
 * attaches every holder collected so far. The canvas methods update the set and, once a video
 * track exists, add or remove the holder's surfaceView as a sink on that track. Subclasses attach
 * a capturer or an outside stream and override the canvas and capture hooks; release tears
 * everything down.
 */
package app.rtc.local;

import android.content.Context;

import com.alvovik.rtcengine.core.SudiConfigManager;

import java.util.HashSet;

import app.rtc.engine.log.Logger;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class LocalMedia {

    public Context context;
    public EglBase eglBase;
    /**
     * Null until createTracks, and each call replaces it; every track lookup in this class uses
     * index 0 of its video or audio track list.
     */
    public MediaStream mediaStream;

    /**
     * The constructor stores a new VideoConfig built from the argument, not the caller's instance,
     * and subclasses replace it the same way in setVideoConfig.
     */
    public VideoConfig config = null;
    public boolean videoEnabled;
    public boolean audioEnabled;

    public HashSet<VideoViewHolder> canvases = new HashSet<>();// 存放本地画面显示的控件
    public VideoSource videoSource;
    /**
     * Stays null in this class; LocalScreencast fills it when capturing video, and release
     * disposes it before the stream.
     */
    public SurfaceTextureHelper surfaceTextureHelper = null;
    private AudioSource audioSource = null;

    public LocalMedia(Context context, EglBase eglBase, VideoConfig videoConfig) {
        this.context = context;
        this.eglBase = eglBase;
        this.config = new VideoConfig(videoConfig);
    }

    public void switchCamera() {

    }

    public void addCanvas(VideoViewHolder canvas) {
        if (canvas == null) {
            return;
        }
        canvases.add(canvas);
        // Before createTracks has made a video track, the holder is only stored, and createTracks
        // attaches it later, so adding views before or after track creation gives the same result.
        if (mediaStream != null && mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0 && mediaStream.videoTracks.get(0) != null) {
            mediaStream.videoTracks.get(0).addSink(canvas.surfaceView);
        }
    }

    public void removeCanvas(VideoViewHolder canvas) {
        if (canvas == null) {
            return;
        }
        canvases.remove(canvas);
        if (mediaStream != null && mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0 && mediaStream.videoTracks.get(0) != null) {
            mediaStream.videoTracks.get(0).removeSink(canvas.surfaceView);
        }
    }

    public void removeAllCanvases() {
        if (mediaStream != null && mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0 && mediaStream.videoTracks.get(0) != null) {
            for (VideoViewHolder view : canvases) {
                mediaStream.videoTracks.get(0).removeSink(view.surfaceView);
            }
        }
        canvases.clear();
    }

    /**
     * Detaches only from the track and leaves canvases untouched, so a holder's view removed this
     * way is attached again by a later createTracks.
     */
    public void removeSink(VideoSink sink) {
        if (sink == null) {
            return;
        }
        if (mediaStream != null && mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0 && mediaStream.videoTracks.get(0) != null) {
            mediaStream.videoTracks.get(0).removeSink(sink);
        }
    }

    // 停止预览，移除所有本地画面
    public void stopPreview() {
        removeAllCanvases();
    }

    /**
     * The order matters: the stream comes first, then audio, then video, and only then are stored
     * canvases attached, because sinks need an existing video track.
     */
    public void createTracks(PeerConnectionFactory factory, boolean video, boolean audio) {
        videoEnabled = video;
        audioEnabled = audio;
        mediaStream = factory.createLocalMediaStream("102");

        if (audio) {
            SudiConfigManager configManager = SudiConfigManager.Holder.INSTANCE;
            boolean aecEnabled = configManager.aecEnabled;
            boolean agcEnabled = configManager.agcEnabled;
            boolean highPassEnabled = configManager.highPassEnabled;
            boolean nsEnabled = configManager.nsEnabled;
            MediaConstraints audioConstrains = new MediaConstraints();
            // Each flag becomes a mandatory constraint whose value is the string form of the
            // boolean, e.g. aecEnabled false yields googEchoCancellation = "false".
            audioConstrains.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", Boolean.toString(aecEnabled)));
            audioConstrains.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", Boolean.toString(agcEnabled)));
            audioConstrains.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", Boolean.toString(highPassEnabled)));
            audioConstrains.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", Boolean.toString(nsEnabled)));
            audioSource = factory.createAudioSource(audioConstrains);
            AudioTrack audioTrack = factory.createAudioTrack("101", audioSource);
            mediaStream.addTrack(audioTrack);
        }

        if (video) {
            videoSource = factory.createVideoSource(false);
            VideoTrack videoTrack = factory.createVideoTrack("100", videoSource);
            mediaStream.addTrack(videoTrack);
        }

        // With video false the stream has no video tracks, so no holder is attached and all of
        // them wait in canvases.
        if (mediaStream != null && mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0 && mediaStream.videoTracks.get(0) != null) {
            for (VideoViewHolder holder : canvases) {
                mediaStream.videoTracks.get(0).addSink(holder.surfaceView);
            }
        }
    }

    public boolean isFrontCamera() {
        return true;
    }

    public void enableCamera(boolean enabled) {

    }

    public void setVideoConfig(VideoConfig videoConfig) {

    }

    /**
     * The helper is disposed before the stream. The fields are nulled, so a second release does
     * nothing.
     */
    public void release() {
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        // dispose can throw IllegalStateException when the stream was already disposed; that is
        // logged and the field is still cleared.
        if (mediaStream != null) {
            try {
                mediaStream.dispose();
            } catch (IllegalStateException e) {
                Logger.error("SudiLocalMedia", "MediaStream has been disposed.");
            }
            mediaStream = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
    }

}
