package app.hdmi.audio;

import com.alvovik.rtcengine.core.media.custom.VHDVideoService;
import com.vhd.base.video.FrameData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One capture channel of a HiSilicon terminal (0 the camera, 1 the HDMI input). Its encoder runs in
 * the device service of that channel; the encoded frames go to the listeners and, while preview
 * is enabled, also to previewOutput for a preview decoder.
 */
public class HisiCapturer implements VHDVideoService.FrameListener {
    public final int channel;
    public final boolean preview;
    public final int lowBitrate, midBitrate, highBitrate;
    public VHDVideoService service;
    public volatile boolean previewEnabled;
    public final LinkedBlockingQueue<FrameData> previewOutput = new LinkedBlockingQueue<>(10);
    public final List<VHDVideoService.FrameListener> listeners = new CopyOnWriteArrayList<>();

    public HisiCapturer(int channel, boolean preview, int lowBitrate, int midBitrate, int highBitrate) {
        this.channel = channel;
        this.preview = preview;
        this.lowBitrate = lowBitrate;
        this.midBitrate = midBitrate;
        this.highBitrate = highBitrate;
    }

    public void init() {
        service = VHDVideoService.getInstance(channel == 1 ? VHDVideoService.VideoIndex.HdmiIn : VHDVideoService.VideoIndex.Camera);
        service.setVideoParams(lowBitrate, midBitrate, highBitrate);
        service.addFrameListener(this);
    }

    public boolean startCameraEncoder(int width, int height, int framerate) {
        return service.startCameraEncoder(width, height, framerate);
    }

    @Override
    public void onFrame(FrameData frameData) {
        if (previewEnabled && !previewOutput.offer(frameData)) {
            previewOutput.clear();
            service.requestIFrame();
        }
        for (VHDVideoService.FrameListener listener : listeners) {
            listener.onFrame(frameData);
        }
    }
}
