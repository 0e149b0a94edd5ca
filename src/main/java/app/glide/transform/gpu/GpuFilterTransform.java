/*
 * Base of the GPUImage filter transforms: the constructor stores the given filter, which each
 * subclass casts back to its own filter type and configures.
 */
package app.glide.transform.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuFilterTransform implements e.e.a.k.h<Bitmap> {
    public GPUImageFilter filter;

    public GpuFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, GPUImageFilter filter) {
        Context applicationContext = context.getApplicationContext();
        this.filter = filter;
    }

}
