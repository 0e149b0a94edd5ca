package com.alvovik.rtcengine.constants;

public enum SudiCodecType {
    H264,   // video/avc
    H265;   // video/hevc

    public String mimeType() {
        return this == H265 ? "video/hevc" : "video/avc";
    }
}
