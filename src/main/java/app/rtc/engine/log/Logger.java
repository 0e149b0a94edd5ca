/*
 * Filters and routes log lines: each log call drops lines below the current level, writes the rest
 * to Android's log and forwards them, prefixed with the tag, to the callback. WebRTC's lines reach
 * the same path through webrtcLogger, and the level-named and short-named methods only fix the
 * level.
 */
package app.rtc.engine.log;

import android.util.Log;

import com.alvovik.rtcengine.constants.SudiLogLevel;

import org.webrtc.Loggable;
import org.webrtc.Logging;

import app.callback.LogCallback;

/**
 * The engine's log: lines at or above level go to Android's log and to the callback that
 * RtcEngineImpl.setLogConfig installs. WebRTC's own log lines come in through webrtcLogger.
 */
public class Logger {
    public static volatile SudiLogLevel level = SudiLogLevel.WARN;
    public static volatile LogCallback callback;
    /**
     * Error, warning and info map one to one; every other WebRTC severity is logged as VERBOSE.
     */
    public static final Loggable webrtcLogger = (message, severity, tag) -> log(
            severity == Logging.Severity.LS_ERROR ? SudiLogLevel.ERROR : severity == Logging.Severity.LS_WARNING
                    ? SudiLogLevel.WARN : severity == Logging.Severity.LS_INFO ? SudiLogLevel.INFO : SudiLogLevel.VERBOSE,
            tag, message);

    public static void log(SudiLogLevel lineLevel, String tag, String message) {
        // Compares enum ordinals, so the declaration order of SudiLogLevel's constants decides
        // what passes.
        if (lineLevel.ordinal() < level.ordinal()) {
            return;
        }
        // Ordinal n becomes Android priority Log.VERBOSE + n, capped at Log.ASSERT: ordinal 3
        // gives 5, the value of Log.WARN.
        Log.println(Math.min(Log.ASSERT, Log.VERBOSE + lineLevel.ordinal()), tag, message);
        // Read once, so a concurrent change of callback cannot make it null between the check and
        // the call.
        LogCallback listener = callback;
        if (listener != null) {
            listener.onLog(lineLevel, tag + ": " + message);
        }
    }

    public static void log(String tag, String message) {
        log(SudiLogLevel.DEBUG, tag, message);
    }

    public static void verbose(String tag, String message) {
        log(SudiLogLevel.VERBOSE, tag, message);
    }

    public static void debug(String tag, String message) {
        log(SudiLogLevel.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        log(SudiLogLevel.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        log(SudiLogLevel.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        log(SudiLogLevel.ERROR, tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }
}
