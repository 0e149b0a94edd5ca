/*
 * Holds process-wide static slots: a nullable application Context that nothing here assigns, and
 * one shared empty Placeholder object.
 */
package app.image.config;

import android.annotation.SuppressLint;
import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("StaticFieldLeak")
public final class AppContextHolder {

  public static final AppContextHolder INSTANCE = null;
  @NotNull
  public static final Placeholder state =  new Placeholder();
  @Nullable
  public static Context appContext;

}
