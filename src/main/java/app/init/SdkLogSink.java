/*
 * Routes each engine SDK log line into AppLogger at DEBUG, prefixed with the SDK level; that level
 * never changes the AppLogger level.
 */
package app.init;

import com.ralterio.meeting.base.util.AppLogger;
import com.alvovik.rtcengine.constants.SudiLogLevel;

import app.callback.LogCallback;

/** sdk 日志回调 */
public final class SdkLogSink implements LogCallback {

  public static final SdkLogSink INSTANCE = new SdkLogSink();

  @Override
  public final void onLog(SudiLogLevel level, String log) {
    AppLogger instance = AppLogger.getInstance();
    if (instance == null) {
      throw null;
    }
    instance.log(
        "SudiRtcEngine :SudiLogLevel = " + level + " log = " + log, AppLogger.LogLevel.DEBUG);
  }
}
