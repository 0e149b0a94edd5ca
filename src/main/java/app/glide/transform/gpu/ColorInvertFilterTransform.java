/*
 * Builds a GpuFilterTransform around a GPUImage color-invert filter, which this class configures
 * with no parameters.
 */
package app.glide.transform.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;

public class ColorInvertFilterTransform extends GpuFilterTransform {
    public ColorInvertFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool) {
        super(context, bitmapPool, new GPUImageColorInvertFilter());
    }
}
