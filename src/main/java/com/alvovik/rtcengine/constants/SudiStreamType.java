/*
 * Kinds of stream a participant can carry: main, sub, share and ultra-HD. fromOrdinal maps 0–3
 * back to a type and throws for any other index.
 */
package com.alvovik.rtcengine.constants;

public enum SudiStreamType {

    MAIN,   // 主流
    SUB,    // 子流
    SHARE,   // 共享流
    SUPER;   // 超清流

    public static SudiStreamType fromOrdinal(int ordinal) {
        try {
            return SudiStreamType.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }
}
