/*
 * Decodes compressed video frames from a VHDVideoService for preview, using a MediaCodec-based
 * decoder whose callback is a FrameDispatcher built on this object. start stores the config,
 * creates the decoder if none exists, and launches a worker thread that initializes it, pushes the
 * parameters to the service, asks for a key frame and subscribes for frames. onFrame only enqueues
 * into a bounded queue, and the worker drains it through sinkFrame, which holds back delta frames
 * until enough key frames have arrived. requestIFrame is shared by both sides and can reset the
 * queue and key-frame count together. stop ends the loop, waits up to one second, unsubscribes and
 * releases the decoder.
 */
package app.hdmi.audio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.alvovik.rtcengine.constants.SudiCodecType;
import com.alvovik.rtcengine.core.media.custom.VHDVideoService;
import com.vhd.base.video.FrameData;

import app.media.sudi.MediaCodecVideoDecoder;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;
import app.rtc.engine.log.Logger;
import rtc.device.DeviceCapabilities;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoSink;

/**
 * Registered with the service as a frame listener, so the service calls onFrame with each encoded
 * frame.
 */
public class PreviewDecoder implements VHDVideoService.FrameListener {
    public String logTag = "VHDVideoPreviewV2";
    public VHDVideoService service = null;
    public EglBase eglBase = null;

    public int width;
    public int height;
    public int fps;
    public int lowBitrate;
    public int midBitrate;
    public int highBitrate;
    public int gop;
    public SudiCodecType codecType;

    /**
     * Holders and sinks each have their own lock; sinkFrame takes listenerLock before sinkLock, so
     * any code holding both must use that order.
     */
    public final Object sinkLock = new Object();
    public HashSet<VideoSink> sinks = new HashSet<>();
    public final Object listenerLock = new Object();
    public HashSet<VideoViewHolder> holders = new HashSet<>();

    public MediaCodecVideoDecoder mediaCodecVideoDecoder;
    /**
     * Holds at most 10 frames; when full, onFrame forces a key frame, which also empties it.
     */
    public LinkedBlockingQueue<FrameData> frameList = new LinkedBlockingQueue<FrameData>(10);//首帧消费队列
    public Thread thread = null;
    public AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * iFrameCount counts key frames seen since the last reset, and frames are dropped while it is
     * below iFrameCountNeed; both are read and written under this object's monitor.
     */
    public int iFrameCount = 0, iFrameCountNeed = 0;
    /**
     * Start of the current statistics window in nanoseconds, derived from elapsedRealtime
     * milliseconds, so it only has millisecond resolution.
     */
    public long mStatisticTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
    public long mTotalBytesCaptured = 0;
    public long mTotalFrameCaptured = 0;
    public long mTotalFrameEncoded = 0;
    /**
     * Reused for every frame handed to the decoder; starts at 256 KiB, is replaced by a larger one
     * when a frame does not fit, and never shrinks.
     */
    public ByteBuffer directBuffer;

    public PreviewDecoder(VHDVideoService service, EglBase eglBase) {
        this.logTag += "(" + service.videoIndex + ")";
        Logger.info(logTag, "VHDVideoPreviewV2");
        this.service = service;
        this.eglBase = eglBase;
        directBuffer = ByteBuffer.allocateDirect(262144);
        iFrameCountNeed = DeviceCapabilities.isS200Device() ? 1 : 2;
    }

    public void start(VideoViewHolder holder, VideoConfig config) {
        Logger.info(logTag, "start " + config.toString());
        if (null != holder)
            holders.add(holder);
        this.width = config.resolution.getWidth();
        this.height = config.resolution.getHeight();
        this.fps = config.fps;
        this.lowBitrate = config.lowBitrate;
        this.midBitrate = config.midBitrate;
        this.highBitrate = config.highBitrate;
        this.gop = config.gop;
        this.codecType = config.codecType;
        String decoderName = null;
        // init decoder
        if (mediaCodecVideoDecoder == null) {
            android.media.MediaFormat format = android.media.MediaFormat.createVideoFormat(codecType.mimeType(), width, height);
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            decoderName = mediaCodecList.findDecoderForFormat(format);
            mediaCodecVideoDecoder = new MediaCodecVideoDecoder(decoderName, codecType.mimeType(), MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, eglBase.getEglBaseContext());
        }
        this.isRunning.set(true);
        this.thread = new Thread(() -> {
            VideoDecoder.Settings settings = new VideoDecoder.Settings(0, width, height);
            try {
                // Runs on the worker thread; on failure the thread ends before subscribing to the
                // service, so no frames are ever queued.
                VideoCodecStatus status = mediaCodecVideoDecoder.initDecode(settings, new FrameDispatcher(this));
                if (VideoCodecStatus.OK != status) {
                    Logger.error(logTag, "start: initDecode failed, status: " + status);
                    isRunning.set(false);
                    return;
                }
            } catch (Exception e) {
                Logger.error(logTag, "start: initDecode failed, " + e);
                isRunning.set(false);
                return;
            }
            service.setVideoParams(lowBitrate, midBitrate, highBitrate);
            service.setMaxFramerate(fps);
            service.updateParameterInternal(width, height, fps, midBitrate, gop, codecType.mimeType());
            // Clearing here sets the key-frame count to one below the target before frames start
            // arriving, so on a device needing two only one more key frame is awaited.
            requestIFrame(true);
            service.addFrameListener(this);
            // Polls every 10 ms while the queue is empty; an interrupt is only printed, and the
            // loop ends only when isRunning is cleared.
            while (isRunning.get()) {
                if (frameList.isEmpty()) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                FrameData frame = frameList.poll();
                if (frame == null) continue;
                sinkFrame(frame);
            }
        }, "sudi-PrevV2" + service.videoIndex.name());
        this.thread.start();
        Logger.info(logTag, "start done");
    }

    public void removeSink(VideoSink sink) {
        if (sink == null)
            return;
        synchronized (sinkLock) {
            sinks.remove(sink);
        }
    }

    public void stop() {
        Logger.info(logTag, "stop");
        // Clearing the flag lets the worker leave its loop; join then waits at most one second for
        // it.
        this.isRunning.set(false);

        try {
            if (this.thread != null)
                this.thread.join(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Sinks stay registered after stop; only holders are cleared.
        this.service.frameListeners.remove(this);
        if (mediaCodecVideoDecoder != null) {
            mediaCodecVideoDecoder.release();
            mediaCodecVideoDecoder = null;
        }
        clearListeners();
        Logger.info(logTag, "stop done");
    }

    public void clearSinks() {
        synchronized (sinkLock) {
            sinks.clear();
        }
    }

    public void removeListener(VideoViewHolder holder) {
        if (null == holder)
            return;
        synchronized (listenerLock) {
            holders.remove(holder);
        }
    }

    public void sinkFrame(FrameData frame) {
        // Stats are updated before the gate below, so frames with no consumer still count.
        updateStats(frame);

        // Frames are counted in the stats even when nothing is decoded. Nothing is decoded when
        // there is neither a listener nor a sink.
        synchronized (listenerLock) {
            if (holders.isEmpty()) {
                synchronized (sinkLock) {
                    if (sinks.isEmpty())
                        return;
                }
            }
        }

        if (mediaCodecVideoDecoder == null) {
            Logger.error(logTag, "sinkFrame: mediaCodecVideoDecoder is null");
            return;
        }

        // The decision is made under the monitor, but the key-frame request is sent after
        // releasing it.
        boolean drop = false, needIFrame = false;
        synchronized (this) {
            // Example with two required: after a reset the count is 1, a delta frame is dropped
            // with a request, and the next key frame raises the count to 2 and is decoded. With
            // one required the count is 0, and the first key frame is decoded and also triggers a
            // request.
            if (iFrameCount < iFrameCountNeed) {
                if (!frame.isKeyFrame) {
                    Logger.warn(logTag, "sinkFrame: need I frame but not, need: " + iFrameCountNeed + ", got: " + iFrameCount);
                    needIFrame = true;
                    drop = true;
                } else {
                    if (iFrameCount == 0) {
                        Logger.info(logTag, "sinkFrame: got first I frame, frame size: " + frame.mData.length);
                        iFrameCount++;
                        needIFrame = true;
                    } else {
                        Logger.info(logTag, "sinkFrame: got second I frame, frame size: " + frame.mData.length);
                        iFrameCount++;
                    }
                }
            }
        }
        if (needIFrame)
            requestIFrame(false);
        if (drop)
            return;

        // The frame's own timestamp is replaced by the arrival time on this thread, and the same
        // value becomes the capture time.
        long timeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        frame.mTimestamp = timeNs;

        if (directBuffer.capacity() < frame.mData.length) {
            directBuffer = ByteBuffer.allocateDirect(frame.mData.length);
        }
        // clear, put and flip leave the buffer with position 0 and limit equal to the frame
        // length, so the decoder sees exactly this frame.
        directBuffer.clear();
        directBuffer.put(frame.mData, 0, frame.mData.length);
        directBuffer.flip();
        EncodedImage.Builder imageBuilder = EncodedImage.builder()
                .setBuffer(directBuffer)
                .setEncodedWidth(width).setEncodedHeight(height).setCaptureTimeNs(timeNs)
                .setFrameType(frame.isKeyFrame ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta)
                .setRotation(0)
                .setCompleteFrame(true);
        if (mediaCodecVideoDecoder != null) {
            VideoCodecStatus status = mediaCodecVideoDecoder.decode(imageBuilder.createEncodedImage(), null);
            // A failed decode empties the queue and resets the count, so delta frames are dropped
            // until the next key frame.
            if (status != VideoCodecStatus.OK) {
                Logger.error(logTag, "decode frame failed, drop frame and force I frame. isKeyFrame: " + frame.isKeyFrame + ", timeNs: " + timeNs);
                requestIFrame(true);
            }
        }
    }

    /**
     * Logs bitrate and frame rate over windows of at least four seconds. Example: 2,000,000 bytes
     * over 4000 ms gives 2,000,000*1000/4000 = 500,000 bytes/s, and /128 gives 3906 kbps
     * (bytes*8/1024); 120 frames gives 30 fps. mTotalFrameEncoded is never reset, so the log shows
     * a running total.
     */
    public final void updateStats(FrameData frame) {
        final long minStatsDuration = TimeUnit.SECONDS.toNanos(4L);
        mTotalFrameCaptured++;
        mTotalBytesCaptured += frame.mData.length;
        mTotalFrameEncoded++;
        long nowNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        if (nowNs - mStatisticTimeNs >= minStatsDuration) {
            long durationMs = (nowNs - mStatisticTimeNs) / 1000000;
            long bitrateKbps = mTotalBytesCaptured * 1000 / durationMs / 128;
            long framesPerSecond = mTotalFrameCaptured * 1000 / durationMs;
            mTotalBytesCaptured = 0;
            mTotalFrameCaptured = 0;
            mStatisticTimeNs = nowNs;
            Logger.debug(logTag, "encoded statistics: duration: " + durationMs + " ms"
                    + ", bitrate = " + bitrateKbps + " kbps"
                    + ", framerate = " + framesPerSecond + " fps."
                    + ", frameCount(cap/enc/miss): " + mTotalFrameEncoded);
        }
    }

    public void addSink(VideoSink sink) {
        if (sink == null)
            return;
        synchronized (sinkLock) {
            this.sinks.add(sink);
        }
        // Asks for a key frame without clearing the queue or the count.
        requestIFrame(false);
    }

    public void addListener(VideoViewHolder holder) {
        if (holder == null)
            return;
        synchronized (listenerLock) {
            this.holders.add(holder);
        }
        requestIFrame(false);
    }

    public void clearListeners() {
        synchronized (listenerLock) {
            holders.clear();
        }
    }

    @Override
    public void onFrame(FrameData frame) {
        // Reads both sets without their locks; when there is no consumer the frame is not queued
        // at all.
        if (holders.isEmpty() && sinks.isEmpty())
            return;
        // When 10 frames are already queued, this frame is lost and the forced request empties the
        // queue.
        if (!frameList.offer(frame)) {
            Logger.error(logTag, "onFrame: offer failed requestIFrame force");
            requestIFrame(true);
        }
    }

    // When clearing, pending frames are dropped and only one more key frame is awaited
    public final void requestIFrame(boolean clearQueue) {
        if (clearQueue) {
            frameList.clear();
            // Both the worker and the frame callback can reach here, so the count is set under the
            // same monitor that sinkFrame reads it under; the service request is sent whether or
            // not the queue was cleared.
            synchronized (this) {
                iFrameCount = iFrameCountNeed - 1;
            }
        }
        this.service.requestIFrame();
    }
}
