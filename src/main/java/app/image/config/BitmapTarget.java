/*
 * Forwards a delivered bitmap to the owning ImageConfig's listener; the constructor passes width
 * and height straight to the superclass.
 */
package app.image.config;

import android.graphics.Bitmap;

import e.e.a.o.g.f;

public final class BitmapTarget extends f {
  public final ImageConfig owner;

  public BitmapTarget(ImageConfig owner, int width, int height) {
    super(width, height);
    this.owner = owner;
  }

  @Override
  public void a(Object resource, e.e.a.o.h.b transition) {
    Bitmap bitmap = (Bitmap) resource;
    // A null resource or a missing listener is ignored silently, so no callback fires.
    if (bitmap != null) {
      ImageConfig.OnBitmapListener listener = this.owner.listener;
      if (listener != null) {
        listener.onBitmap(bitmap);
      }
    }
  }
}
