/*
 * Runs one MediaCodec decoder synchronously. initDecode creates and starts it, each decode queues
 * one compressed frame and drains only the output that is ready at that moment, and release stops
 * it. Pictures are copied into CPU I420 buffers, not rendered to a surface. codec is null before
 * init, after a failed init and after release, and decode answers UNINITIALIZED then.
 */
package app.media.sudi;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

import java.nio.ByteBuffer;

/**
 * Decodes the hardware encoder's H.264/H.265 frames with the named MediaCodec decoder, in the given
 * colour format (19: planar YUV 4:2:0, which is I420), and hands each decoded picture to the
 * callback as an I420 frame.
 */
public class MediaCodecVideoDecoder {
    public final String codecName;
    public final String mimeType;
    public final int colorFormat;
    public final EglBase.Context sharedContext;
    public MediaCodec codec;
    public VideoDecoder.Callback callback;
    public int width;
    public int height;

    public MediaCodecVideoDecoder(String codecName, String mimeType, int colorFormat, EglBase.Context sharedContext) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.colorFormat = colorFormat;
        this.sharedContext = sharedContext;
    }

    public VideoCodecStatus initDecode(VideoDecoder.Settings settings, VideoDecoder.Callback callback) {
        this.callback = callback;
        this.width = settings.width;
        this.height = settings.height;
        // Any failure while creating, configuring or starting frees the partly built codec and
        // returns FALLBACK_SOFTWARE.
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            codec = MediaCodec.createByCodecName(codecName);
            codec.configure(format, null, null, 0);
            codec.start();
            return VideoCodecStatus.OK;
        } catch (Exception | Error e) {
            if (codec != null) {
                codec.release();
            }
            codec = null;
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }
    }

    public VideoCodecStatus decode(EncodedImage image, Object info) {
        MediaCodec c = codec;
        if (c == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }
        // Waits up to 10 ms (10000 µs) for an input slot; without one the frame is dropped and
        // ERROR returned.
        int index = c.dequeueInputBuffer(10000);
        if (index < 0) {
            return VideoCodecStatus.ERROR;
        }
        ByteBuffer input = c.getInputBuffer(index);
        // The size is read before put, since put moves the image buffer's position to its limit.
        int size = image.buffer.remaining();
        input.put(image.buffer);
        // Nanoseconds become microseconds, e.g. 33,000,000 ns becomes 33,000 µs; the output
        // timestamp is multiplied back below.
        c.queueInputBuffer(index, 0, size, image.captureTimeNs / 1000, 0);
        MediaCodec.BufferInfo output = new MediaCodec.BufferInfo();
        // A zero timeout takes only outputs already done, so a frame queued now may come out on a
        // later call; negative status codes end the loop.
        for (int out = c.dequeueOutputBuffer(output, 0); out >= 0; out = c.dequeueOutputBuffer(output, 0)) {
            JavaI420Buffer frame = JavaI420Buffer.allocate(width, height);
            ByteBuffer data = c.getOutputBuffer(out);
            // Copies only when the output holds a whole tightly packed I420 picture: for 1280 by
            // 720, 921,600 Y bytes plus 2 × 230,400 chroma bytes, 1,382,400 in all. Otherwise the
            // frame is still passed on, without codec data copied in.
            if (data != null && output.size >= frame.y.length + 2 * frame.u.length) {
                data.position(output.offset);
                data.get(frame.y).get(frame.u).get(frame.v);
            }
            // The picture has been copied out, so the buffer goes back to the codec before the
            // callback, unrendered.
            c.releaseOutputBuffer(out, false);
            callback.onDecodedFrame(new VideoFrame(frame, 0, output.presentationTimeUs * 1000), null, null);
        }
        return VideoCodecStatus.OK;
    }

    public VideoCodecStatus release() {
        // Clearing codec first makes later decode calls return UNINITIALIZED and a second release
        // do nothing.
        MediaCodec c = codec;
        codec = null;
        if (c != null) {
            c.stop();
            c.release();
        }
        return VideoCodecStatus.OK;
    }
}
