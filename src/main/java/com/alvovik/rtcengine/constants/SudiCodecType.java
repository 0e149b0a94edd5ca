package com.alvovik.rtcengine.constants;

/**
 * Video codecs the engine encodes and decodes, with the MIME type MediaCodec knows them by.
 */
public enum SudiCodecType {
    H264("video/avc"),
    H265("video/hevc");

    private final String mimeType;

    SudiCodecType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
