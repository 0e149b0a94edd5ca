/*
 * Constructing reads the a_4 field of e.e.a.c.b(context) and the context's application context
 * into locals; the class keeps neither.
 */
package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import e.e.a.k.h;

public class ApplicationContextBitmapTransform implements h<Bitmap> {
    public ApplicationContextBitmapTransform(Context context, int size) {
        e.e.a.k.j.y.d bitmapPool = e.e.a.c.b(context).a_4;
        Context applicationContext = context.getApplicationContext();
    }
}
