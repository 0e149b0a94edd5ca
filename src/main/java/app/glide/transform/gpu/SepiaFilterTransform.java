/*
 * Builds a GpuFilterTransform around a GPUImage sepia filter and sets its intensity once, in the
 * constructor.
 */
package app.glide.transform.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class SepiaFilterTransform extends GpuFilterTransform {
    /**
     * Later writes to this field don't reach the filter.
     */
    public float intensity;

    public SepiaFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, float intensity) {
        super(context, bitmapPool, new GPUImageSepiaFilter());
        this.intensity = intensity;
        ((GPUImageSepiaFilter)this.filter).setIntensity(intensity);
    }
}
