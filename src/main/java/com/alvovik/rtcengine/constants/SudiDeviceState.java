package com.alvovik.rtcengine.constants;

/**
 * 此枚举仅用以标记设备的状态。
 * 此处的设备状态区别于采集、编码等资源的工作状态，具体参照@see SudiStreamState。
 * 认知上，Open、Mute属于工作状态，而Gone属于故障状态。
 */
public enum SudiDeviceState {

    OPEN,       // 设备 可获取
    MUTE,       // 设备 静音
    GONE;       // 设备 不可用

    /**
     * Ordinals follow declaration order. An out-of-range or negative value is rethrown as a
     * RuntimeException without the original cause.
     */
    public static SudiDeviceState fromOrdinal(int ordinal) {
        try {
            return SudiDeviceState.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }
}
