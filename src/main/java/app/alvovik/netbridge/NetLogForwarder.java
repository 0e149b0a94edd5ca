/*
 * Passes native protocol log lines to an optional LogCallback, turning the numeric level back into
 * a SudiLogLevel; with no listener set, lines are dropped.
 */
package app.alvovik.netbridge;

import cn.meldenia.netprotocol.JNILogObserver;

import com.alvovik.rtcengine.constants.SudiLogLevel;

import app.callback.LogCallback;

public class NetLogForwarder extends JNILogObserver {

    public LogCallback logListener;

    public NetLogForwarder() {
        logLevel = SudiLogLevel.WARN.ordinal();
    }

    @Override
    public void onPrintLog(int level, String msg) {
        // Read once into a local so the null check and the call see the same listener.
        LogCallback listener = this.logListener;
        if (listener != null) {
            listener.onLog(SudiLogLevel.fromOrdinal(level), msg);
            return;
        }

        // 未设置监听时不输出日志
    }
}
