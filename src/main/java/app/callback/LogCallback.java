/*
 * Receives log messages with their level; RtcEngineImpl.setLogConfig installs it on both the
 * network log forwarder and Logger.
 */
package app.callback;

import com.alvovik.rtcengine.constants.SudiLogLevel;

public interface LogCallback {
    void onLog(SudiLogLevel level, String message);
}
