/*
 * Builds a GpuFilterTransform around a GPUImage vignette filter and sets its center, color, start
 * and end once, in the constructor.
 */
package app.glide.transform.gpu;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class VignetteFilterTransform extends GpuFilterTransform {
    /**
     * The filter gets these values only at construction; reassigning a field later leaves it
     * unchanged.
     */
    public PointF vignetteCenter;
    public float[] vignetteColor;
    public float vignetteStart;
    public float vignetteEnd;

    public VignetteFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, PointF vignetteCenter, float[] vignetteColor,
                                   float vignetteStart, float vignetteEnd){
        super(context, bitmapPool, new GPUImageVignetteFilter());
        this.vignetteCenter = vignetteCenter;
        this.vignetteColor = vignetteColor;
        this.vignetteStart = vignetteStart;
        this.vignetteEnd = vignetteEnd;

        // The cast holds because the super call received a GPUImageVignetteFilter.
        GPUImageVignetteFilter filter = (GPUImageVignetteFilter) this.filter;
        // Each setter gets the value just stored, so the fields and the filter agree right after
        // construction.
        filter.setVignetteCenter(this.vignetteCenter);
        filter.setVignetteColor(this.vignetteColor);
        filter.setVignetteStart(this.vignetteStart);
        filter.setVignetteEnd(this.vignetteEnd);
    }
}
