package com.alvovik.rtcengine.constants;

public enum SudiRoomState {

    // 状态 - 连接中
    // 状态 - 连接 成功
    // 状态 - 连接中断
    // 状态 - 连接失败，可以重连
    // 状态 - 连接断开
    // 状态 - 会议关闭

    CONNECTING,

    CONNECTED,

    TEMP_BROKEN,        // 表示会议与服务暂时断开

    RECONNECT_READY,

    DISCONNECTED,

    CLOSED,
    ;

    /**
     * The header notes above list these constants in the same order. An ordinal outside 0..5
     * throws.
     */
    public static SudiRoomState fromOrdinal(int ordinal) {
        try {
            return SudiRoomState.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }

}
