/*
 * Takes frames pushed in as a VideoSink, thins them to the configured frame rate and scales them
 * to the configured size for the CapturerObserver given in initialize. onFrame retains each frame
 * and queues it on a single-thread executor, where the rate check, scaling and release happen.
 * stopCapture only stops accepting frames; dispose also shuts the executor down.
 */
package app.rtc.capture.external;

import android.content.Context;

import app.rtc.engine.log.Logger;
import app.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class ExternalVideoCapturer implements VideoCapturer, VideoSink {

    public ExecutorService captureExecutor;
    public CapturerObserver observer;

    public int width, height, frameRate;
    public boolean running;

    /**
     * Timestamp of the next allowed frame; 0 means no frame seen yet, which startCapture restores.
     */
    public long lastFrameTimestampNs;
    public long frameIntervalNs;

    public ExternalVideoCapturer() {
        captureExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ExViCap"));
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        Logger.debug("AcmeExternalVideoCapturer","initialize: ");
        this.observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.frameRate = framerate;
        // E.g. 30 fps gives 33,333,333 ns; a framerate of 0 throws ArithmeticException.
        this.frameIntervalNs = TimeUnit.SECONDS.toNanos(1L) / frameRate;
        this.lastFrameTimestampNs = 0;
        this.running = true;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.frameRate = framerate;
        // lastFrameTimestampNs is kept, so the new interval applies from the next slot on.
        this.frameIntervalNs = TimeUnit.SECONDS.toNanos(1L) / frameRate;
    }

    @Override
    public void stopCapture() throws InterruptedException {
        this.running = false;
    }

    @Override
    public void dispose() {
        running = false;
        captureExecutor.shutdown();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        if (running && videoFrame != null && !captureExecutor.isShutdown()) {
            // Retained because the frame is used on the executor after onFrame returns; each path
            // below releases it once.
            videoFrame.retain();
            try {
            captureExecutor.execute(() -> {
                if (lastFrameTimestampNs == 0) {
                    lastFrameTimestampNs = videoFrame.getTimestampNs();
                }

                // The slot advances by a fixed interval, not to the frame's timestamp: at 30 fps
                // from a 60 fps source starting at T, frames near T and T+33 ms pass while T+17 ms
                // and T+50 ms are dropped.
                if (videoFrame.getTimestampNs() < lastFrameTimestampNs) {
                    videoFrame.release();
                    return;
                }
                lastFrameTimestampNs += frameIntervalNs;

                try {
                    int frameWidth = videoFrame.getBuffer().getWidth();
                    int frameHeight = videoFrame.getBuffer().getHeight();

                    VideoFrame.Buffer buffer = videoFrame.getBuffer().cropAndScale(
                            0, 0, frameWidth, frameHeight, this.width, this.height);

                    VideoFrame scaledFrame = new VideoFrame(buffer, videoFrame.getRotation(), videoFrame.getTimestampNs());
                    if (observer != null) {
                        observer.onFrameCaptured(scaledFrame);
                    }
                    // The scaled frame holds the buffer made by cropAndScale, so it needs its own
                    // release besides the original's in finally.
                    scaledFrame.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    videoFrame.release();
                }
            });
            } catch (RejectedExecutionException e) {
                videoFrame.release();
            }
        }
    }
}
