/*
 * Local video taken from VHDVideoService or a HisiCapturer, chosen by the config manager's
 * hisiCaptureMode each time a method runs. In KEEP_ALWAYS mode, capture goes through a
 * VhdVideoCapturer on the service instance for videoIndex. Preview goes through a PreviewDecoder
 * held in a static cache shared by every instance with the same index. Canvases and sinks are
 * attached to that decoder instead of a video track. In any other mode, capture uses HdmiCapturer
 * over a HisiCapturer, and the preview, canvas and sink methods only log an error. createTracks
 * must run before startCapture, enableCamera or setVideoConfig can reach a capturer.
 */
package app.rtc.local;

import android.content.Context;

import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.core.SudiConfigManager;
import com.alvovik.rtcengine.core.SudiConfigManager.HisiCaptureMode;
import com.alvovik.rtcengine.core.media.custom.VHDVideoService;

import java.util.concurrent.ConcurrentHashMap;

import rtc.device.DeviceCapabilities;
import app.rtc.capture.external.SudiVideoEncoderFactory;
import app.rtc.capture.external.HdmiCapturer;
import app.rtc.capture.external.VhdVideoCapturer;
import app.hdmi.audio.HisiCapturer;
import app.hdmi.audio.PreviewDecoder;
import app.rtc.engine.log.Logger;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

public class LocalVideoIn extends LocalMedia {

    public VideoCapturer capturer;

    public VHDVideoService.VideoIndex videoIndex;

    /**
     * Set only outside KEEP_ALWAYS mode, by createTracks.
     */
    public HisiCapturer captureSource;

    /**
     * Static and keyed by index, so instances with the same videoIndex share one decoder; entries
     * are added by startPreview and nothing in this class removes them.
     */
    public static ConcurrentHashMap<VHDVideoService.VideoIndex, PreviewDecoder> captureCache = new ConcurrentHashMap<>();

    /**
     * Returns unless the device check passes and the mode is KEEP_ALWAYS, then requests the
     * service instances for the same indices the constructor picks on that device; the returned
     * instances are not kept.
     */
    public static void preloadCapture() {
        if (!DeviceCapabilities.isT200OrS200Device()) {
            return;
        }
        HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
        if (mode != HisiCaptureMode.KEEP_ALWAYS) {
            return;
        }
        if (DeviceCapabilities.isS200Device()) {
            VHDVideoService.getInstance(VHDVideoService.VideoIndex.VideoMain);
            VHDVideoService.getInstance(VHDVideoService.VideoIndex.VideoSuper);
        } else {
            VHDVideoService.getInstance(VHDVideoService.VideoIndex.Camera);
        }
    }

    public LocalVideoIn(Context context, EglBase eglBase, VideoConfig videoConfig, SudiStreamType streamType) {
        super(context, eglBase, videoConfig);
        // On S200 devices, MAIN maps to VideoMain and every other stream type maps to VideoSuper;
        // on other devices the index is Camera whatever the stream type.
        if (DeviceCapabilities.isS200Device()) {
            videoIndex = (streamType == SudiStreamType.MAIN ? VHDVideoService.VideoIndex.VideoMain : VHDVideoService.VideoIndex.VideoSuper);
        } else {
            videoIndex = VHDVideoService.VideoIndex.Camera;
        }
    }

    public void createTracks(PeerConnectionFactory factory, SudiVideoEncoderFactory encoderFactory, boolean video, boolean audio) {
        Logger.info("SudiLocalVideoIn", "create: " + encoderFactory);
        // The base call comes first because the capturer below is wired to the videoSource it
        // creates.
        super.createTracks(factory, video, audio);
        if (video) {
            HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
            if (mode == HisiCaptureMode.KEEP_ALWAYS) {
                capturer = new VhdVideoCapturer(VHDVideoService.getInstance(videoIndex), encoderFactory, config);
            } else {
                captureSource = new HisiCapturer(0, true, config.lowBitrate, config.midBitrate, config.highBitrate);
                captureSource.init();
                capturer = new HdmiCapturer(captureSource, encoderFactory);
            }
            // No SurfaceTextureHelper is passed; frames reach the track only through the source's
            // capturer observer.
            capturer.initialize(null, context, videoSource.getCapturerObserver());
        }
        Logger.info("SudiLocalVideoIn", "create done");
    }

    @Override
    public void release() {
        Logger.debug("SudiLocalVideoIn", "stop");
        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }
        // The decoder is shared by index, so clearing it also drops listeners and sinks added
        // through any other instance with the same videoIndex; the decoder stays cached.
        if (captureCache.containsKey(this.videoIndex) && captureCache.get(this.videoIndex) != null) {
            captureCache.get(this.videoIndex).clearListeners(); // 清除监听器
            captureCache.get(this.videoIndex).clearSinks(); // 清除推流端
        }
        super.release();
        Logger.debug("SudiLocalVideoIn", "stop done");
    }

    @Override
    public void stopPreview() {
        Logger.debug("SudiLocalVideoIn", "stopPreview");
        // Unlike release, sinks are left on the decoder; only preview listeners are removed.
        if (captureCache.containsKey(this.videoIndex) && captureCache.get(this.videoIndex) != null) {
            captureCache.get(this.videoIndex).clearListeners(); // 只清除监听器
        }
        Logger.debug("SudiLocalVideoIn", "stopPreview done");
    }

    public void startCapture() {
        Logger.debug("SudiLocalVideoIn", "start");
        if (capturer != null) {
            capturer.startCapture(config.resolution.getWidth(), config.resolution.getHeight(), config.fps);
        }
        Logger.debug("SudiLocalVideoIn", "start done");
    }

    @Override
    public void removeAllCanvases() {
        // Works on the cached decoder rather than the inherited canvases set; outside KEEP_ALWAYS
        // mode nothing is detached.
        HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
        if (mode == HisiCaptureMode.KEEP_ALWAYS) {
            if (captureCache.containsKey(this.videoIndex) && captureCache.get(this.videoIndex) != null) {
                captureCache.get(this.videoIndex).clearListeners(); // 清除监听器
            }
        } else {
            Logger.error("SudiLocalVideoIn", "clearCanvas not support HisiCaptureMode: AS_NEEDED");
        }
    }

    /**
     * Creates the cached decoder on first use. A cached decoder that is not running is restarted
     * with this holder, and the holder is then also added as a listener; a newly created decoder
     * gets the holder only through start.
     */
    public void startPreview(VideoViewHolder holder) {
        Logger.debug("SudiLocalVideoIn", "startPreview");
        HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
        if (mode == HisiCaptureMode.KEEP_ALWAYS) {
            if (captureCache.containsKey(videoIndex) && captureCache.get(videoIndex) != null) {
                // 如果之前的监听器没有启动
                if (!captureCache.get(videoIndex).isRunning.get()) {
                    // A decoder that is already running is not started again; the holder is only
                    // added as a listener.
                    captureCache.get(videoIndex).start(holder, config);
                }
                captureCache.get(videoIndex).addListener(holder);
            } else {
                // 新建缓存预览
                captureCache.put(videoIndex, new PreviewDecoder(VHDVideoService.getInstance(videoIndex), eglBase));
                // 第一次启动监听器
                captureCache.get(videoIndex).start(holder, config);
            }
        } else {
            Logger.error("SudiLocalVideoIn", "startPreview not support HisiCaptureMode: AS_NEEDED");
        }
        Logger.debug("SudiLocalVideoIn", "startPreview done");
    }

    @Override
    public void addCanvas(VideoViewHolder canvas) {
        HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
        // Until startPreview has created the decoder for this index, the canvas is not stored
        // anywhere, so it will not be shown once the decoder appears.
        if (mode == HisiCaptureMode.KEEP_ALWAYS) {
            if (captureCache.containsKey(videoIndex) && captureCache.get(videoIndex) != null) {
                captureCache.get(videoIndex).addListener(canvas);
            }
        } else {
            Logger.error("SudiLocalVideoIn", "addCanvas not support HisiCaptureMode: AS_NEEDED");
        }
    }

    @Override
    public void removeCanvas(VideoViewHolder canvas) {
        HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
        if (mode == HisiCaptureMode.KEEP_ALWAYS) {
            if (captureCache.containsKey(videoIndex) && captureCache.get(videoIndex) != null) {
                captureCache.get(videoIndex).removeListener(canvas); // 移除指定监听器
            }
        } else {
            Logger.error("SudiLocalVideoIn", "removeCanvas not support HisiCaptureMode: AS_NEEDED");
        }
    }

    public void addSink(VideoSink sink) {
        if (sink==null) {
            return;
        }
        HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
        // Same precondition as addCanvas: with no cached decoder yet, the sink is dropped.
        if (mode == HisiCaptureMode.KEEP_ALWAYS) {
            if (captureCache.containsKey(videoIndex) && captureCache.get(videoIndex) != null) {
                captureCache.get(videoIndex).addSink(sink); // 添加中间消费者
            }
        } else {
            Logger.error("SudiLocalVideoIn", "addSink not support HisiCaptureMode: AS_NEEDED");
        }
    }


    @Override
    public void removeSink(VideoSink sink) {
        if (sink==null) {
            return;
        }
        HisiCaptureMode mode = SudiConfigManager.Holder.INSTANCE.codecConfig.hisiCaptureMode;
        if (mode == HisiCaptureMode.KEEP_ALWAYS) {
            if (captureCache.containsKey(videoIndex) && captureCache.get(videoIndex) != null) {
                captureCache.get(videoIndex).removeSink(sink); // 移除中间消费者
            }
        } else {
            Logger.error("SudiLocalVideoIn", "removeSink not support HisiCaptureMode: AS_NEEDED");
        }
    }

    @Override
    public void enableCamera(boolean enabled) {
        Logger.debug("SudiLocalVideoIn", "enableCamera enabled: " + enabled);
        if (capturer != null) {
            if (enabled) {
                capturer.startCapture(config.resolution.getWidth(), config.resolution.getHeight(), config.fps);
            } else {
                try {
                    capturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setVideoConfig(VideoConfig videoConfig) {
        config = new VideoConfig(videoConfig);
        if (capturer != null) {
            Logger.info("SudiLocalVideoIn", "changeVideoConfig: " + config.resolution + ", fps: " + config.fps);
            // The capturer's changeCaptureFormat is called three times with its three int slots
            // carrying the bitrates, then width, height and fps, then gop in the middle slot with
            // -1 in the others; unlike LocalScreencast, exceptions here are not caught.
            capturer.changeCaptureFormat(config.lowBitrate, config.midBitrate, config.highBitrate);
            capturer.changeCaptureFormat(config.resolution.getWidth(), config.resolution.getHeight(), config.fps);
            capturer.changeCaptureFormat(-1, config.gop, -1);
        }
    }

}
