/*
 * Stream quality ranked from best (ordinal 0) to DIE (4). fromOrdinal converts an index and throws
 * a RuntimeException when the index is out of range.
 */
package com.alvovik.rtcengine.constants;

public enum SudiStreamQualityLevel {
    EXCELLENT,
    GOOD,
    MEDIUM,
    BAD,
    DIE;    // 彻底挂掉，不可恢复了

    public static SudiStreamQualityLevel fromOrdinal(int ordinal) {
        try {
            return SudiStreamQualityLevel.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }
}
