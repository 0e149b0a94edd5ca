/*
 * The constructor reads a_4 from e.e.a.c.b(context) into a local variable and stores nothing on
 * the instance.
 */
package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import e.e.a.k.h;

public class BitmapPoolTransformSimple  implements h<Bitmap> {
    public BitmapPoolTransformSimple(Context context) {
        e.e.a.k.j.y.d bitmapPool = e.e.a.c.b(context).a_4;
    }
}
