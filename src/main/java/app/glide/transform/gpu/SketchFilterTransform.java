/*
 * Builds a GpuFilterTransform around a GPUImage sketch filter, which this class configures with no
 * parameters.
 */
package app.glide.transform.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

public class SketchFilterTransform extends GpuFilterTransform {

    public SketchFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool) {
        super(context, bitmapPool, new GPUImageSketchFilter());
    }
}
