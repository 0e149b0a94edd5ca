/*
 * Passes already encoded frames from a VHDVideoService into WebRTC instead of raw video. The
 * service calls onFrame, which queues into a queue of ten; the thread started in the constructor
 * polls it and passes each frame to deliverFrame. deliverFrame signals the observer and hands the
 * encoded data to the fake encoder session. On overflow the queue is cleared and delivery skips
 * frames until a requested key frame arrives. startCapture registers with the service and pushes
 * every parameter, stopCapture unregisters, and dispose also ends the polling thread.
 */
package app.rtc.capture.external;

import android.content.Context;
import android.os.SystemClock;

import app.alvovik.model.VideoConfig;
import app.rtc.engine.log.Logger;

import com.alvovik.rtcengine.constants.SudiCodecType;
import com.alvovik.rtcengine.core.media.custom.VHDVideoService;
import com.vhd.base.video.FrameData;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CapturerObserver;
import org.webrtc.JavaI420Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class VhdVideoCapturer implements VideoCapturer, VHDVideoService.FrameListener {

    public String tag = "AcmeFakeVideoCapturerV2";
    /**
     * Filled by the service's thread in onFrame and drained by encodeThread.
     */
    public LinkedBlockingQueue<FrameData> frameQueue = new LinkedBlockingQueue<>(10);
    public Thread encodeThread = null;
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set on start and on queue overflow; deliverFrame then drops frames until one is a key frame.
     */
    public AtomicBoolean forceIFrame = new AtomicBoolean(false);
    public FakeVideoEncoder encoderSession = null;
    public VHDVideoService vhdService = null;
    public CapturerObserver observer;
    public int width = -1;
    public int height = -1;
    public int frameRate = -1;
    public int lowBitrate = -1;
    public int midBitrate = -1;
    public int highBitrate = -1;
    public int keyFrameInterval = -1;
    public SudiCodecType codecType;

    /**
     * Both timers start at construction, so the first stats line and key frame period may include
     * time before capture began.
     */
    public long lastStatsTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
    public long lastIFrameTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
    public long statsBytes = 0;
    public long statsFrames = 0;
    public boolean lastFrameWasKey = false;
    public long capturedFrames = 0;
    public long droppedFrames = 0;

    public VhdVideoCapturer(VHDVideoService vhdVideoService, SudiVideoEncoderFactory videoEncoderFactory, VideoConfig config) {
        tag += "(" + vhdVideoService.videoIndex + ")";
        vhdService = vhdVideoService;
        encoderSession = videoEncoderFactory.getFakeEncoder();
        encoderSession.attach(vhdVideoService, true);
        width = config.resolution.getWidth();
        height = config.resolution.getHeight();
        frameRate = config.fps;
        lowBitrate = config.lowBitrate;
        midBitrate = config.midBitrate;
        highBitrate = config.highBitrate;
        keyFrameInterval = config.gop;
        codecType = config.codecType;

        running.set(true);
        // Runs from construction until dispose clears running, whether or not capture is started.
        encodeThread = new Thread(() -> {
            while (running.get()) {
                // Sleeping 10 ms when empty, rather than blocking on take, keeps the loop
                // rechecking running.
                if (frameQueue.isEmpty()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                FrameData frame = frameQueue.poll();
                // poll can still return null if onFrame or startCapture cleared the queue after
                // the isEmpty check.
                if (frame == null) continue;

                deliverFrame(frame);
            }
        }, "acme-FkViCap" + vhdVideoService.videoIndex.name());
        encodeThread.start();
    }

    public void deliverFrame(FrameData frame) {
        final long currTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        // calculate statistics
        if (lastFrameWasKey) {
            long peroidMs = (currTimeNs - lastIFrameTimeNs) / 1_000_000;
            Logger.info(tag, "encoded statistics: I frame, iFramePeroid = " + peroidMs + " ms.");
            lastIFrameTimeNs = currTimeNs;
        }
        long elapsedTimeNs = currTimeNs - lastStatsTimeNs;
        if (elapsedTimeNs >= TimeUnit.MILLISECONDS.toNanos(4000)) {
            long elapsedTimeMs = elapsedTimeNs / 1_000_000;
            // Bytes per second divided by 128 gives kilobits per second (8 bits per byte over
            // 1024), e.g. 2,560,000 bytes in 4000 ms is 640,000 B/s, so 5000 kbps; 120 frames in
            // 4000 ms gives 30 fps.
            long bitrate = 1000L * statsBytes / elapsedTimeMs / 128;
            long fps = (1000L * statsFrames) / elapsedTimeMs;

            statsBytes = 0;
            statsFrames = 0;
            lastStatsTimeNs = currTimeNs;

            Logger.info(tag, "encoded statistics: duration: " + elapsedTimeMs + " ms, bitrate = " + bitrate + " kbps, framerate = "
                    + fps + " fps., frameCount(cap/enc/miss): "
                    + capturedFrames + "/" + (capturedFrames - droppedFrames) + "/" + droppedFrames);
        }

        // Stats above are still logged for a null frame, since this check follows them.
        if (frame == null || frame.mData == null) {
            Logger.error(tag, "sinkFrame: error frameData = " + frame);
            return;
        }

        if (forceIFrame.get()) {
            if (!frame.isKeyFrame) {
                Logger.verbose(tag, "sinkFrame: wait I frame");
                return;
            }
            Logger.debug(tag, "sinkFrame: got I frame");
            forceIFrame.set(false);
        }
        // An empty I420 frame is passed to the observer before the encoded data is handed over.
        final VideoFrame.Buffer buffer = JavaI420Buffer.allocate(width, height);
        final long captureTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        final VideoFrame videoFrame = new VideoFrame(buffer, 0 /* rotation */, captureTimeNs);
        observer.onFrameCaptured(videoFrame);
        videoFrame.release();

        // The encoded frame is stamped with the same time as the placeholder frame passed to the
        // observer.
        frame.mTimestamp = captureTimeNs;
        // A false return counts as dropped, but the frame is still counted as captured and in the
        // byte and frame stats.
        boolean invoke = encoderSession.encodeFrame(frame, width, height, observer);
        if (!invoke) {
            droppedFrames++;
        }
        capturedFrames++;
        statsBytes += frame.mData.length;
        statsFrames++;
        lastFrameWasKey = frame.isKeyFrame;
    }

    @Override
    public void onFrame(FrameData frame) {
        // offer fails only with ten frames waiting; after clearing them the next decodable frame
        // must be a key frame, so one is requested and delivery waits for it.
        if (!frameQueue.offer(frame)) {
            Logger.error(tag, "onFrame: offer failed forceIFrameRequest");
            frameQueue.clear();
            forceIFrame.set(true);
            vhdService.requestIFrame();
        }
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        Logger.debug(tag, "initialize: ");
        this.observer = capturerObserver;
        // Counters are reset here rather than in startCapture, so they span stop and restart.
        this.capturedFrames = 0;
        this.droppedFrames = 0;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Logger.debug(tag, "startCapture: width = " + width + ", height = " + height + ", framerate = " + framerate);
        this.width = width;
        this.height = height;
        this.frameRate = framerate;

        // The listener is registered before the parameters are pushed; stale queued frames are
        // then cleared and a key frame forced so delivery resumes on one.
        vhdService.addFrameListener(this);
        vhdService.setVideoParams(this.lowBitrate, this.midBitrate, this.highBitrate);
        vhdService.setMaxFramerate(frameRate);
        vhdService.updateParameterInternal(this.width, this.height, this.frameRate, this.midBitrate, this.keyFrameInterval, codecType.mimeType());
        frameQueue.clear();
        this.forceIFrame.set(true);
        vhdService.requestIFrame();
        Logger.debug(tag, "startCapture done");
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // The parameters are overloaded. With framerate -1, only height is forwarded, as
        // updateParameter's last argument. Above 1024, the three values are low, mid and high
        // bitrate. Otherwise they are a real size and rate.
        if(framerate == -1){
            vhdService.updateParameter(-1, -1, -1, -1, height);
        } else if (framerate > 1024) {
            // Stored so a later startCapture pushes these bitrates again.
            lowBitrate = width;
            midBitrate = height;
            highBitrate = framerate;
            vhdService.setVideoParams(width, height, framerate);
        } else {
            // The new size also sizes the placeholder I420 frames and is passed to encodeFrame.
            this.width = width;
            this.height = height;
            frameRate = framerate;
            vhdService.setMaxFramerate(frameRate);
            vhdService.updateParameter(this.width, this.height, frameRate, -1, -1);
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        Logger.info(tag, "stopCapture");
        // Removal goes straight to the service's listener list under its static lock, unlike
        // addFrameListener in startCapture.
        VHDVideoService.lock.lock();
        vhdService.frameListeners.remove(this);
        VHDVideoService.lock.unlock();
        Logger.info(tag, "stopCapture done");
    }

    @Override
    public void dispose() {
        Logger.info(tag, "dispose");
        try {
            stopCapture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Cleared after unregistering, so no new frames arrive; the join waits at most 500 ms and
        // any frames still queued are not delivered.
        running.set(false);
        try {
            if (encodeThread != null)
                encodeThread.join(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.info(tag, "dispose done");
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
