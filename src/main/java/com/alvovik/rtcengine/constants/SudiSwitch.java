/*
 * Two-state flag where OFF is ordinal 0 and ON is 1, so fromOrdinal(1) gives ON. Any other index
 * throws a RuntimeException.
 */
package com.alvovik.rtcengine.constants;

public enum SudiSwitch {

    OFF,    // 关闭 取消，表示关闭，取消，禁用
    ON;     // 开启 重置，表示开启，重置，启用

    public static SudiSwitch fromOrdinal(int ordinal) {
        try {
            return SudiSwitch.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }

}
