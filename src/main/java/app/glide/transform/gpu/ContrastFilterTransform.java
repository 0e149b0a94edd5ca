/*
 * Builds a GpuFilterTransform around a GPUImage contrast filter and sets its contrast once, in the
 * constructor.
 */
package app.glide.transform.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

public class ContrastFilterTransform extends GpuFilterTransform {
    /**
     * Later writes to this field don't reach the filter.
     */
    public float contrast;

    public ContrastFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, float contrast) {
        super(context, bitmapPool, new GPUImageContrastFilter());
        this.contrast = contrast;
        ((GPUImageContrastFilter)this.filter).setContrast(contrast);
    }
}
