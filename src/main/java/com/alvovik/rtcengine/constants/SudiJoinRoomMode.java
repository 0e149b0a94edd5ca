/*
 * Distinguishes a first join, a rejoin after a disconnect, and joining on invitation. fromOrdinal
 * maps an index back to a mode and throws a RuntimeException for any index outside 0–2.
 */
package com.alvovik.rtcengine.constants;

public enum SudiJoinRoomMode {

    // 主动加入 - 首次加入
    ACTIVE_JOIN,

    // 主动加入 - 断开重连（已加入过如今断开又重连）
    ACTIVE_REJOIN,

    // 被动加入
    PASSIVE_INVITED;

    public static SudiJoinRoomMode fromOrdinal(int ordinal) {
        try {
            return SudiJoinRoomMode.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }
}
