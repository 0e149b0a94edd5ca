/*
 * Scaling modes for video views. convert translates each mode into the WebRTC
 * RendererCommon.ScalingType with the same meaning, and fromOrdinal maps an index back to a mode.
 */
package com.alvovik.rtcengine.constants;

import org.webrtc.RendererCommon;

public enum SudiViewMode {

    ASPECT_FIT,         // 优先适应窗口大小，视频画面保持原比例
    ASPECT_FILL,        // 优先填满窗口大小，视频画面保持原比例
    ASPECT_BALANCED;    // 在适应与填满之间折中

    /**
     * Maps each mode one-to-one. A null mode makes the switch throw a NullPointerException, and no
     * current constant reaches the default branch.
     */
    public static RendererCommon.ScalingType convert(SudiViewMode mode) {
        RendererCommon.ScalingType type;
        switch (mode) {
            case ASPECT_FIT: type = RendererCommon.ScalingType.SCALE_ASPECT_FIT; break;
            case ASPECT_FILL: type = RendererCommon.ScalingType.SCALE_ASPECT_FILL; break;
            case ASPECT_BALANCED: type =  RendererCommon.ScalingType.SCALE_ASPECT_BALANCED; break;
            default: throw new RuntimeException("Not found the enumeration");
        }
        return type;
    }

    public static SudiViewMode fromOrdinal(int ordinal) {
        try {
            return SudiViewMode.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }

}
