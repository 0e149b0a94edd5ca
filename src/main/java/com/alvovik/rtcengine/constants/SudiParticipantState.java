package com.alvovik.rtcengine.constants;

public enum SudiParticipantState {

    ONLINE,       // 成员 上线
    OFFLINE,      // 成员 下线
    HANDS_DOWN,   // 成员 放手
    HANDS_UP,     // 成员 举手
    SPEAK_BEGIN,  // 成员 发言
    SPEAK_END,    // 成员 结束发言
    SHARING_BEGIN,  // 成员开启共享
    SHARING_BEGIN_DATA, // 成员开启共享 仅共享屏幕数据
    SHARING_BEGIN_VIDEO, // 成员开启共享 仅共享屏幕视频
    SHARING_END,    // 成员关闭共享
    EVICTED;        // 成员被踢

    /**
     * Mapping is by declaration position, so inserting a state shifts every later one, including
     * the three sharing variants. Out-of-range values throw.
     */
    public static SudiParticipantState fromOrdinal(int ordinal) {
        try {
            return SudiParticipantState.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }

}
