/* Stand-in for WebRTC's org.webrtc.JavaI420Buffer: an I420 image in Java arrays (Y, then U and V at half size). */
package org.webrtc;

import java.util.concurrent.atomic.AtomicInteger;

public class JavaI420Buffer implements VideoFrame.Buffer {
    public final int width, height;
    public final byte[] y, u, v;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        y = new byte[width * height];
        u = new byte[((width + 1) / 2) * ((height + 1) / 2)];
        v = new byte[u.length];
    }

    public static JavaI420Buffer allocate(int width, int height) {
        return new JavaI420Buffer(width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** Nearest-neighbour crop and scale into a new buffer. */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        // Always copies; WebRTC's version returns a view sharing these planes when no scaling is
        // needed.
        JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
        copy(y, width, out.y, scaleWidth, scaleHeight, cropX, cropY, cropWidth, cropHeight);
        int half = (width + 1) / 2, outHalfW = (scaleWidth + 1) / 2, outHalfH = (scaleHeight + 1) / 2;
        copy(u, half, out.u, outHalfW, outHalfH, cropX / 2, cropY / 2, cropWidth / 2, cropHeight / 2);
        copy(v, half, out.v, outHalfW, outHalfH, cropX / 2, cropY / 2, cropWidth / 2, cropHeight / 2);
        return out;
    }

    private static void copy(byte[] src, int srcStride, byte[] dst, int dstW, int dstH, int x0, int y0, int w, int h) {
        for (int row = 0; row < dstH; row++) {
            for (int col = 0; col < dstW; col++) {
                dst[row * dstW + col] = src[(y0 + row * h / dstH) * srcStride + x0 + col * w / dstW];
            }
        }
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        // Only lowers the count; WebRTC's buffer runs its release callback once the count reaches
        // zero.
        refCount.decrementAndGet();
    }
}
