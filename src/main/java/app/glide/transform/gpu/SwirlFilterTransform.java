/*
 * Builds a GpuFilterTransform around a GPUImage swirl filter and sets its radius, angle and center
 * once, in the constructor.
 */
package app.glide.transform.gpu;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;

public class SwirlFilterTransform extends GpuFilterTransform  {

    /**
     * Copied to the filter only at construction; reassigning these fields later doesn't change it.
     */
    public float radius;
    public float angle;
    public PointF center;

    public SwirlFilterTransform(Context context, e.e.a.k.j.y.d bitmapPool, float radius, float angle, PointF center){
        super(context, bitmapPool, new GPUImageSwirlFilter());
        this.radius = radius;
        this.angle = angle;
        this.center = center;

        // The cast holds because this instance passed a GPUImageSwirlFilter to super.
        GPUImageSwirlFilter filter = (GPUImageSwirlFilter) this.filter;
        filter.setRadius(this.radius);
        filter.setAngle(this.angle);
        filter.setCenter(this.center);
    }

}
