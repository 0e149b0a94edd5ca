/*
 * Roles a participant can hold in a room, from host to audience, plus a high-priority role and a
 * share-only role. fromOrdinal throws a RuntimeException for any index outside 0–4.
 */
package com.alvovik.rtcengine.constants;

public enum SudiRoomRole {

    HOST,           // 主持人
    PARTICIPANT,    // 参与者
    AUDIENCE,       // 观众

    THOR,           // 高优先级

    // 仅共享 该角色被用于标记处于仅共享的用户
    // 此种用户不可视频语音通话，仅能共享桌面
    ROLE_ONLY_SHARE;

    public static SudiRoomRole fromOrdinal(int ordinal) {
        try {
            return SudiRoomRole.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }

}
