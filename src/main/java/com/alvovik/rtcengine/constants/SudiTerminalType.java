package com.alvovik.rtcengine.constants;

public enum SudiTerminalType {
    MOBILE_ANDROID,     // 移动 Android 系统
    MOBILE_IOS,         // 移动 iOS 系统
    PC_WINDOWS,         // PC Windows 系统
    PC_MAC,             // PC Mac 系统
    HARD_TERMINAL,      // 增强硬端
    WEB,                // HTML 网页
    SIP,                // SIP 电话
    UNDEFINED;          // 未定义类型

    /**
     * Input outside 0..7 becomes UNDEFINED and never throws. 7 is UNDEFINED's own ordinal.
     */
    public static SudiTerminalType fromOrdinal(int ordinal) {
        if (ordinal < 0) return UNDEFINED;
        if (ordinal > 7) return UNDEFINED;
        return SudiTerminalType.values()[ordinal];
    }

}
