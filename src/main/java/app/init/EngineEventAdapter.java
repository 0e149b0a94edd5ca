/*
 * A no-op RoomJoinCallback: it accepts both the connected and error callbacks and ignores them, so
 * join results passed here are dropped.
 */
package app.init;

import app.callback.RoomJoinCallback;

import com.alvovik.rtcengine.constants.SudiErrorCode;

import org.jetbrains.annotations.Nullable;

public final class EngineEventAdapter implements RoomJoinCallback {
  @Override
  public void onConnected() {}

  @Override
  public void onError(@Nullable SudiErrorCode result, @Nullable String detail) {}
}
