/* Stand-in for the vendor device SDK's com.vhd.base.util.LogUtil: logs to Android's log. */
package com.vhd.base.util;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {
    public static void w(String tag, Object... message) {
        Log.w(tag, join(message));
    }

    public static void e(String tag, Object... message) {
        Log.e(tag, join(message));
    }

    private static String join(Object[] message) {
        return message.length == 1 ? String.valueOf(message[0]) : Arrays.toString(message);
    }
}
