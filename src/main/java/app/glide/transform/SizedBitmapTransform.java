/*
 * The constructor takes a context and a size and reads a_4 from e.e.a.c.b(context) into a local.
 */
package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import e.e.a.k.h;

public class SizedBitmapTransform implements h<Bitmap> {
    public SizedBitmapTransform(Context context, int size) {
        e.e.a.k.j.y.d bitmapPool = e.e.a.c.b(context).a_4;
    }
}
