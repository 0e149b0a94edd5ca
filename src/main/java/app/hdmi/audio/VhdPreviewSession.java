/*
 * Decodes a HiSilicon channel's H.264 preview frames on a thread of their own and hands each
 * picture on through FrameForwarder. The running flag, frameSource and decodeThread are shared
 * between the thread that runs decodeLoop and the one that calls stop. Before decodeLoop runs,
 * running must be true and frameSource set: with running false the loop ends at once, and a null
 * frameSource throws on the first poll. The view holders can be added and removed at any time
 * under frameLock.
 */
package app.hdmi.audio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.vhd.base.video.FrameData;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoDecoder;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.alvovik.model.VideoViewHolder;
import app.media.sudi.MediaCodecVideoDecoder;

/**
 * Local preview of a HiSilicon channel: decodeLoop takes the channel's encoded frames from
 * frameSource, decodes them and shows each picture in the holders (through FrameForwarder).
 */
public class VhdPreviewSession {
    public final HisiCapturer capturer;
    public final EglBase eglBase;
    public final int width, height, fps;
    /**
     * Guards holders; addListener, removeListener and clearListeners all take it.
     */
    public final Object frameLock = new Object();
    public final HashSet<VideoViewHolder> holders = new HashSet<>();
    public final AtomicBoolean running = new AtomicBoolean(false);
    public BlockingQueue<FrameData> frameSource;
    public Thread decodeThread;

    public VhdPreviewSession(HisiCapturer capturer, EglBase eglBase, VideoViewHolder canvas, int width, int height, int fps) {
        this.capturer = capturer;
        this.eglBase = eglBase;
        this.width = width;
        this.height = height;
        this.fps = fps;
        // A null canvas is skipped by addListener, so the session may start with no holder.
        addListener(canvas);
    }

    public void decodeLoop() {
        // Asks for any AVC decoder that handles width by height; when none does, the name is null,
        // initDecode then fails and the loop never starts.
        String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height));
        MediaCodecVideoDecoder decoder = new MediaCodecVideoDecoder(name, MediaFormat.MIMETYPE_VIDEO_AVC, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, eglBase.getEglBaseContext());
        // On a failed init, running is cleared so the session reads as stopped; there is nothing
        // to release, because initDecode already freed the codec.
        if (decoder.initDecode(new VideoDecoder.Settings(0, width, height), new FrameForwarder(this)) != org.webrtc.VideoCodecStatus.OK) {
            running.set(false);
            return;
        }
        try {
            while (running.get()) {
                // The 100 ms timeout lets the loop re-check running, so stop ends it within about
                // that time plus one decode.
                FrameData frame = frameSource.poll(100, TimeUnit.MILLISECONDS);
                // A null frame means the poll timed out; frames without data are skipped.
                if (frame != null && frame.mData != null) {
                    decoder.decode(EncodedImage.builder().setBuffer(ByteBuffer.wrap(frame.mData))
                            .setEncodedWidth(width).setEncodedHeight(height).setCaptureTimeNs(frame.mTimestamp)
                            .setFrameType(frame.isKeyFrame ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta)
                            .setCompleteFrame(true).createEncodedImage(), null);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop is left and the decoder still released below.
            Thread.currentThread().interrupt();
        } finally {
            // Runs on every exit once init has succeeded, so the codec is freed when stop ends the
            // loop.
            decoder.release();
        }
    }

    public void stop() {
        running.set(false);
        // Stops the capturer from queueing more preview frames.
        capturer.previewEnabled = false;
        if (decodeThread != null) {
            // Waits at most one second; if the thread is still decoding, stop goes on anyway.
            ThreadUtils.joinUninterruptibly(decodeThread, 1000L);
        }
        // Holders are cleared after the join, so a frame decoded during shutdown can still reach
        // them.
        clearListeners();
    }

    public void addListener(VideoViewHolder holder) {
        if (holder != null) {
            synchronized (frameLock) {
                holders.add(holder);
            }
        }
    }

    public void removeListener(VideoViewHolder holder) {
        synchronized (frameLock) {
            holders.remove(holder);
        }
    }

    public void clearListeners() {
        synchronized (frameLock) {
            holders.clear();
        }
    }
}
