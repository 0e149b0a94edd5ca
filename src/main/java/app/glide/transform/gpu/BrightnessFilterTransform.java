/*
 * Builds a GpuFilterTransform around a GPUImage brightness filter and sets its brightness once, in
 * the constructor.
 */
package app.glide.transform.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;

public class BrightnessFilterTransform extends GpuFilterTransform {
    /**
     * Later writes to this field don't reach the filter.
     */
    public float brightness;

    public BrightnessFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, float brightness) {
        super(context, bitmapPool, new GPUImageBrightnessFilter());
        this.brightness = brightness;
        ((GPUImageBrightnessFilter)this.filter).setBrightness(brightness);
    }
}
