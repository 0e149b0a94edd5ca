/*
 * Builds a GpuFilterTransform around a GPUImage toon filter and sets its threshold and
 * quantization levels once, in the constructor.
 */
package app.glide.transform.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;

public class ToonFilterTransform  extends GpuFilterTransform  {

    /**
     * Reassigning these fields after construction doesn't change the filter.
     */
    public float threshold;
    public float quantizationLevels;

    public ToonFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, float threshold, float quantizationLevels) {
        super(context, bitmapPool, new GPUImageToonFilter());
        this.threshold = threshold;
        this.quantizationLevels = quantizationLevels;

        GPUImageToonFilter filter = (GPUImageToonFilter) this.filter;
        filter.setThreshold(this.threshold);
        filter.setQuantizationLevels(quantizationLevels);
    }
}
