/*
 * Marks an update as an addition or a deletion. fromErdinal maps 0 to ADD and 1 to DELETE, and
 * throws a RuntimeException for any other index.
 */
package com.alvovik.rtcengine.constants;

public enum SudiUpdateType {

    ADD,        // 新增
    DELETE;     // 减少

    public static SudiUpdateType fromErdinal(int ordinal) {
        try {
            return SudiUpdateType.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }

}
