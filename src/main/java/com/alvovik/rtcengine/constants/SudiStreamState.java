/*
 * States of a playing or publishing stream: setting up, running, reconnecting after an
 * interruption, closed, or failed beyond recovery. fromOrdinal rethrows an out-of-range index as a
 * RuntimeException.
 */
package com.alvovik.rtcengine.constants;

// 码流，播放、发布流都属于码流
public enum SudiStreamState {

    REQUESTING,     // 可能处理请求、建立连接、加载资源中
    RUNNING,        // 码流正常已经连接，数据正常流动中
    // 表示临时中断，正在尝试重连
    RECONNECTING,
    CLOSED,         // 码流不可用
    FAILED;         // 码流出错，且不可恢复

    public static SudiStreamState fromOrdinal(int ordinal) {
        try {
            return SudiStreamState.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }
}
