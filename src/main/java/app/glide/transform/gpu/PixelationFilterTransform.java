/*
 * Builds a GpuFilterTransform around a GPUImage pixelation filter and passes pixelSize to setPixel
 * once, in the constructor.
 */
package app.glide.transform.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class PixelationFilterTransform extends GpuFilterTransform {
    /**
     * Later writes to this field don't reach the filter.
     */
    public float pixelSize;

    public PixelationFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, float pixelSize){
        super(context, bitmapPool, new GPUImagePixelationFilter());
        this.pixelSize = pixelSize;
        ((GPUImagePixelationFilter) this.filter).setPixel(pixelSize);
    }
}
