/*
 * Log thresholds ordered from most to least verbose. fromOrdinal clamps out-of-range input rather
 * than throwing: negatives give VERBOSE and anything above 6 gives SILENT, so 9 maps to SILENT.
 */
package com.alvovik.rtcengine.constants;

public enum SudiLogLevel {
    VERBOSE,    // 打印所有日志
    DEBUG,      // 打印除VERBOSE外所有日志
    INFO,       // 打印INFO及以上日志
    WARN,       // 打印WARN及以上日志
    ERROR,      // 打印ERROR及以上日志
    FATAL,      // 打印FATAL及以上日志
    SILENT;     // 不打印日志

    public static SudiLogLevel fromOrdinal(int ordinal) {
        if (ordinal < 0) return VERBOSE;
        if (ordinal > 6) return SILENT;
        return SudiLogLevel.values()[ordinal];
    }
}
